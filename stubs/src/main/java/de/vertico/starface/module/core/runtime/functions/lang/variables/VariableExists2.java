package de.vertico.starface.module.core.runtime.functions.lang.variables;

import de.vertico.starface.module.core.runtime.IRuntimeEnvironment;
import de.vertico.starface.module.core.runtime.VariableScope;

/**
 * Stand-in for the PBX host's variable function: tells in exists whether the scope's
 * variables hold the name.
 */
public class VariableExists2 {

    public VariableScope scope;
    public String name;
    public boolean exists;

    public void execute(IRuntimeEnvironment context) throws Exception {
        exists = context.getScope(scope).containsKey(name);
    }
}
