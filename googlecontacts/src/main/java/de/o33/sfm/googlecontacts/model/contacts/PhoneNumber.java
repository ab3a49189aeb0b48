package de.o33.sfm.googlecontacts.model.contacts;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * value is replaced by its normalized form before it is stored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PhoneNumber {

    private String value;

    private String type;

    public String getValue() {
        return value;
    }

    /**
     * Unlike type, value has a setter, which lets the normalized number replace the parsed one in
     * place.
     */
    public void setValue(String value) {
        this.value = value;
    }

    public String getType() {
        return type;
    }
}
