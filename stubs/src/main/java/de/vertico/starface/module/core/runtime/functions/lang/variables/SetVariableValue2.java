package de.vertico.starface.module.core.runtime.functions.lang.variables;

import de.vertico.starface.module.core.runtime.IRuntimeEnvironment;
import de.vertico.starface.module.core.runtime.VariableScope;

/**
 * Stand-in for the PBX host's variable function: stores value under the name
 * in the scope's variables.
 */
public class SetVariableValue2 {

    public VariableScope scope;
    public String name;
    public Object value;

    public void execute(IRuntimeEnvironment context) throws Exception {
        context.getScope(scope).put(name, value);
    }
}
