/*
 * Checks how ContactFilter.filter splits the contacts of one PeopleConnections: kept ones reach
 * the first callback as a PeopleConnections, removed ones reach the second as a list, each in
 * input order.
 */
package de.o33.sfm.googlecontacts.service;

import de.o33.sfm.googlecontacts.model.contacts.PeopleConnections;
import de.o33.sfm.googlecontacts.model.contacts.PeoplePerson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import static de.o33.sfm.googlecontacts.TestSupport.connections;
import static org.junit.jupiter.api.Assertions.assertEquals;

class ContactFilterTest {

    private static List<String> ids(List<PeoplePerson> people) {
        return people.stream().map(PeoplePerson::getId).collect(Collectors.toList());
    }

    @Test
    void keptAndRemovedContactsReachTheirOwnCallbacks() throws Exception {
        // Each contact is tagged by its metadata source id, which getId reports. Each covers one
        // case: a name, a company only, an empty phone list, a number without a name, and nothing
        // at all.
        PeopleConnections people = connections("["
                + "{'metadata': {'sources': [{'id': 'named'}]}, 'names': [{'givenName': 'A'}], 'phoneNumbers': [{'value': '1'}]},"
                + "{'metadata': {'sources': [{'id': 'company'}]}, 'organizations': [{'name': 'B'}], 'phoneNumbers': [{'value': '2'}]},"
                + "{'metadata': {'sources': [{'id': 'no-phone'}]}, 'names': [{'givenName': 'C'}], 'phoneNumbers': []},"
                + "{'metadata': {'sources': [{'id': 'number-only'}]}, 'phoneNumbers': [{'value': '3'}]},"
                + "{'metadata': {'sources': [{'id': 'empty'}]}}]");
        List<PeoplePerson> kept = new ArrayList<>();
        List<PeoplePerson> removed = new ArrayList<>();
        ContactFilter.filter(people, p -> kept.addAll(p.getConnections()), removed::addAll);
        assertEquals(Arrays.asList("named", "company"), ids(kept));
        // A contact stays only when it has a phone number and either a given name or a company
        // name, as the five cases show.
        assertEquals(Arrays.asList("no-phone", "number-only", "empty"), ids(removed));
    }
}
