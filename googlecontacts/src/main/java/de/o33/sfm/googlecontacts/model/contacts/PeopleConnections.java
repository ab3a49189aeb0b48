/*
 * One page of a user's contact connections as returned by the connections endpoint. A non-null
 * nextPageToken is the value that the paged getConnections overload takes to request the next
 * page. NON_NULL leaves null fields out when this object is written back to JSON.
 */
package de.o33.sfm.googlecontacts.model.contacts;

import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.List;

@JsonInclude(value = JsonInclude.Include.NON_NULL)
public class PeopleConnections extends ApiEntity {

    private List<PeoplePerson> connections;

    private String nextPageToken;

    private Integer totalPeople;

    private Integer totalItems;

    private String syncToken;

    public List<PeoplePerson> getConnections() {
        return connections;
    }

    public String getNextPageToken() {
        return nextPageToken;
    }

    public Integer getTotalPeople() {
        return totalPeople;
    }

    public Integer getTotalItems() {
        return totalItems;
    }

    public String getSyncToken() {
        return syncToken;
    }
}
