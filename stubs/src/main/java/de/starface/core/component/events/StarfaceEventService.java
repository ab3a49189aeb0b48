package de.starface.core.component.events;

/**
 * Stand-in for the PBX host's event service; the module only names the type.
 */
public class StarfaceEventService {
}
