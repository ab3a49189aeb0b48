/*
 * Organization entry of a contact, read from JSON with unknown properties ignored. Every field
 * stays null when its property is absent, including the Boolean current flag, so callers must
 * handle null rather than assume false. startDate and endDate use the Date type from the same
 * package.
 */
package de.o33.sfm.googlecontacts.model.contacts;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Organization {

    private String type;
    private String formattedType;
    private Boolean current;
    private String name;
    private String phoneticName;
    private String department;
    private String title;
    private String jobDescription;
    private String symbol;
    private String domain;
    private String location;
    private Date startDate;
    private Date endDate;

    public String getType() {
        return type;
    }

    public String getFormattedType() {
        return formattedType;
    }

    public Boolean getCurrent() {
        return current;
    }

    public String getName() {
        return name;
    }

    public String getPhoneticName() {
        return phoneticName;
    }

    public String getDepartment() {
        return department;
    }

    public String getTitle() {
        return title;
    }

    public String getJobDescription() {
        return jobDescription;
    }

    public String getSymbol() {
        return symbol;
    }

    public String getDomain() {
        return domain;
    }

    public String getLocation() {
        return location;
    }

    public Date getStartDate() {
        return startDate;
    }

    public Date getEndDate() {
        return endDate;
    }
}
