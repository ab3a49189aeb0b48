/*
 * Builds Retrofit service proxies against a fixed base URL, using the Jackson converter and an
 * OkHttp client from OkHttpClientFactory. Each call creates a new client and Retrofit instance.
 * The second overload also attaches a TokenInterceptor built from the given token manager.
 */
package de.o33.sfm.jhipster;

import de.o33.sfm.jhipster.converter.SimpleJacksonConverterFactory;
import de.o33.sfm.jhipster.jwt.AbstractTokenManager;
import de.o33.sfm.jhipster.jwt.TokenInterceptor;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public class ServiceGenerator {
    private String baseUrl;

    public ServiceGenerator(String baseUrl) {
        super();
        this.baseUrl = baseUrl;
    }

    public <S> S createService(final Class<S> serviceClass) {
        OkHttpClient.Builder httpClient = OkHttpClientFactory.getBuilder(true, true, 5L);

        Retrofit.Builder builder = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(SimpleJacksonConverterFactory.create());

        Retrofit retrofit = builder.client(httpClient.build()).build();
        // Returns a proxy whose annotated interface methods become HTTP calls.
        return retrofit.create(serviceClass);
    }

    @SuppressWarnings("unused")
    public <S> S createService(AbstractTokenManager tokenManager, final Class<S> serviceClass) {
        // Unlike the first overload, this passes 10 rather than 5 as the last argument.
        OkHttpClient.Builder httpClient = OkHttpClientFactory.getBuilder(true, true, 10L);
        // The interceptor is added before build(), so every request from the returned service
        // passes through it.
        httpClient.addInterceptor(new TokenInterceptor(tokenManager));

        Retrofit.Builder builder = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(SimpleJacksonConverterFactory.create());

        Retrofit retrofit = builder.client(httpClient.build()).build();
        return retrofit.create(serviceClass);
    }
}
