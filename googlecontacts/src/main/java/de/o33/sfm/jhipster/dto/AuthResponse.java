package de.o33.sfm.jhipster.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Answer of the login call: the token sent as Bearer with every later request.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AuthResponse {

    /**
     * Maps the id_token JSON field; stays null if the answer lacks it.
     */
    @JsonProperty("id_token")
    private String idToken;

    public String getIdToken() {
        return idToken;
    }
}
