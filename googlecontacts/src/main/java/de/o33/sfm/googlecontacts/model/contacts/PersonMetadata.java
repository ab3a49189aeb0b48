/*
 * Metadata of a person; the first entry of its sources list supplies the id and etag that
 * PeoplePerson reports.
 */
package de.o33.sfm.googlecontacts.model.contacts;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PersonMetadata {

    private List<Sources> sources;

    public List<Sources> getSources() {
        return sources;
    }
}
