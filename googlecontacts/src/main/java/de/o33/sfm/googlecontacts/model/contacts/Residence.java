/*
 * JSON holder for one residence entry: its value and a Boolean current flag that stays null when
 * absent.
 */
package de.o33.sfm.googlecontacts.model.contacts;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Residence {

    private String value;
    private Boolean current;

    public String getValue() {
        return value;
    }

    public Boolean getCurrent() {
        return current;
    }
}
