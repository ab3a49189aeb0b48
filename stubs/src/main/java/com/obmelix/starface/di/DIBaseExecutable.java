package com.obmelix.starface.di;

import de.vertico.starface.module.core.runtime.IRuntimeEnvironment;

import java.lang.reflect.Field;

import javax.inject.Inject;

import org.apache.commons.logging.Log;

/**
 * Stand-in for the dependency-injection base of module functions: the host calls
 * execute(context), which fills the subclass's {@code @Inject} fields and then runs execute().
 */
public abstract class DIBaseExecutable {

    public void execute(IRuntimeEnvironment context) throws Exception {
        for (Class<?> type = getClass(); type != DIBaseExecutable.class; type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                if (field.isAnnotationPresent(Inject.class)) {
                    field.setAccessible(true);
                    field.set(this, inject(context, field.getType()));
                }
            }
        }
        execute();
    }

    private static Object inject(IRuntimeEnvironment context, Class<?> type) {
        if (type == IRuntimeEnvironment.class) {
            return context;
        }
        if (type == Log.class) {
            return context.getLog();
        }
        return context.provider().fetch(type);
    }

    protected abstract void execute() throws Exception;
}
