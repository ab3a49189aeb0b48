package de.starface.core.component;

/**
 * Stand-in for the PBX host's component provider: hands out the components the host was given.
 */
public class StarfaceComponentProvider {

    private final Object[] components;

    public StarfaceComponentProvider(Object... components) {
        this.components = components;
    }

    /**
     * The first component of the given type, null when the host holds none.
     */
    public <T> T fetch(Class<T> type) {
        for (Object component : components) {
            if (type.isInstance(component)) {
                return type.cast(component);
            }
        }
        return null;
    }
}
