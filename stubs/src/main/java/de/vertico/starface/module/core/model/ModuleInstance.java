package de.vertico.starface.module.core.model;

/**
 * Stand-in for the PBX host's module instance: only the id that the module reads.
 */
public class ModuleInstance {

    private final String id;

    public ModuleInstance(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
