/*
 * Checks which datadefault column each phone number, address, e-mail address, url and organization
 * lands in. Each test inserts a list of people written in JSON and compares each person's details,
 * read back and sorted by column name. The expected strings encode the mapping rules: typed values
 * claim their own columns first, untyped values fill the remaining numbered columns in order, and
 * values beyond the last column are dropped.
 */
package de.o33.sfm.googlecontacts.db;

import de.o33.sfm.googlecontacts.TestSupport;
import de.o33.sfm.googlecontacts.db.util.TransactionHandler;
import de.o33.sfm.googlecontacts.model.contacts.PeopleConnections;
import de.o33.sfm.googlecontacts.model.contacts.PeoplePerson;
import de.o33.sfm.googlecontacts.model.login.EmailAndLogin;
import de.o33.sfm.googlecontacts.service.DataDefaultMap;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.sql.DataSource;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static de.o33.sfm.googlecontacts.TestSupport.connections;
import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * Which column each detail lands in, read back from persondata after the insert.
 */
class InsertPersonDataTransactionTest {

    private DataSource dataSource;

    @BeforeEach
    void loadDatabase() throws Exception {
        dataSource = TestSupport.freshDatabase();
        // Adds the module's own datadefault entries to each freshly loaded database before any
        // details are inserted.
        TransactionHandler.runInTransaction(dataSource, new CreateCustomDataDefaultsTransaction());
    }

    /**
     * Inserts the people as a sync does and returns each one's details by column name, without
     * the instance id and remote login.
     */
    private List<Map<String, String>> insert(String people) throws Exception {
        PeopleConnections connections = connections(people);
        // Must run before the data insert, because it sets the person id on each PeoplePerson.
        // Both the detail insert and the select below read that id.
        TransactionHandler.runInTransaction(dataSource, new InsertPersonsTransaction(connections, 1));
        TransactionHandler.runInTransaction(dataSource, new InsertPersonDataTransaction(
                new EmailAndLogin("alice@example.com", "alice", 1), connections, new DataDefaultMap(dataSource), "instance"));
        List<Map<String, String>> details = new ArrayList<>();
        try (Connection connection = dataSource.getConnection();
             PreparedStatement select = connection.prepareStatement("SELECT name, value FROM persondata JOIN datadefault ON id = datadefaultid "
                     + "WHERE personid = ? AND name NOT IN ('module_instance_id', 'remote_login')")) {
            for (PeoplePerson person : connections.getConnections()) {
                select.setInt(1, person.getPersonId());
                // The TreeMap sorts columns alphabetically, so toString matches the expected
                // strings regardless of insert order.
                Map<String, String> columns = new TreeMap<>();
                try (ResultSet rs = select.executeQuery()) {
                    while (rs.next()) {
                        columns.put(rs.getString(1), rs.getString(2));
                    }
                }
                details.add(columns);
            }
        }
        return details;
    }

    @Test
    void phoneNumbers() throws Exception {
        List<Map<String, String>> details = insert("["
                + "{'phoneNumbers': [{'value': 'u1'}, {'value': 'w', 'type': 'work'}, {'value': 'm', 'type': 'main'}, {'value': 'u2'},"
                + " {'value': 'u3', 'type': 'custom'}, {'value': 'u4'}, {'value': 'u5'}, {'value': 'u6'}, {'value': 'h', 'type': 'home'},"
                + " {'value': 'mo', 'type': 'mobile'}, {'value': 'wm', 'type': 'workMobile'}, {'value': 'hf', 'type': 'homeFax'},"
                + " {'value': 'wf', 'type': 'workFax'}, {'value': 'w2', 'type': 'work'}]},"
                + "{'phoneNumbers': [{'value': 'u1'}, {'value': 'm', 'type': 'main'}, {'value': 'u2'}, {'value': 'wm', 'type': 'workMobile'},"
                + " {'value': 'of', 'type': 'otherFax'}, {'value': 'hf', 'type': 'homeFax'}]},"
                + "{'phoneNumbers': [{'value': 'u1'}, {'value': 'w', 'type': 'work'}, {'value': 'of', 'type': 'otherFax'}]},"
                + "{'phoneNumbers': [{'value': 'u1'}, {'value': 'u2'}, {'value': 'u3'}, {'value': 'u4'}, {'value': 'u5'}, {'value': 'u6'},"
                + " {'value': 'u7'}, {'value': 'u8'}]}]");
        // In the first person, main takes phone and the first work number takes phone2. Then u1,
        // u2, u3 (custom counts as untyped), u4 and u5 fill phone3 to phone7, while u6 and the
        // second work number w2 are dropped. workFax wins fax over homeFax, and mobile and
        // workMobile take mobile and mobile2.
        assertEquals("{fax=wf, homephone=h, mobile=mo, mobile2=wm, phone=m, phone2=w, phone3=u1, phone4=u2, phone5=u3, phone6=u4, phone7=u5}",
                details.get(0).toString());
        // Without a mobile number, workMobile moves up to mobile. homeFax takes fax ahead of
        // otherFax, and with no work number the untyped numbers start at phone2.
        assertEquals("{fax=hf, mobile=wm, phone=m, phone2=u1, phone3=u2}", details.get(1).toString());
        // Without a main number, work takes phone, and otherFax is used when it is the only fax.
        assertEquals("{fax=of, phone=w, phone2=u1}", details.get(2).toString());
        // Eight untyped numbers fill the seven phone columns in order, and u8 is dropped.
        assertEquals("{phone=u1, phone2=u2, phone3=u3, phone4=u4, phone5=u5, phone6=u6, phone7=u7}", details.get(3).toString());
    }

