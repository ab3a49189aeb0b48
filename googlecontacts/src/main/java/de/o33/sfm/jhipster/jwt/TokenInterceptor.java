package de.o33.sfm.jhipster.jwt;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Sends the token manager's token as Bearer, logging in first when there is none; a 401 answer
 * gets a new token and the request is sent once more.
 */
public class TokenInterceptor implements Interceptor {

    private final AbstractTokenManager tokenManager;

    public TokenInterceptor(AbstractTokenManager tokenManager) {
        this.tokenManager = tokenManager;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        // authenticate throws IOException on a refused login, which fails this request.
        String token = tokenManager.hasToken() ? tokenManager.getToken() : tokenManager.authenticate();
        Response response = chain.proceed(withToken(chain.request(), token));
        // Only one retry: a 401 on the second attempt reaches the caller unchanged.
        if (response.code() == 401) {
            // Closed before proceeding again so its connection is released.
            response.close();
            tokenManager.clearToken();
            response = chain.proceed(withToken(chain.request(), tokenManager.authenticate()));
        }
        return response;
    }

    private static Request withToken(Request request, String token) {
        return request.newBuilder().header("Authorization", "Bearer " + token).build();
    }
}
