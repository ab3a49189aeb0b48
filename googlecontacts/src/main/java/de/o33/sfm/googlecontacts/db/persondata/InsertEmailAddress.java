package de.o33.sfm.googlecontacts.db.persondata;

import de.o33.sfm.googlecontacts.model.contacts.EmailAddress;
import de.o33.sfm.googlecontacts.model.contacts.PeoplePerson;
import de.o33.sfm.googlecontacts.service.DataDefaultMap;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.apache.commons.collections.CollectionUtils;

import static de.o33.sfm.googlecontacts.db.util.DataDefaultColumn.*;

/**
 * Maps up to two email addresses to EMAIL_1 and EMAIL_2, choosing by type the same way addresses
 * are chosen.
 */
public class InsertEmailAddress extends InsertPersonDataValue<List<EmailAddress>> {

    private static final String HOME = "home";
    private static final String WORK = "work";
    private static final String OTHER = "other";

    public InsertEmailAddress(PeoplePerson peoplePerson, List<EmailAddress> attribute, PreparedStatement statement, DataDefaultMap dataDefaultMap) throws SQLException {
        super(peoplePerson, attribute, statement, dataDefaultMap);
    }

    @Override
    void prepare(List<EmailAddress> emailAddresses, List<Value> values) {
        if (CollectionUtils.isEmpty(emailAddresses)) {
            return;
        }
//        address 1 prefers work over home over other, then falls back to the list order
        Optional<EmailAddress> work = emailAddresses.stream().filter(a -> WORK.equalsIgnoreCase(a.getType())).map(Optional::ofNullable).findFirst().flatMap(a -> a);
        Optional<EmailAddress> home = emailAddresses.stream().filter(a -> HOME.equalsIgnoreCase(a.getType())).map(Optional::ofNullable).findFirst().flatMap(a -> a);
        Optional<EmailAddress> other = emailAddresses.stream().filter(a -> OTHER.equalsIgnoreCase(a.getType())).map(Optional::ofNullable).findFirst().flatMap(a -> a);

        // With a work and a home address, work goes to EMAIL_1 and home to EMAIL_2; EMAIL_2 never
        // repeats EMAIL_1, but takes the next unused address in list order.
        List<EmailAddress> unused = new ArrayList<>(emailAddresses);
        EmailAddress address1 = work.orElse(home.orElse(other.orElse(emailAddresses.get(0))));
        unused.remove(address1);
        values.add(newValue(EMAIL_1, address1.getValue()));
        // A second slot is written only when the list has at least two entries.
        if (emailAddresses.size() > 1) {
//        address 2 should be home, other
            EmailAddress address2 = home.filter(unused::contains).orElse(other.filter(unused::contains).orElse(unused.get(0)));
            values.add(newValue(EMAIL_2, address2.getValue()));
        }
    }
}
