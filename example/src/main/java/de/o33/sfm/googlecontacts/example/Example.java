package de.o33.sfm.googlecontacts.example;

import com.obmelix.starface.di.DIBaseExecutable;
import com.obmelix.starface.di.mock.Context;

import de.o33.sfm.googlecontacts.module.DeleteAllContacts;
import de.o33.sfm.googlecontacts.module.GoogleContactsForStarface;
import de.starface.core.component.StarfaceComponentProvider;
import de.vertico.starface.StarfaceDataSource;
import de.vertico.starface.module.core.model.ModuleInstance;
import de.vertico.starface.module.core.runtime.IRuntimeEnvironment;
import de.vertico.starface.module.core.runtime.VariableScope;
import de.vertico.starface.module.core.runtime.annotations.InputVar;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

/**
 * Does the PBX host's part for one module function: builds the runtime environment from the mock
 * Context, with the PBX database and a module instance as components and a variable map per scope,
 * sets the function's inputs and runs it.
 * <p>
 * Arguments: {@code sync} or {@code delete}, then the inputs as {@code name=value}. The system
 * properties db.url, db.user, db.password and instance override the database and the module
 * instance id.
 */
public class Example {

    /**
     * Builds the data source and module instance, picks the function, sets its inputs, runs it,
     * then waits for its HTTP work before exiting.
     */
    public static void main(String[] args) throws Exception {
        StarfaceDataSource dataSource = new StarfaceDataSource();
        dataSource.setUrl(System.getProperty("db.url", "jdbc:postgresql://localhost:5432/starface"));
        dataSource.setUser(System.getProperty("db.user", "starface"));
        dataSource.setPassword(System.getProperty("db.password", "starface"));
        ModuleInstance moduleInstance = new ModuleInstance(System.getProperty("instance", "example-instance"));

        DIBaseExecutable function = "sync".equals(args[0]) ? new GoogleContactsForStarface()
                : "delete".equals(args[0]) ? new DeleteAllContacts() : null;
        if (function == null) {
            throw new IllegalArgumentException("Usage: sync|delete [name=value ...]");
        }
        for (int i = 1; i < args.length; i++) {
            setInput(function, args[i]);
        }
        function.execute(context(new StarfaceComponentProvider(dataSource, moduleInstance)));
        // Execute returns before the HTTP callbacks have finished writing, so exiting right away
        // would cut them off.
        awaitHttpCalls();
        // The exit ends the process even if other threads are still alive.
        System.exit(0);
    }

    /**
     * The host's runtime environment: the mock Context with the given components and one variable
     * map per scope, shared by every call.
     */
    public static IRuntimeEnvironment context(StarfaceComponentProvider provider) {
        // One map per scope, each synchronized, since the callbacks read and write them from
        // OkHttp threads while the caller may still use them.
        Map<VariableScope, Map<Object, Object>> scopes = new EnumMap<>(VariableScope.class);
        for (VariableScope scope : VariableScope.values()) {
            scopes.put(scope, Collections.synchronizedMap(new HashMap<>()));
        }
        return new Context() {
            @Override
            public StarfaceComponentProvider provider() {
                return provider;
            }

            @Override
            public Map<Object, Object> getScope(VariableScope variableScope) {
                return scopes.get(variableScope);
            }
        };
    }

    private static void setInput(Object function, String nameAndValue) throws ReflectiveOperationException {
        // The limit of 2 keeps any further '=' in the value, so "password=a=b" sets password to
        // "a=b". An argument without '=' has one part and is rejected below.
        String[] parts = nameAndValue.split("=", 2);
        // getField finds only public fields; an unknown name throws NoSuchFieldException.
        Field field = function.getClass().getField(parts[0]);
        if (!field.isAnnotationPresent(InputVar.class) || parts.length < 2) {
            throw new IllegalArgumentException("Not an input: " + nameAndValue);
        }
        Class<?> type = field.getType();
        // Every type other than String and boolean gets an Integer, which fits int fields. Any
        // text other than "true" gives false, and a non-number throws NumberFormatException.
        field.set(function, type == String.class ? parts[1]
                : type == boolean.class ? Boolean.valueOf(parts[1]) : Integer.valueOf(parts[1]));
    }

    /**
     * The function's HTTP calls and their callbacks run on OkHttp's threads, which carry the
     * request's URL in their name while busy: waits until none has been busy for two seconds.
     */
    private static void awaitHttpCalls() throws InterruptedException {
        // Twenty checks 100 ms apart give about two seconds. Any busy thread resets the count, so
        // there is no upper limit while calls keep running.
        for (int idle = 0; idle < 20; idle++) {
            Thread.sleep(100);
            if (Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t.getName().startsWith("OkHttp http"))) {
                idle = 0;
            }
        }
    }
}
