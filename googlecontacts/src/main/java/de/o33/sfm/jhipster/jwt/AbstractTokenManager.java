package de.o33.sfm.jhipster.jwt;

import de.o33.sfm.jhipster.AuthenticationApi;
import de.o33.sfm.jhipster.ServiceGenerator;
import de.o33.sfm.jhipster.dto.AuthRequest;
import de.o33.sfm.jhipster.dto.AuthResponse;

import java.io.IOException;

import retrofit2.Response;

/**
 * Logs in at the server with the admin's username and password; subclasses decide where the token
 * is kept.
 */
public abstract class AbstractTokenManager {

    private final String baseUrl;
    private final String username;
    private final String password;

    public AbstractTokenManager(String baseUrl, String username, String password) {
        this.baseUrl = baseUrl;
        this.username = username;
        this.password = password;
    }

    /**
     * TokenInterceptor logs in whenever this is false, and otherwise sends getToken as is.
     */
    public abstract boolean hasToken();

    public abstract String getToken();

    public abstract void clearToken();

    public abstract void saveToken(String token);

    /**
     * Gets a new token from api/authenticate and saves it; a refused login throws.
     */
    public String authenticate() throws IOException {
        // Uses the token-less createService, so this call never passes through TokenInterceptor
        // and cannot loop back here.
        Response<AuthResponse> response = new ServiceGenerator(baseUrl).createService(AuthenticationApi.class)
                .authenticate(new AuthRequest(username, password)).execute();
        if (!response.isSuccessful() || response.body() == null) {
            throw new IOException("Authentication at " + baseUrl + " failed with HTTP " + response.code());
        }
        // Saved before returning; TokenInterceptor sends the returned value directly.
        saveToken(response.body().getIdToken());
        return response.body().getIdToken();
    }
}
