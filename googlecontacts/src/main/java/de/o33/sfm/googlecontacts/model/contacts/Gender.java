/*
 * JSON holder for one gender entry, of which only the value string is read.
 */
package de.o33.sfm.googlecontacts.model.contacts;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Gender {

    private String value;

    public String getValue() {
        return value;
    }
}
