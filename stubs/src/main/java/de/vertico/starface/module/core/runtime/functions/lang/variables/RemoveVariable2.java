package de.vertico.starface.module.core.runtime.functions.lang.variables;

import de.vertico.starface.module.core.runtime.IRuntimeEnvironment;
import de.vertico.starface.module.core.runtime.VariableScope;

/**
 * Stand-in for the PBX host's variable function: removes the name from the scope's variables.
 */
public class RemoveVariable2 {

    public VariableScope scope;
    public String name;

    public void execute(IRuntimeEnvironment context) throws Exception {
        context.getScope(scope).remove(name);
    }
}
