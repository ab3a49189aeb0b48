/*
 * Writes a person's module instance id as a single MODULE_INSTANCE_ID row through the inherited
 * prepare-then-insert flow.
 */
package de.o33.sfm.googlecontacts.db.persondata;

import de.o33.sfm.googlecontacts.model.contacts.PeoplePerson;
import de.o33.sfm.googlecontacts.service.DataDefaultMap;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.List;

import static de.o33.sfm.googlecontacts.db.util.DataDefaultColumn.*;

public class InsertInstanceId extends InsertPersonDataValue<String> {
    public InsertInstanceId(PeoplePerson peoplePerson, String attribute, PreparedStatement statement, DataDefaultMap dataDefaultMap) throws SQLException {
        super(peoplePerson, attribute, statement, dataDefaultMap);
    }

    @Override
    void prepare(String instanceId, List<Value> values) {
        // A null or blank id becomes a skipped value, so no row is added.
        values.add(newValue(MODULE_INSTANCE_ID, instanceId));
    }
}
