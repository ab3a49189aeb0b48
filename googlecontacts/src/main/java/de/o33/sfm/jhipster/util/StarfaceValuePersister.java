/*
 * Persists values as Starface runtime variables by running four reusable variable function objects
 * (set, get, remove, exists) against the runtime environment, all in one scope fixed at
 * construction. Each call writes the key, and for saves the value, into a function object's public
 * fields, then runs execute, then reads its result field. Calls on one instance therefore share
 * that mutable state and rely on this set-then-execute-then-read order. Failures are logged
 * through the environment's log and become null, Optional.empty(), false or a silent no-op instead
 * of an exception. The defaulting getters go through getOptional.
 */
package de.o33.sfm.jhipster.util;

import de.vertico.starface.module.core.runtime.IRuntimeEnvironment;
import de.vertico.starface.module.core.runtime.VariableScope;
import de.vertico.starface.module.core.runtime.functions.lang.variables.GetVariableValue2;
import de.vertico.starface.module.core.runtime.functions.lang.variables.RemoveVariable2;
import de.vertico.starface.module.core.runtime.functions.lang.variables.SetVariableValue2;
import de.vertico.starface.module.core.runtime.functions.lang.variables.VariableExists2;

import java.util.Optional;

public class StarfaceValuePersister implements ValuePersister {

    /**
     * Used both to execute every function object and to obtain the log for failures.
     */
    private final IRuntimeEnvironment context;
    private final SetVariableValue2 setValue;
    /**
     * A single instance serves every getter, and its name and value fields are overwritten on each
     * read.
     */
    private final GetVariableValue2 getValue;
    private final RemoveVariable2 removeValue;
    private final VariableExists2 hasValue;

    public StarfaceValuePersister(IRuntimeEnvironment context) {
        // Defaults to module scope.
        this(context, VariableScope.Module);
    }

    public StarfaceValuePersister(IRuntimeEnvironment context, VariableScope variableScope) {
        this.context = context;

        this.getValue = new GetVariableValue2();
        this.setValue = new SetVariableValue2();
        this.removeValue = new RemoveVariable2();
        this.hasValue = new VariableExists2();
        // The scope is set only here, so switching scope needs a new persister.
        this.getValue.scope = variableScope;
        this.setValue.scope = variableScope;
        this.removeValue.scope = variableScope;
        this.hasValue.scope = variableScope;
    }

    @Override
    public <T> void saveValue(String key, T serializable) {
        try {
            setValue.name = key;
            setValue.value = serializable;
            // Must run after name and value are assigned. Errors are logged at error level and
            // swallowed, so the caller cannot tell that a save failed.
            setValue.execute(context);
        } catch (Exception e) {
            context.getLog().error(e.getMessage(), e);
        }
    }

    @Override
    public <T> T getValue(String key, Class<T> type) {
        try {
            getValue.name = key;
            getValue.execute(context);
            // The cast is unchecked under erasure, so a type mismatch surfaces at the caller. The
            // type argument is only used in the warning text.
            return (T) getValue.value;
        } catch (Exception e) {
            context.getLog().warn("Error fetching value of type " + type.getSimpleName() + " by key " + key, e);
            // A failed read looks the same to the caller as a stored null.
            return null;
        }
    }

    @Override
    public <T> Optional<T> getOptional(String key, Class<T> clazz) {
        try {
            getValue.name = key;
            getValue.execute(context);
            // The element type is not checked here, so a mismatch appears where the caller unwraps
            // the Optional.
            return (Optional<T>) Optional.ofNullable(getValue.value);
        } catch (Exception e) {
            context.getLog().warn(e.getMessage(), e);
            // An empty result makes every defaulting getter return its default when the read
            // throws.
            return Optional.empty();
        }
    }

    @Override
    public Integer getIntValue(String key) {
        try {
            getValue.name = key;
            getValue.execute(context);
            // This cast to Integer is a real check inside the try. A stored String therefore
            // throws ClassCastException, which is caught and logged, and null is returned.
            return (Integer) getValue.value;
        } catch (Exception e) {
            context.getLog().warn(e.getMessage(), e);
            return null;
        }
    }

    @Override
    public Integer getIntValue(String key, Integer defaultValue) {
        // The Integer cast happens on return from this method, outside any try. A stored
        // non-Integer therefore propagates ClassCastException instead of yielding the default.
        return getOptional(key, Integer.class).orElse(defaultValue);
    }

    @Override
    public String getStringValue(String key) {
        try {
            getValue.name = key;
            getValue.execute(context);
            // Follows the same pattern as getIntValue: a wrongly typed value is caught, logged,
            // and turned into null.
            return (String) getValue.value;
        } catch (Exception e) {
            context.getLog().warn(e.getMessage(), e);
            return null;
        }
    }

    @Override
    public String getStringValue(String key, String defaultValue) {
        return getOptional(key, String.class).orElse(defaultValue);
    }

    @Override
    public Float getFloatValue(String key) {
        try {
            getValue.name = key;
            getValue.execute(context);
            return (Float) getValue.value;
        } catch (Exception e) {
            context.getLog().warn(e.getMessage(), e);
            return null;
        }
    }

    @Override
    public Float getFloatValue(String key, Float defaultValue) {
        return getOptional(key, Float.class).orElse(defaultValue);
    }

    @Override
    public Byte getByteValue(String key) {
        try {
            getValue.name = key;
            getValue.execute(context);
            return (Byte) getValue.value;
        } catch (Exception e) {
            context.getLog().warn(e.getMessage(), e);
            return null;
        }
    }

    @Override
    public Byte getByteValue(String key, Byte defaultValue) {
        return getOptional(key, Byte.class).orElse(defaultValue);
    }

    @Override
    public Long getLongValue(String key) {
        try {
            getValue.name = key;
            getValue.execute(context);
            return (Long) getValue.value;
        } catch (Exception e) {
            context.getLog().warn(e.getMessage(), e);
            return null;
        }
    }

    @Override
    public Long getLongValue(String key, Long defaultValue) {
        return getOptional(key, Long.class).orElse(defaultValue);
    }

    @Override
    public Double getDoubleValue(String key) {
        try {
            getValue.name = key;
            getValue.execute(context);
            return (Double) getValue.value;
        } catch (Exception e) {
            context.getLog().warn(e.getMessage(), e);
            return null;
        }
    }

    @Override
    public Double getDoubleValue(String key, Double defaultValue) {
        return getOptional(key, Double.class).orElse(defaultValue);
    }

    @Override
    public Boolean getBooleanValue(String key) {
        try {
            getValue.name = key;
            getValue.execute(context);
            return (Boolean) getValue.value;
        } catch (Exception e) {
            context.getLog().warn(e.getMessage(), e);
            return null;
        }
    }

    @Override
    public Boolean getBooleanValue(String key, Boolean defaultValue) {
        return getOptional(key, Boolean.class).orElse(defaultValue);
    }

    @Override
    public void clearValue(String key) {
        try {
            removeValue.name = key;
            // A failed removal is logged but not reported to the caller.
            removeValue.execute(context);
        } catch (Exception e) {
            context.getLog().error(e.getMessage(), e);
        }
    }

    @Override
    public boolean hasValue(String key) {
        try {
            hasValue.name = key;
            hasValue.execute(context);
            // Read only after execute. Any error returns false, so a failure looks the same as an
            // absent key.
            return hasValue.exists;
        } catch (Exception e) {
            context.getLog().error(e.getMessage(), e);
            return false;
        }
    }
}
