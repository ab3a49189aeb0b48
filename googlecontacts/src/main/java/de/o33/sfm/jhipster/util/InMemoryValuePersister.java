/*
 * Keeps values in a HashMap owned by this instance, so they last only as long as the object. The
 * typed getters delegate to getValue, and the defaulting variants wrap that result in an Optional
 * and return the default when the key is missing or maps to null.
 */
package de.o33.sfm.jhipster.util;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

public class InMemoryValuePersister implements ValuePersister {

    /**
     * HashMap accepts null values, so saveValue(key, null) makes hasValue true while the getters
     * return null or their default.
     */
    private final Map cache;

    public InMemoryValuePersister() {
        this.cache = new HashMap<>();
    }


    @Override
    public <T> void saveValue(String key, T obj) {
        cache.put(key, obj);
    }

    @Override
    public <T> T getValue(String key, Class<T> t) {
        // Returns null for a missing key. The cast is unchecked and the Class argument is not
        // consulted, so a wrong stored type fails with ClassCastException in the typed caller,
        // e.g. getIntValue on a stored String.
        return (T) cache.get(key);
    }

    @Override
    public <T> Optional<T> getOptional(String key, Class<T> clazz) {
        return Optional.ofNullable(getValue(key, clazz));
    }

    @Override
    public Integer getIntValue(String key) {
        return getValue(key, Integer.class);
    }

    @Override
    public Integer getIntValue(String key, Integer defaultValue) {
        // Example: with nothing stored, getIntValue("n", 3) returns 3; after saveValue("n", 5) it
        // returns 5.
        return getOptional(key, Integer.class).orElse(defaultValue);
    }

    @Override
    public String getStringValue(String key) {
        return getValue(key, String.class);
    }

    @Override
    public String getStringValue(String key, String defaultValue) {
        return getOptional(key, String.class).orElse(defaultValue);
    }

    @Override
    public Float getFloatValue(String key) {
        return getValue(key, Float.class);
    }

    @Override
    public Float getFloatValue(String key, Float defaultValue) {
        return getOptional(key, Float.class).orElse(defaultValue);
    }

    @Override
    public Byte getByteValue(String key) {
        return getValue(key, Byte.class);
    }

    @Override
    public Byte getByteValue(String key, Byte defaultValue) {
        return getOptional(key, Byte.class).orElse(defaultValue);
    }

    @Override
    public Long getLongValue(String key) {
        return getValue(key, Long.class);
    }

    @Override
    public Long getLongValue(String key, Long defaultValue) {
        return getOptional(key, Long.class).orElse(defaultValue);
    }

    @Override
    public Double getDoubleValue(String key) {
        return getValue(key, Double.class);
    }

    @Override
    public Double getDoubleValue(String key, Double defaultValue) {
        return getOptional(key, Double.class).orElse(defaultValue);
    }

    @Override
    public Boolean getBooleanValue(String key) {
        return getValue(key, Boolean.class);
    }

    @Override
    public Boolean getBooleanValue(String key, Boolean defaultValue) {
        return getOptional(key, Boolean.class).orElse(defaultValue);
    }

    @Override
    public void clearValue(String key) {
        cache.remove(key);
    }

    @Override
    public boolean hasValue(String key) {
        // Uses containsKey, so it reports true for a key saved with a null value even though
        // getOptional is empty for it.
        return cache.containsKey(key);
    }
}
