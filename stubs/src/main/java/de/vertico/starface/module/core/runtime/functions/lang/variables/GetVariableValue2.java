package de.vertico.starface.module.core.runtime.functions.lang.variables;

import de.vertico.starface.module.core.runtime.IRuntimeEnvironment;
import de.vertico.starface.module.core.runtime.VariableScope;

/**
 * Stand-in for the PBX host's variable function: looks the name up in the scope's
 * variables and leaves its value in value, null when absent.
 */
public class GetVariableValue2 {

    public VariableScope scope;
    public String name;
    public Object value;

    public void execute(IRuntimeEnvironment context) throws Exception {
        value = context.getScope(scope).get(name);
    }
}
