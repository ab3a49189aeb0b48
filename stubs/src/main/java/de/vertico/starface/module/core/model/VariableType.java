package de.vertico.starface.module.core.model;

/**
 * Stand-in for the PBX host's input variable types, as far as the module names them.
 */
public enum VariableType {
    STARFACE_GROUP, STRING, NUMBER, BOOLEAN
}
