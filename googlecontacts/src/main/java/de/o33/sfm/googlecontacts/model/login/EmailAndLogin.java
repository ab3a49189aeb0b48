package de.o33.sfm.googlecontacts.model.login;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.Objects;

/**
 * One PBX user: the e-mail address, the PBX login and account id, and the contacts server's login,
 * which stays empty until the server fills it in for a user registered there.
 */
@JsonIgnoreProperties(ignoreUnknown=true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class EmailAndLogin {

    private String email;

    private String login;

    private String starfaceLoginId;

    /**
     * A primitive, so it is 0 when the JSON lacks it and is always written despite NON_NULL.
     */
    private int starfaceAccountId;

    public EmailAndLogin() {
    }

    /**
     * Leaves login null, and NON_NULL then omits it from the JSON.
     */
    public EmailAndLogin(String email, String starfaceLoginId, int starfaceAccountId) {
        this.email = email;
        this.starfaceLoginId = starfaceLoginId;
        this.starfaceAccountId = starfaceAccountId;
    }

    public String getEmail() {
        return email;
    }

    public String getLogin() {
        return login;
    }

    public String getStarfaceLoginId() {
        return starfaceLoginId;
    }

    public int getStarfaceAccountId() {
        return starfaceAccountId;
    }

    /**
     * All four fields count, so entries for the same account that differ only in login stay
     * separate in a set.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        EmailAndLogin that = (EmailAndLogin) o;
        return starfaceAccountId == that.starfaceAccountId && Objects.equals(email, that.email)
                && Objects.equals(login, that.login) && Objects.equals(starfaceLoginId, that.starfaceLoginId);
    }

    @Override
    public int hashCode() {
        return Objects.hash(email, login, starfaceLoginId, starfaceAccountId);
    }
}
