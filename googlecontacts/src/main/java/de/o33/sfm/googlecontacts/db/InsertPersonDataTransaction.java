/*
 * Writes the detail rows of each synced person into persondata through one shared prepared
 * statement. For each person with an id of at least 1, seven helper objects add rows for
 * addresses, email addresses, organizations, phone numbers, URLs, the remote login and the
 * instance id. Each helper is given the shared DataDefaultMap, and a single executeBatch then
 * sends all the rows.
 */
package de.o33.sfm.googlecontacts.db;

import de.o33.sfm.googlecontacts.db.persondata.InsertAddresses;
import de.o33.sfm.googlecontacts.db.persondata.InsertEmailAddress;
import de.o33.sfm.googlecontacts.db.persondata.InsertInstanceId;
import de.o33.sfm.googlecontacts.db.persondata.InsertOrganization;
import de.o33.sfm.googlecontacts.db.persondata.InsertPhoneNumbers;
import de.o33.sfm.googlecontacts.db.persondata.InsertRemoteLogin;
import de.o33.sfm.googlecontacts.db.persondata.InsertUrl;
import de.o33.sfm.googlecontacts.db.util.Transaction;
import de.o33.sfm.googlecontacts.model.contacts.PeopleConnections;
import de.o33.sfm.googlecontacts.model.contacts.PeoplePerson;
import de.o33.sfm.googlecontacts.model.login.EmailAndLogin;
import de.o33.sfm.googlecontacts.service.DataDefaultMap;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.List;

public class InsertPersonDataTransaction implements Transaction {

  /**
   * grouping is always 0; only the first three columns are parameters.
   */
  private static final String INSERT =
      "INSERT INTO persondata (personid, value, datadefaultid, grouping) VALUES (?, ?, ?, 0)";

  private EmailAndLogin emailAndLogin;
  private PeopleConnections peopleConnections;
  private DataDefaultMap dataDefaultMap;
  private String instanceId;

  public InsertPersonDataTransaction(EmailAndLogin emailAndLogin,
      PeopleConnections peopleConnections, DataDefaultMap dataDefaultMap, String instanceId) {
    this.emailAndLogin = emailAndLogin;
    this.peopleConnections = peopleConnections;
    this.dataDefaultMap = dataDefaultMap;
    this.instanceId = instanceId;
  }

  @Override
  public int[] execute(Connection connection) throws Exception {
    // Prepared once and reused, so every person's rows join a single batch.
    PreparedStatement statement = connection.prepareStatement(INSERT);
    List<PeoplePerson> peoplePersons = peopleConnections.getConnections();
    for (PeoplePerson person : peoplePersons) {
      // Ids below 1 are skipped, so only persons with a resolved row get detail rows.
      if (person.getPersonId() < 1) {
        continue;
      }
      // the constructors add their rows to the shared statement batch
      new InsertAddresses(person, person.getAddresses(), statement, dataDefaultMap);
      new InsertEmailAddress(person, person.getEmailAddresses(), statement, dataDefaultMap);
      new InsertOrganization(person, person.getOrganizations(), statement, dataDefaultMap);
      new InsertPhoneNumbers(person, person.getPhoneNumbers(), statement, dataDefaultMap);
      new InsertUrl(person, person.getUrls(), statement, dataDefaultMap);
      new InsertRemoteLogin(person, emailAndLogin, statement, dataDefaultMap);
      new InsertInstanceId(person, instanceId, statement, dataDefaultMap);
    }
    // Runs the rows of all persons at once; the order of the helper calls above sets the order of
    // the counts in the returned array.
    int[] batchResult = statement.executeBatch();
    statement.close();
    return batchResult;
  }

}
