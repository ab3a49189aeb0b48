package de.vertico.starface.module.core.model;

/**
 * Stand-in for the PBX host's function visibility, as far as the module names it.
 */
public enum Visibility {
    Private
}
