/*
 * JSON holder for the contactGroupId of a membership; all other properties are ignored.
 */
package de.o33.sfm.googlecontacts.model.contacts;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ContactGroupMembership {

    private String contactGroupId;

    public String getContactGroupId() {
        return contactGroupId;
    }
}
