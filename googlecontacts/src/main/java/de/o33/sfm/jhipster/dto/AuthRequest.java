package de.o33.sfm.jhipster.dto;

/**
 * Body of the login call: the admin's username and password.
 */
public class AuthRequest {

    /**
     * Jackson writes this through the getters as a username and password object.
     */
    private final String username;

    private final String password;

    public AuthRequest(String username, String password) {
        this.username = username;
        this.password = password;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }
}
