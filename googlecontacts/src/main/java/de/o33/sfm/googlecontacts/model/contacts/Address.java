/*
 * Postal address of a contact, read from JSON with unknown properties skipped. The class has no
 * setters, so its values come only from deserialization, and any property missing from the JSON
 * stays null.
 */
package de.o33.sfm.googlecontacts.model.contacts;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Address {

    private String formattedValue;
    private String type;
    private String formattedType;
    private String poBox;
    private String streetAddress;
    private String extendedAddress;
    private String city;
    private String region;
    private String postalCode;
    private String country;
    private String countryCode;

    public String getType() {
        return type;
    }
    public String getFormattedType() {
        return formattedType;
    }
    public String getPoBox() {
        return poBox;
    }
    public String getStreetAddress() {
        return streetAddress;
    }
    public String getExtendedAddress() {
        return extendedAddress;
    }
    public String getCity() {
        return city;
    }
    public String getRegion() {
        return region;
    }
    public String getPostalCode() {
        return postalCode;
    }
    public String getCountry() {
        return country;
    }
    public String getCountryCode() {
        return countryCode;
    }
    public String getFormattedValue() {
        return formattedValue;
    }
}
