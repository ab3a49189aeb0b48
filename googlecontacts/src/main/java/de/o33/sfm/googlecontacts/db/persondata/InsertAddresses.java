/*
 * Maps a person's address list onto up to three fixed sets of address columns, and the inherited
 * insert step queues one row for each non-blank field. Each slot is chosen by type preference and
 * then removed from a working copy, so no address fills two slots. Addresses past the third are
 * dropped. A null or empty list adds nothing.
 */
package de.o33.sfm.googlecontacts.db.persondata;

import de.o33.sfm.googlecontacts.model.contacts.Address;
import de.o33.sfm.googlecontacts.model.contacts.PeoplePerson;
import de.o33.sfm.googlecontacts.service.DataDefaultMap;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.apache.commons.collections.CollectionUtils;

import static de.o33.sfm.googlecontacts.db.util.DataDefaultColumn.*;

public class InsertAddresses extends InsertPersonDataValue<List<Address>> {

    private static final String HOME = "home";
    private static final String WORK = "work";
    private static final String OTHER = "other";

    public InsertAddresses(PeoplePerson peoplePerson, List<Address> attribute, PreparedStatement statement, DataDefaultMap dataDefaultMap) throws SQLException {
        super(peoplePerson, attribute, statement, dataDefaultMap);
    }

    @Override
    void prepare(List<Address> addresses, List<Value> values) {
        if (CollectionUtils.isEmpty(addresses)) {
            return;
        }
//        address 1 prefers work over home over other, then falls back to the list order
        Optional<Address> work = addresses.stream().filter(a -> WORK.equalsIgnoreCase(a.getType())).map(Optional::ofNullable).findFirst().flatMap(a -> a);
        Optional<Address> home = addresses.stream().filter(a -> HOME.equalsIgnoreCase(a.getType())).map(Optional::ofNullable).findFirst().flatMap(a -> a);
        Optional<Address> other = addresses.stream().filter(a -> OTHER.equalsIgnoreCase(a.getType())).map(Optional::ofNullable).findFirst().flatMap(a -> a);

        // Each slot takes an address that no earlier slot took, the next unused one in list order
        // when no typed match is left.
        List<Address> unused = new ArrayList<>(addresses);
        // The list is non-empty here, so get(0) is safe even though orElse evaluates its argument
        // eagerly. Type matching ignores case, and an address with a null type matches no
        // preference.
        Address address1 = work.orElse(home.orElse(other.orElse(addresses.get(0))));
        unused.remove(address1);
        values.add(newValue(STREET_1, address1.getStreetAddress()));
        values.add(newValue(CITY_1, address1.getCity()));
        values.add(newValue(POSTCODE_1, address1.getPostalCode()));
        values.add(newValue(COUNTRY_1, address1.getCountry()));
        // Only slot 1 fills STATE, so the regions of the second and third addresses are not
        // stored.
        values.add(newValue(STATE, address1.getRegion()));
        if (addresses.size() > 1) {
//        address 2 should be home, other
            Address address2 = home.filter(unused::contains).orElse(other.filter(unused::contains).orElse(unused.get(0)));
            unused.remove(address2);
            values.add(newValue(STREET_2, address2.getStreetAddress()));
            values.add(newValue(CITY_2, address2.getCity()));
            values.add(newValue(POSTCODE_2, address2.getPostalCode()));
            values.add(newValue(COUNTRY_2, address2.getCountry()));
        }
        // Example: [home A, other B, work C] gives slot 1 C, slot 2 A and slot 3 B. [work A, work
        // B, home C] gives A, then C, then B as the only address left in unused.
        if (addresses.size() > 2) {
            // Slot 3 prefers the first "other" address, unless slot 1 or 2 took it.
            Address address3 = other.filter(unused::contains).orElse(unused.get(0));
            values.add(newValue(STREET_3, address3.getStreetAddress()));
            values.add(newValue(CITY_3, address3.getCity()));
            values.add(newValue(POSTCODE_3, address3.getPostalCode()));
            values.add(newValue(COUNTRY_3, address3.getCountry()));
        }
    }
}
