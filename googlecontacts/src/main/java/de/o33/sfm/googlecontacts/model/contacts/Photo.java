/*
 * Photo entry. The JSON key default is a Java keyword, so the field and the getter map it
 * explicitly to defaultPhoto.
 */
package de.o33.sfm.googlecontacts.model.contacts;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Photo {

    private String url;

    @JsonProperty("default")
    private Boolean defaultPhoto;

    public String getUrl() {
        return url;
    }

    @JsonProperty("default")
    public Boolean getDefaultPhoto() {
        return defaultPhoto;
    }
}
