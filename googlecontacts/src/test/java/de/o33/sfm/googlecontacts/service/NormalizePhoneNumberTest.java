/*
 * Checks NormalizePhoneNumber.normalize on one contact holding eight numbers, first with the +
 * form and region DE, then with the 00 prefix and region NL.
 */
package de.o33.sfm.googlecontacts.service;

import de.o33.sfm.googlecontacts.model.contacts.PeopleConnections;
import de.o33.sfm.googlecontacts.model.contacts.PhoneNumber;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import static de.o33.sfm.googlecontacts.TestSupport.connections;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

class NormalizePhoneNumberTest {

    private static final String NUMBERS = "[{'phoneNumbers': [{'value': '0800 123 456'}, {'value': '110'},"
            + " {'value': '+49 (89) 123-4567'}, {'value': '0049 30 9876543'}, {'value': '089 555666'},"
            + " {'value': '31 20 1234567'}, {'value': '99999 999 999'}, {'value': '030 1234567'}]}]";

    private static List<String> normalize(PeopleConnections people, boolean useDoubleZeroPrefix, String region, List<String> failures) {
        List<PeopleConnections> normalized = new ArrayList<>();
        NormalizePhoneNumber.normalize(people, useDoubleZeroPrefix, region, normalized::add, failures::addAll);
        // The success callback gets the same instance, so the numbers are rewritten in place and
        // read back from people.
        assertSame(people, normalized.get(0));
        return people.getConnections().get(0).getPhoneNumbers().stream().map(PhoneNumber::getValue).collect(Collectors.toList());
    }

    @Test
    void servicePlusDoubleZeroAndNationalNumbersAndFailures() throws Exception {
        List<String> failures = new ArrayList<>();
        List<String> numbers = normalize(connections(NUMBERS), false, "DE", failures);
        // With region DE, 0800 and 110 keep their national form, 0049 becomes +49, the national
        // 089 555666 gains +49, and the unparseable number is left as an empty string.
        assertEquals(Arrays.asList("0800123456", "110", "+49891234567", "+49309876543", "+4989555666", "+31201234567", "", "+49301234567"), numbers);
        // The failure callback receives the original text of each number that could not be
        // normalized.
        assertEquals(Arrays.asList("99999 999 999"), failures);
    }

    @Test
    void doubleZeroPrefixAndRegion() throws Exception {
        List<String> numbers = normalize(connections(NUMBERS), true, "NL", new ArrayList<>());
        // Region NL changes only numbers without their own country code: 089 555666 becomes
        // 003189555666, while the 0049 numbers keep 49 after the 00.
        assertEquals(Arrays.asList("0800123456", "110", "0049891234567", "0049309876543", "003189555666", "0031201234567", "", "0031301234567"), numbers);
    }
}
