/*
 * Fetch contract that reports a result through the success consumer and an error through the
 * failure consumer, instead of returning a value or throwing.
 */
package de.o33.sfm.googlecontacts.http;

import java.util.function.Consumer;

public interface GetFromRemote<T> {
    void fetch(Consumer<T> successConsumer, Consumer<Throwable> failureConsumer);
}
