/*
 * Wraps one ContactGroupMembership for a contact. Unlike most other model types here it has a
 * setter, so code can attach a membership after parsing.
 */
package de.o33.sfm.googlecontacts.model.contacts;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Membership {

    private ContactGroupMembership contactGroupMembership;

    public ContactGroupMembership getContactGroupMembership() {
        return contactGroupMembership;
    }

    public void setContactGroupMembership(ContactGroupMembership contactGroupMembership) {
        this.contactGroupMembership = contactGroupMembership;
    }
}
