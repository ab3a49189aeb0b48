/*
 * Grants one account access to every synced person by batching a personacl row for each person
 * whose database id is set. Person ids must already be filled in, as InsertPersonsTransaction does
 * after its insert.
 */
package de.o33.sfm.googlecontacts.db;

import de.o33.sfm.googlecontacts.db.util.Transaction;
import de.o33.sfm.googlecontacts.model.contacts.PeopleConnections;
import de.o33.sfm.googlecontacts.model.contacts.PeoplePerson;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.List;

public class InsertPersonAclTransaction implements Transaction {

  private static final String INSERT = "INSERT INTO personacl (personid, acaccountid) VALUES (?, ?)";

  private final PeopleConnections peopleConnections;
  /**
   * The same account id is written with every person id.
   */
  private final int accountId;

  public InsertPersonAclTransaction(PeopleConnections peopleConnections, int accountId) {
    this.peopleConnections = peopleConnections;
    this.accountId = accountId;
  }

  @Override
  public int[] execute(Connection connection) throws Exception {
    PreparedStatement stmt = connection.prepareStatement(INSERT);
    List<PeoplePerson> peoplePersons = peopleConnections.getConnections();
    for (PeoplePerson person : peoplePersons) {
      // As in InsertPersonDataTransaction, an id below 1 means the person's row was not found.
      if (person.getPersonId() < 1) {
        continue;
      }
      stmt.setInt(1, person.getPersonId());
      stmt.setInt(2, accountId);
      stmt.addBatch();
    }
    // One execute sends all rows; the result has one count for each person that was not skipped.
    int[] batchResult = stmt.executeBatch();
    stmt.close();
    return batchResult;
  }
}
