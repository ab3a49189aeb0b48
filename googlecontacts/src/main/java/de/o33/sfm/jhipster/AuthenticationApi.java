/*
 * Retrofit interface that POSTs an AuthRequest as the body to api/authenticate, giving an
 * AuthResponse.
 */
package de.o33.sfm.jhipster;

import de.o33.sfm.jhipster.dto.AuthRequest;
import de.o33.sfm.jhipster.dto.AuthResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface AuthenticationApi {

    @POST("api/authenticate")
    Call<AuthResponse> authenticate(@Body AuthRequest authRequest);
}
