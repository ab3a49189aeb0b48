/*
 * Birthday of a contact; Date is the model type from the same package, not java.util.Date, since
 * no Date is imported.
 */
package de.o33.sfm.googlecontacts.model.contacts;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Birthday {

    private Date date;

    public Date getDate() {
        return date;
    }
}
