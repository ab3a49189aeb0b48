package de.vertico.starface.module.core.runtime;

/**
 * Stand-in for the PBX host's invocation info; the module only names the type.
 */
public class InvocationInfo {
}
