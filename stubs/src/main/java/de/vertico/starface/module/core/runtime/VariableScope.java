package de.vertico.starface.module.core.runtime;

/**
 * Stand-in for the PBX host's variable scopes, as far as the module names them.
 */
public enum VariableScope {
    Module
}
