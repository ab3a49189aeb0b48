/*
 * Spreads a person's phone numbers over fixed columns: up to seven general phone slots, one home
 * phone, two mobile slots and one fax. The prepare method picks the first number of each known
 * type tag, collects all numbers without a known tag in list order, and then appends one Value per
 * filled column to the list it is given. Which general slot a number lands in depends on whether a
 * main number and a work number are present. Numbers that do not fit into any slot are dropped
 * without notice.
 */
package de.o33.sfm.googlecontacts.db.persondata;

import de.o33.sfm.googlecontacts.db.util.DataDefaultColumn;
import de.o33.sfm.googlecontacts.model.contacts.PeoplePerson;
import de.o33.sfm.googlecontacts.model.contacts.PhoneNumber;
import de.o33.sfm.googlecontacts.service.DataDefaultMap;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.List;
import java.util.Optional;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * inserts phone numbers--- complex since they are spread over the phone, mobile and fax columns
 */
public class InsertPhoneNumbers extends InsertPersonDataValue<List<PhoneNumber>> {

    /**
     * These are the type tags, compared ignoring case with PhoneNumber.getType(); a number whose
     * type is none of them, including a null type, counts as untagged and competes for the general
     * phone slots.
     */
    private static final String HOME = "home";
    private static final String WORK = "work";
    private static final String MOBILE = "mobile";
    private static final String WORK_MOBILE = "workMobile";
    private static final String HOME_FAX = "homeFax";
    private static final String WORK_FAX = "workFax";
    private static final String OTHER_FAX = "otherFax";
    private static final String MAIN = "main";


    /**
     * Hands all arguments to the superclass unchanged and does no work of its own.
     */
    public InsertPhoneNumbers(PeoplePerson peoplePerson, List<PhoneNumber> phoneNumbers, PreparedStatement statement, DataDefaultMap dataDefaultMap) throws SQLException {
        super(peoplePerson, phoneNumbers, statement, dataDefaultMap);
    }

