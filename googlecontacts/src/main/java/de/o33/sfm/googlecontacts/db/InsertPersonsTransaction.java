/*
 * Inserts one person row per synced contact into the given folder, then reads back each row's id.
 * Every row gets a fresh random UUID, which is stored on the PeoplePerson and later used to look
 * the row up, so the second step depends on the first having run on the same connection. The ids
 * set here are what the persondata and personacl transactions later read from the same objects.
 */
package de.o33.sfm.googlecontacts.db;

import de.o33.sfm.googlecontacts.db.util.SqlOperations;
import de.o33.sfm.googlecontacts.db.util.Transaction;
import de.o33.sfm.googlecontacts.model.contacts.Name;
import de.o33.sfm.googlecontacts.model.contacts.PeopleConnections;
import de.o33.sfm.googlecontacts.model.contacts.PeoplePerson;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.List;
import java.util.UUID;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;

public class InsertPersonsTransaction implements Transaction {

  private static final String INSERT =
      "INSERT INTO person (firstname, familyname, folder, uuid) VALUES (?, ?, ?, ?)";

  private final PeopleConnections peopleConnections;

  private final int folder;

  public InsertPersonsTransaction(PeopleConnections peopleConnections, int folder) {
    this.peopleConnections = peopleConnections;
    this.folder = folder;
  }

  @Override
  public int[] execute(Connection connection) throws Exception {
    // The returned counts come from the insert only; the id lookups add nothing to them.
    int[] batchResult = insert(connection, peopleConnections, folder);
    updatePersonIndices(connection, peopleConnections);
    return batchResult;
  }

  private int[] insert(Connection connection, PeopleConnections peopleConnections,
      int folder) throws SQLException {
    PreparedStatement stmt = connection.prepareStatement(INSERT);
    List<PeoplePerson> peoplePersons = peopleConnections.getConnections();
    for (PeoplePerson person : peoplePersons) {
      // A random UUID makes each row findable again without relying on generated keys.
      String uuid = UUID.randomUUID().toString();
      stmt.setObject(1, getFirstname(person));
      stmt.setObject(2, getLastname(person));
      stmt.setObject(3, folder);
      stmt.setObject(4, uuid);
      stmt.addBatch();
      person.setPersonUuid(uuid);
    }
    int[] batchResult = stmt.executeBatch();
    stmt.close();
    return batchResult;
  }

  private String getLastname(PeoplePerson person) {
    if (CollectionUtils.isNotEmpty(person.getNames())) {
      // Only the first name entry is used; a null family name becomes an empty string, and a
      // person with no names at all also gets an empty string.
      return StringUtils.defaultString(person.getNames().get(0).getFamilyName());
    }
    return "";
  }

  private String getFirstname(PeoplePerson person) {
    if (CollectionUtils.isNotEmpty(person.getNames())) {
      Name name = person.getNames().get(0);
      String middleName = StringUtils.defaultString(name.getMiddleName());
      // Example: a given name "John" and a middle name "Q" give "John Q"; a blank or null middle
      // name gives just "John", and a null given name counts as empty.
      return StringUtils.defaultString(name.getGivenName())
          + (StringUtils.isNotBlank(middleName) ? " " + middleName : "");
    }
    return "";
  }

  private void updatePersonIndices(Connection connection, PeopleConnections peopleConnections)
      throws SQLException {
    List<PeoplePerson> peoplePersons = peopleConnections.getConnections();
    for (PeoplePerson person : peoplePersons) {
      // A new statement is prepared for each person; getInteger closes it.
      PreparedStatement stmt =
          connection.prepareStatement("SELECT id FROM person WHERE uuid = ?");
      stmt.setString(1, person.getPersonUuid());
      int personId = SqlOperations.getInteger(stmt);
      person.setPersonId(personId);
    }
  }
}
