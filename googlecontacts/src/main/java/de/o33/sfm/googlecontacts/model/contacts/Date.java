package de.o33.sfm.googlecontacts.model.contacts;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A calendar date whose parts may be missing, such as a birthday without a year.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Date {

    /**
     * Boxed so a missing part stays null rather than 0; check for null before unboxing.
     */
    private Integer year;

    private Integer month;

    private Integer day;

    public Integer getYear() {
        return year;
    }

    public Integer getMonth() {
        return month;
    }

    public Integer getDay() {
        return day;
    }
}
