package de.vertico.starface.module.core.runtime;

import de.starface.core.component.StarfaceComponentProvider;

import java.util.Map;

import org.apache.commons.logging.Log;

/**
 * Stand-in for the PBX host's runtime environment that a module function runs in.
 */
public interface IRuntimeEnvironment {

    StarfaceComponentProvider provider();

    Log getLog();

    InvocationInfo getInvocationInfo();

    /**
     * The variables of the given scope, by name.
     */
    Map<Object, Object> getScope(VariableScope variableScope);
}
