/*
 * Builds OkHttp client builders that apply the caller's retry, redirect and timeout settings.
 * Callers can add interceptors before calling build.
 */
package de.o33.sfm.jhipster;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class OkHttpClientFactory {

    /**
     * Only the static factory method is meant to be used.
     */
    private OkHttpClientFactory() {
    }

    /**
     * A new builder whose connect, read and write timeouts are timeoutSeconds each.
     */
    public static OkHttpClient.Builder getBuilder(boolean retryOnConnectionFailure, boolean followRedirects, long timeoutSeconds) {
        return new OkHttpClient.Builder()
                .retryOnConnectionFailure(retryOnConnectionFailure)
                .followRedirects(followRedirects)
                .connectTimeout(timeoutSeconds, TimeUnit.SECONDS)
                .readTimeout(timeoutSeconds, TimeUnit.SECONDS)
                .writeTimeout(timeoutSeconds, TimeUnit.SECONDS);
    }
}