    /**
     * Only appends to values and never removes or reorders what is already there; a column with no
     * number gets no Value at all.
     */
    @Override
    void prepare(List<PhoneNumber> phoneNumbers, List<Value> values) {
        // A null or empty list adds nothing, so values stays exactly as it was passed in.
        if (CollectionUtils.isEmpty(phoneNumbers)) {
            return;
        }

        //only the first number of each tagged type is used
        Optional<PhoneNumber> work = phoneNumbers.stream().filter(x -> WORK.equalsIgnoreCase(x.getType())).map(x -> Optional.ofNullable(x)).findFirst().flatMap(Function.identity());
        Optional<PhoneNumber> home = phoneNumbers.stream().filter(x -> HOME.equalsIgnoreCase(x.getType())).map(x -> Optional.ofNullable(x)).findFirst().flatMap(Function.identity());
        Optional<PhoneNumber> mobile = phoneNumbers.stream().filter(x -> MOBILE.equalsIgnoreCase(x.getType())).map(x -> Optional.ofNullable(x)).findFirst().flatMap(Function.identity());
        Optional<PhoneNumber> workMobile = phoneNumbers.stream().filter(x -> WORK_MOBILE.equalsIgnoreCase(x.getType())).map(x -> Optional.ofNullable(x)).findFirst().flatMap(Function.identity());
        Optional<PhoneNumber> homeFax = phoneNumbers.stream().filter(x -> HOME_FAX.equalsIgnoreCase(x.getType())).map(x -> Optional.ofNullable(x)).findFirst().flatMap(Function.identity());
        Optional<PhoneNumber> workFax = phoneNumbers.stream().filter(x -> WORK_FAX.equalsIgnoreCase(x.getType())).map(x -> Optional.ofNullable(x)).findFirst().flatMap(Function.identity());
        Optional<PhoneNumber> otherFax = phoneNumbers.stream().filter(x -> OTHER_FAX.equalsIgnoreCase(x.getType())).map(x -> Optional.ofNullable(x)).findFirst().flatMap(Function.identity());
        // The map to Optional.ofNullable and the flatMap only wrap and unwrap the found element,
        // so each result is simply the first number with that tag, or empty.
        Optional<PhoneNumber> main = phoneNumbers.stream().filter(x -> MAIN.equalsIgnoreCase(x.getType())).map(x -> Optional.ofNullable(x)).findFirst().flatMap(Function.identity());
        // The type is matched here ignoring case, as in the tagged lookups above. A null type
        // matches none, so such a number counts as untagged.
        // A second number of a tagged type is never untagged; it is simply not written.
        List<PhoneNumber> untagged =
            phoneNumbers.stream().filter(x -> !StringUtils.equalsAnyIgnoreCase(x.getType(), WORK, HOME, MOBILE, WORK_MOBILE, HOME_FAX, WORK_FAX, OTHER_FAX, MAIN)).collect(Collectors.toList());


        //if we have main, it goes to Phone1
        if (main.isPresent()) {
            // With main present, main always takes Phone1; for example main, work and six untagged
            // give Phone1 main, Phone2 work, Phone3 to Phone7 untagged 0 to 4, and untagged 5 is
            // dropped.
            values.add(newValue(DataDefaultColumn.PHONE_1, main.get().getValue()));
            //if we have work, it goes to Phone2
            if (work.isPresent()) {
                values.add(newValue(DataDefaultColumn.PHONE_2, work.get().getValue()));
                // Work already holds Phone2 here, so only five untagged numbers fit, in Phone3 to
                // Phone7.
                if (untagged.size() > 0) {
                    values.add(newValue(DataDefaultColumn.PHONE_3, untagged.get(0).getValue()));
                }
                if (untagged.size() > 1) {
                    values.add(newValue(DataDefaultColumn.PHONE_4, untagged.get(1).getValue()));
                }
                if (untagged.size() > 2) {
                    values.add(newValue(DataDefaultColumn.PHONE_5, untagged.get(2).getValue()));
                }
                if (untagged.size() > 3) {
                    values.add(newValue(DataDefaultColumn.PHONE_6, untagged.get(3).getValue()));
                }
                if (untagged.size() > 4) {
                    values.add(newValue(DataDefaultColumn.PHONE_7, untagged.get(4).getValue()));
                }
            }
            //otherwise, the untagged go to 2-7
            else {
                // Without work, Phone2 is free, so up to six untagged numbers fill Phone2 to
                // Phone7 in list order.
                if (untagged.size() > 0) {
                    values.add(newValue(DataDefaultColumn.PHONE_2, untagged.get(0).getValue()));
                }
                if (untagged.size() > 1) {
                    values.add(newValue(DataDefaultColumn.PHONE_3, untagged.get(1).getValue()));
                }
                if (untagged.size() > 2) {
                    values.add(newValue(DataDefaultColumn.PHONE_4, untagged.get(2).getValue()));
                }
                if (untagged.size() > 3) {
                    values.add(newValue(DataDefaultColumn.PHONE_5, untagged.get(3).getValue()));
                }
                if (untagged.size() > 4) {
                    values.add(newValue(DataDefaultColumn.PHONE_6, untagged.get(4).getValue()));
                }
                if (untagged.size() > 5) {
                    values.add(newValue(DataDefaultColumn.PHONE_7, untagged.get(5).getValue()));
                }
            }
        }
        //if there is no main, two cases
        else {
            //if there is work, it goes to Phone1
            if (work.isPresent()) {
                // Without main, work moves up to Phone1, and a work number is therefore never
                // written to Phone2 in this case.
                values.add(newValue(DataDefaultColumn.PHONE_1, work.get().getValue()));
                //no more main, the untagged go to 2-7
                if (untagged.size() > 0) {
                    // As in the main-only case, six untagged numbers fit into Phone2 to Phone7 and
                    // any further ones are dropped.
                    values.add(newValue(DataDefaultColumn.PHONE_2, untagged.get(0).getValue()));
                }
                if (untagged.size() > 1) {
                    values.add(newValue(DataDefaultColumn.PHONE_3, untagged.get(1).getValue()));
                }
                if (untagged.size() > 2) {
                    values.add(newValue(DataDefaultColumn.PHONE_4, untagged.get(2).getValue()));
                }
                if (untagged.size() > 3) {
                    values.add(newValue(DataDefaultColumn.PHONE_5, untagged.get(3).getValue()));
                }
                if (untagged.size() > 4) {
                    values.add(newValue(DataDefaultColumn.PHONE_6, untagged.get(4).getValue()));
                }
                if (untagged.size() > 5) {
                    values.add(newValue(DataDefaultColumn.PHONE_7, untagged.get(5).getValue()));
                }
            }
            //no main, no work. untagged go into 1-7
            else {
                // With neither main nor work, untagged numbers fill from Phone1; for example three
                // untagged give Phone1 to Phone3, and an eighth untagged number has no slot.
                if (untagged.size() > 0) {
                    values.add(newValue(DataDefaultColumn.PHONE_1, untagged.get(0).getValue()));
                }
                if (untagged.size() > 1) {
                    values.add(newValue(DataDefaultColumn.PHONE_2, untagged.get(1).getValue()));
                }
                if (untagged.size() > 2) {
                    values.add(newValue(DataDefaultColumn.PHONE_3, untagged.get(2).getValue()));
                }
                if (untagged.size() > 3) {
                    values.add(newValue(DataDefaultColumn.PHONE_4, untagged.get(3).getValue()));
                }
                if (untagged.size() > 4) {
                    values.add(newValue(DataDefaultColumn.PHONE_5, untagged.get(4).getValue()));
                }
                if (untagged.size() > 5) {
                    values.add(newValue(DataDefaultColumn.PHONE_6, untagged.get(5).getValue()));
                }
                if (untagged.size() > 6) {
                    values.add(newValue(DataDefaultColumn.PHONE_7, untagged.get(6).getValue()));
                }
            }
        }

        //home goes to the home phone
        home.ifPresent(x -> values.add(newValue(DataDefaultColumn.HOMEPHONE, x.getValue())));

        //mobile and workmobile go to mobile1 and mobile2
        if (mobile.isPresent()) {
            // Mobile always takes MOBILE_1 when present, pushing workMobile to MOBILE_2.
            values.add(newValue(DataDefaultColumn.MOBILE_1, mobile.get().getValue()));
            workMobile.ifPresent(x -> values.add(newValue(DataDefaultColumn.MOBILE_2, x.getValue())));
        } else {
            // Without a mobile number, workMobile moves up to MOBILE_1, so MOBILE_2 stays
            // unwritten.
            workMobile.ifPresent(x -> values.add(newValue(DataDefaultColumn.MOBILE_1, x.getValue())));
        }

        //there may be a home, a work, an other fax
        //we prioritize work, then home, then other
        PhoneNumber fax = workFax.orElse(homeFax.orElse(otherFax.orElse(null)));
        // Only one fax column exists, so at most one fax is written: workFax wins, then homeFax,
        // then otherFax; for example homeFax plus otherFax with no workFax writes homeFax and
        // drops otherFax.
        if (fax != null) {
            values.add(newValue(DataDefaultColumn.FAX, fax.getValue()));
        }


    }

}
