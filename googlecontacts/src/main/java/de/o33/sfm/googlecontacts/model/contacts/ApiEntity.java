package de.o33.sfm.googlecontacts.model.contacts;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Base of the entities the contacts API returns, which carry an id and an etag.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public abstract class ApiEntity {

    /**
     * PeoplePerson overrides both getters, so for it these fields are never read.
     */
    private String id;

    private String etag;

    public String getId() {
        return id;
    }

    public String getEtag() {
        return etag;
    }
}
