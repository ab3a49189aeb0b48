package de.o33.sfm.googlecontacts.service;

import de.o33.sfm.googlecontacts.model.contacts.PeopleConnections;
import de.o33.sfm.googlecontacts.model.contacts.PeoplePerson;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;

/** Checks contacts to be filtered. Contacts will be filtered out that are missing both name and organization, or missing a phone number. */
public class ContactFilter {

    private ContactFilter() {
    }

    /**
     * Filters provided {@link PeopleConnections} and calls callbacks with filtered result.
     *
     * <p>
     *     The {@link PeopleConnections#connections} are filtered out.
     * </p>
     * <p>
     *     The {@link #filter(PeopleConnections, Consumer, Consumer)} provides two callbacks for success and failure.
     * </p>
     * <p>
     *     The success callback gets called with {@link PeopleConnections} including all valid contacts.
     * </p>
     * <p>
     *     The failure callback gets called with {@link List} of invalid {@link PeoplePerson} instances.
     * </p>
     * @param peopleConnections to be checked
     * @param success callback with all valid {@link PeopleConnections}
     * @param failures callback with all invalid {@link PeoplePerson}
     */
    public static void filter(PeopleConnections peopleConnections, Consumer<PeopleConnections> success,
            Consumer<List<PeoplePerson>> failures) {
        // Partitions by the predicate below; a key with no matching person is absent from the map,
        // so both reads use getOrDefault with an empty list.
        Map<Boolean, List<PeoplePerson>> filtered = peopleConnections.getConnections().stream()
                .collect(Collectors.groupingBy(filter));
        // The input instance is mutated in place: its connection list is cleared and refilled, so
        // the list must be modifiable and the caller's object is what reaches the success
        // callback.
        peopleConnections.getConnections().clear();
        peopleConnections.getConnections().addAll(filtered.getOrDefault(true, Collections.emptyList()));
        success.accept(peopleConnections);
        // Invoked after success, even when the list is empty.
        failures.accept(filtered.getOrDefault(false, Collections.emptyList()));
    }

    /**
     * Valid means at least one name or organization, and at least one phone number; null
     * collections count as empty.
     */
    private static final Function<PeoplePerson, Boolean> filter = person -> {
        return (CollectionUtils.isNotEmpty(person.getNames())
                || CollectionUtils.isNotEmpty(person.getOrganizations()))
                && CollectionUtils.isNotEmpty(person.getPhoneNumbers());
    };
}
