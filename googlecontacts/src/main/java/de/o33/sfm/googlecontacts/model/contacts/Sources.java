/*
 * One source entry of person metadata; PeoplePerson reads the id and etag from the first entry.
 */
package de.o33.sfm.googlecontacts.model.contacts;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Sources {

    private String id;
    private String etag;

    public String getId() {
        return id;
    }

    public String getEtag() {
        return etag;
    }
}
