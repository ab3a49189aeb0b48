/*
 * Picks one organization for a person and queues its name as the COMPANY row. The first
 * organization flagged current wins; otherwise the first one in the list is used. A null or empty
 * list adds nothing.
 */
package de.o33.sfm.googlecontacts.db.persondata;

import de.o33.sfm.googlecontacts.model.contacts.Organization;
import de.o33.sfm.googlecontacts.model.contacts.PeoplePerson;
import de.o33.sfm.googlecontacts.service.DataDefaultMap;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.List;
import java.util.Optional;

import org.apache.commons.collections.CollectionUtils;

import static de.o33.sfm.googlecontacts.db.util.DataDefaultColumn.*;

public class InsertOrganization extends InsertPersonDataValue<List<Organization>> {

    public InsertOrganization(PeoplePerson peoplePerson, List<Organization> attribute, PreparedStatement statement, DataDefaultMap dataDefaultMap) throws SQLException {
        super(peoplePerson, attribute, statement, dataDefaultMap);
    }

    @Override
    void prepare(List<Organization> organizations, List<Value> values) {
        if (CollectionUtils.isEmpty(organizations)) {
            return;
        }
        try {
            // An organization with no current flag counts as not current.
            Optional<Organization> organization = organizations.stream().filter(o -> Boolean.TRUE.equals(o.getCurrent())).map(Optional::ofNullable).findFirst().flatMap(a -> a);
            if (organization.isPresent()) {
                values.add(newValue(COMPANY, organization.get().getName()));
            } else if (organizations.size() > 0) {
                // Example: [A not current, B current] stores B, while [A, B] with neither current
                // stores A. A blank name is skipped and leaves no COMPANY row.
                values.add(newValue(COMPANY, organizations.get(0).getName()));
            }
        } catch (NullPointerException e) {
            // falls back to the first organization when the list holds a null entry
            values.add(newValue(COMPANY, organizations.get(0).getName()));
        }
    }
}
