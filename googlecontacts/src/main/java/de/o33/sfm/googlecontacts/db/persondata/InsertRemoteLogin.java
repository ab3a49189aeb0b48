/*
 * Queues the login from an EmailAndLogin as the person's REMOTE_LOGIN row, using the inherited
 * prepare-then-insert flow.
 */
package de.o33.sfm.googlecontacts.db.persondata;

import de.o33.sfm.googlecontacts.model.contacts.PeoplePerson;
import de.o33.sfm.googlecontacts.model.login.EmailAndLogin;
import de.o33.sfm.googlecontacts.service.DataDefaultMap;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.List;

import static de.o33.sfm.googlecontacts.db.util.DataDefaultColumn.*;

public class InsertRemoteLogin extends InsertPersonDataValue<EmailAndLogin> {
    public InsertRemoteLogin(PeoplePerson peoplePerson, EmailAndLogin attribute, PreparedStatement statement, DataDefaultMap dataDefaultMap) throws SQLException {
        super(peoplePerson, attribute, statement, dataDefaultMap);
    }

    @Override
    void prepare(EmailAndLogin emailAndLogin, List<Value> values) {
        // The attribute must be non-null because getLogin is called directly. A blank login is
        // skipped and writes no row.
        values.add(newValue(REMOTE_LOGIN, emailAndLogin.getLogin()));
    }
}
