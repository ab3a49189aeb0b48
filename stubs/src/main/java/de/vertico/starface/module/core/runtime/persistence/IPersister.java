package de.vertico.starface.module.core.runtime.persistence;

/**
 * Stand-in for the PBX host's persister; the module only names the type.
 */
public interface IPersister {
}
