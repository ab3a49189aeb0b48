package de.vertico.starface.module.core.model.resource;

/**
 * Stand-in for the PBX host's file resource; the module only names the type.
 */
public class FileResource {
}