    @Test
    void addressesAndEmailAddresses() throws Exception {
        List<Map<String, String>> details = insert("["
                + "{'addresses': [{'streetAddress': 'o', 'type': 'other'}, {'streetAddress': 'h', 'city': 'hc', 'type': 'home'},"
                + " {'streetAddress': 'w', 'city': 'wc', 'postalCode': 'wp', 'country': 'wl', 'region': 'wr', 'type': 'work'}],"
                + " 'emailAddresses': [{'value': 'o@x', 'type': 'other'}, {'value': 'h@x', 'type': 'home'}, {'value': 'w@x', 'type': 'work'}]},"
                + "{'addresses': [{'streetAddress': 'a'}, {'streetAddress': 'b'}, {'streetAddress': 'c'}],"
                + " 'emailAddresses': [{'value': 'a@x'}, {'value': 'b@x'}]},"
                + "{'addresses': [{'streetAddress': 'h', 'type': 'home'}], 'emailAddresses': [{'value': 'o@x', 'type': 'other'}]},"
                + "{'addresses': [{'streetAddress': 'h', 'type': 'home'}, {'streetAddress': 'u'}],"
                + " 'emailAddresses': [{'value': 'h@x', 'type': 'home'}, {'value': 'u@x'}]},"
                + "{'addresses': [{'streetAddress': 'o1', 'type': 'other'}, {'streetAddress': 'o2', 'type': 'other'}, {'streetAddress': 'o3', 'type': 'other'}],"
                + " 'emailAddresses': [{'value': 'o1@x', 'type': 'other'}, {'value': 'o2@x', 'type': 'other'}]}]");
        // Addresses are ranked work, then home, then other. The work address takes street, city,
        // postcode, country and state, home takes street2 and city2, and other takes street3.
        // E-mails are ranked work then home, and the other e-mail is dropped because only two
        // columns exist.
        assertEquals("{city=wc, city2=hc, country=wl, e-mail=w@x, e-mail2=h@x, postcode=wp, state=wr, street=w, street2=h, street3=o}",
                details.get(0).toString());
        // Untyped addresses and e-mails keep their input order.
        assertEquals("{e-mail=a@x, e-mail2=b@x, street=a, street2=b, street3=c}", details.get(1).toString());
        // A single address or e-mail takes the first column whatever its type.
        assertEquals("{e-mail=o@x, street=h}", details.get(2).toString());
        assertEquals("{e-mail=h@x, e-mail2=u@x, street=h, street2=u}", details.get(3).toString());
        // Three addresses of the same type fill all three street columns in input order.
        assertEquals("{e-mail=o1@x, e-mail2=o2@x, street=o1, street2=o2, street3=o3}", details.get(4).toString());
    }

    @Test
    void urlAndOrganization() throws Exception {
        List<Map<String, String>> details = insert("["
                + "{'urls': [{'value': 'b', 'type': 'blog'}, {'value': 'hp', 'type': 'homepage'}, {'value': 'p', 'type': 'profile'}],"
                + " 'organizations': [{'name': 'old', 'current': false}, {'name': 'now', 'current': true}]},"
                + "{'urls': [{'value': 'first'}, {'value': 'second'}], 'organizations': [{'name': 'first', 'current': false}, {'name': 'second'}]},"
                + "{'urls': [{'value': 'o', 'type': 'other'}, {'value': 'w', 'type': 'work'}], 'organizations': [{'name': 'first'}, {'name': 'now', 'current': true}]}]");
        // The profile url is chosen over homepage and blog, and the current organization over an
        // earlier one that is not current.
        assertEquals("{company=now, url=p}", details.get(0).toString());
        // With no types and no current organization, the first url and the first organization are
        // kept.
        assertEquals("{company=first, url=first}", details.get(1).toString());
        // The work url is chosen over other, and current: true wins even when it comes second.
        assertEquals("{company=now, url=w}", details.get(2).toString());
    }
}
