/*
 * A contact person parsed from JSON, with one list for each kind of detail and metadata whose
 * first source supplies the id and the etag. uuid and personId are excluded from JSON; code sets
 * them after parsing, and personId is 0 until then.
 */
package de.o33.sfm.googlecontacts.model.contacts;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PeoplePerson extends ApiEntity {

    /**
     * Each list stays null, not empty, when its JSON property is missing, so callers must check
     * for null before iterating.
     */
    private List<Address> addresses;
    private List<Name> names;
    private List<Gender> genders;
    private List<Birthday> birthdays;
    private List<EmailAddress> emailAddresses;
    private PersonMetadata metadata;
    private List<CoverPhoto> coverPhotos;
    private List<Residence> residences;
    private List<Photo> photos;
    private List<PhoneNumber> phoneNumbers;
    private List<Membership> memberships;
    private List<Organization> organizations;
    private List<Url> urls;


    @JsonIgnore
    private String uuid;
    @JsonIgnore
    private int personId;


    /**
     * Requires metadata with at least one source: null metadata throws NullPointerException and an
     * empty source list throws IndexOutOfBoundsException. Only the first source is used, even when
     * there are several.
     */
    @Override
    public String getId() {
        return getMetadata().getSources().get(0).getId();
    }

    @Override
    public String getEtag() {
        return getMetadata().getSources().get(0).getEtag();
    }

    public List<Address> getAddresses() {
        return addresses;
    }

    public List<Name> getNames() {
        return names;
    }

    public List<Gender> getGenders() {
        return genders;
    }

    public List<Birthday> getBirthdays() {
        return birthdays;
    }

    public List<EmailAddress> getEmailAddresses() {
        return emailAddresses;
    }

    public PersonMetadata getMetadata() {
        return metadata;
    }

    public List<Photo> getPhotos() {
        return photos;
    }

    public List<CoverPhoto> getCoverPhotos() {
        return coverPhotos;
    }

    public List<Residence> getResidences() {
        return residences;
    }

    public List<PhoneNumber> getPhoneNumbers() {
        return phoneNumbers;
    }

    public List<Membership> getMemberships() {
        return memberships;
    }

    public List<Organization> getOrganizations() {
        return organizations;
    }

    @JsonIgnore
    public void setPersonUuid(String uuid) {
        this.uuid = uuid;
    }

    @JsonIgnore
    public String getPersonUuid() {
        return uuid;
    }

    @JsonIgnore
    public int getPersonId() {
        return personId;
    }

    @JsonIgnore
    public void setPersonId(int personId) {
        this.personId = personId;
    }

    public List<Url> getUrls() {
        return urls;
    }
}
