package de.o33.sfm.googlecontacts.service;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

import de.o33.sfm.googlecontacts.model.contacts.PeopleConnections;
import de.o33.sfm.googlecontacts.model.contacts.PeoplePerson;
import de.o33.sfm.googlecontacts.model.contacts.PhoneNumber;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.apache.commons.lang3.StringUtils;

/** Normalize given {@link PhoneNumber#value} to E.164 or to a {@literal 00} prefixed form. */
public class NormalizePhoneNumber {

    private NormalizePhoneNumber() {
    }

    /**
     * Iterates over {@link PeopleConnections} and normalizes {@link PhoneNumber#value} to E.164.
     * Calls {@code success} with corrected {@code peopleConnections} instance and {@code failures} with failed phone numbers.
     * @param peopleConnections instance to be normalized
     * @param useDoubleZeroPrefix {@code true} if the leading {@code +} of {@link PhoneNumber#value} should be replaced
     *                            with {@code 00}. Otherwise, the {@code +} is kept.
     * @param defaultRegion code i.e. {@code DE}, {@code US}
     * @param success callback with normalized {@code peopleConnections} instance
     * @param failures callback with failed {@link PhoneNumber#value}
     */
    public static void normalize(PeopleConnections peopleConnections, boolean useDoubleZeroPrefix, String defaultRegion,
                                 Consumer<PeopleConnections> success, Consumer<List<String>> failures) {
        PhoneNumberUtil phoneNumberUtil = PhoneNumberUtil.getInstance();
        List<PeoplePerson> connections = peopleConnections.getConnections();
        List<String> failedNumbers = new ArrayList<>();
        connections.forEach(peoplePerson -> peoplePerson.getPhoneNumbers()
                .forEach(phoneNumber -> {
                    String unformatted = phoneNumber.getValue();

                    try {
                        String sanitized = sanitizeNumberE164(unformatted, useDoubleZeroPrefix, defaultRegion, phoneNumberUtil);
                        phoneNumber.setValue(sanitized);
                    } catch (NumberParseException e) {
                        // An unparseable number is blanked in place, while its original text goes
                        // to the failure list.
                        phoneNumber.setValue("");
                        failedNumbers.add(unformatted);
                    }
                }));

        success.accept(peopleConnections);
        failures.accept(failedNumbers);
    }

    @SuppressWarnings("Duplicates")
    static String sanitizeNumberE164(String s, boolean doubleZeroPrefix, String regionCode, PhoneNumberUtil phoneNumberUtil) throws NumberParseException {
        if (StringUtils.isBlank(s)) {
            return "";
        }


        // Short numbers (four digits or fewer) and 0800, 00800, 0900, 0180 numbers are returned as
        // bare digits without parsing, e.g. "0800 123" becomes "0800123".
        if (isServiceNumber(s.replaceAll("[^0-9]", ""))) {
            // remove all non-digit characters
            return s.replaceAll("[^0-9]", "");
        }

        // remove all non-digit characters
        s = addIDDPrefixIfNotPresent(s.replaceAll("[^0-9]", ""));

        if (s.startsWith("+")) {
            Phonenumber.PhoneNumber numberProto = phoneNumberUtil.parse(s, regionCode);

            String format = phoneNumberUtil.format(numberProto, PhoneNumberUtil.PhoneNumberFormat.E164);
            // E.164 output always begins with "+", so only that first character is swapped, e.g.
            // "+49301234" becomes "0049301234".
            return doubleZeroPrefix ? format.replaceFirst("\\+", "00") : format;
        } else if (s.matches("^0[1-9].*")) {
            // matches national format: a leading zero followed by a non-zero digit
            Phonenumber.PhoneNumber numberProto = phoneNumberUtil.parse(s, regionCode);

            String format = phoneNumberUtil.format(numberProto, PhoneNumberUtil.PhoneNumberFormat.E164);
            return doubleZeroPrefix ? format.replaceFirst("\\+", "00") : format;
        }

        // sanitized but not changed
        return s;
    }

    private static String addIDDPrefixIfNotPresent(String s) {
        if (s.startsWith("00")) {
            s = s.replaceFirst("00", "+");
        } else if (!s.startsWith("0")) {
            s = "+" + s;
        }
        return s;
    }

    private static boolean isServiceNumber(String number) {
        return number.length() <= 4 || number.startsWith("0800") || number.startsWith("00800") || number.startsWith("0900") || number.startsWith("0180");
    }
}
