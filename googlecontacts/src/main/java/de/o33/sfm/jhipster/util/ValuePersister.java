/*
 * Declares a string-keyed value store with generic accessors and, for each boxed type, a plain
 * getter and one taking a default. In both implementations shown, the defaulting getters go
 * through getOptional and return the default when no value comes back.
 */
package de.o33.sfm.jhipster.util;

import java.util.Optional;

public interface ValuePersister {

    <T> void saveValue(String key, T value);

    <T> T getValue(String key, Class<T> clazz);

    <T> Optional<T> getOptional(String key, Class<T> clazz);

    Integer getIntValue(String key);

    Integer getIntValue(String key, Integer defaultValue);

    String getStringValue(String key);

    String getStringValue(String key, String defaultValue);

    Float getFloatValue(String key);

    Float getFloatValue(String key, Float defaultValue);

    Byte getByteValue(String key);

    Byte getByteValue(String key, Byte defaultValue);

    Long getLongValue(String key);

    Long getLongValue(String key, Long defaultValue);

    Double getDoubleValue(String key);

    Double getDoubleValue(String key, Double defaultValue);

    Boolean getBooleanValue(String key);

    Boolean getBooleanValue(String key, Boolean defaultValue);

    void clearValue(String key);

    boolean hasValue(String key);
}
