/*
 * Jackson-bound parts of a contact's name. Any part missing from the JSON stays null, and unknown
 * properties are ignored.
 */
package de.o33.sfm.googlecontacts.model.contacts;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Name {

    private String givenName;

    private String middleName;

    private String familyName;

    public String getGivenName() {
        return givenName;
    }

    public String getMiddleName() {
        return middleName;
    }

    public String getFamilyName() {
        return familyName;
    }
}
