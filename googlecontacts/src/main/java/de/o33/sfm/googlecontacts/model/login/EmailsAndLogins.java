/*
 * A Jackson-mapped container that pairs a set of EmailAndLogin entries with an instance id.
 * Unknown JSON properties are ignored when reading, and null fields are left out when writing.
 * Equality and hash code are both derived from the two fields together.
 */
package de.o33.sfm.googlecontacts.model.login;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.Objects;
import java.util.Set;

@JsonIgnoreProperties(ignoreUnknown=true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class EmailsAndLogins {

    /**
     * This is null after the no-arg constructor or when the JSON omits it, and the getter then
     * returns null.
     */
    private Set<EmailAndLogin> emailsAndLogins;

    private String instanceId;

    public EmailsAndLogins() {
    }

    /**
     * This leaves instanceId null, so it is dropped from serialized JSON until setInstanceId is
     * called.
     */
    public EmailsAndLogins(Set<EmailAndLogin> emailsAndLogins) {
        this.emailsAndLogins = emailsAndLogins;
    }

    public Set<EmailAndLogin> getEmailsAndLogins() {
        return emailsAndLogins;
    }

    public void setEmailsAndLogins(Set<EmailAndLogin> emailsAndLogins) {
        this.emailsAndLogins = emailsAndLogins;
    }

    public String getInstanceId() {
        return instanceId;
    }

    public void setInstanceId(String instanceId) {
        this.instanceId = instanceId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        EmailsAndLogins that = (EmailsAndLogins) o;
        // Objects.equals treats two nulls as equal, and set comparison relies on EmailAndLogin's
        // own equals.
        return Objects.equals(emailsAndLogins, that.emailsAndLogins) && Objects.equals(instanceId, that.instanceId);
    }

    @Override
    public int hashCode() {
        return Objects.hash(emailsAndLogins, instanceId);
    }
}
