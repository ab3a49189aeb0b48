/*
 * JSON holder for one URL entry of a contact: its value and its type string, with unknown
 * properties skipped.
 */
package de.o33.sfm.googlecontacts.model.contacts;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Url {

    private String value;
    private String type;

    public String getValue() {
        return value;
    }
    public String getType() {
        return type;
    }
}
