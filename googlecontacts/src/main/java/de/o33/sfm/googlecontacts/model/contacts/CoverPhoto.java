/*
 * Cover photo entry. The JSON key default is a Java keyword, so both the field and the getter map
 * it explicitly to defaultCoverPhoto.
 */
package de.o33.sfm.googlecontacts.model.contacts;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CoverPhoto {

    private String url;
    @JsonProperty("default") private Boolean defaultCoverPhoto;

    public String getUrl() {
        return url;
    }
    @JsonProperty("default")
    public Boolean getDefaultCoverPhoto() {
        return defaultCoverPhoto;
    }
}
