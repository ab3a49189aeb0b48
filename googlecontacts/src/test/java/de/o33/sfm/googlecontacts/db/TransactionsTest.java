/*
 * Checks edge cases of the transaction classes and SqlOperations on a freshly loaded database: the
 * delete by instance id with no instance id column, ACL rows only for persons with a set id, SQL
 * NULL read back, dropping a table by name, and rollback. Counting person rows before and after
 * shows whether a transaction left the table unchanged.
 */
package de.o33.sfm.googlecontacts.db;

import de.o33.sfm.googlecontacts.TestSupport;
import de.o33.sfm.googlecontacts.db.util.SqlOperations;
import de.o33.sfm.googlecontacts.db.util.TransactionHandler;
import de.o33.sfm.googlecontacts.model.contacts.PeopleConnections;
import de.o33.sfm.googlecontacts.service.DataDefaultMap;

import java.sql.Connection;
import java.sql.SQLException;

import javax.sql.DataSource;

import org.junit.jupiter.api.Test;

import static de.o33.sfm.googlecontacts.TestSupport.connections;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

class TransactionsTest {

    /**
     * Counts the person rows through SqlOperations.getInteger, on a connection closed on return.
     */
    private static int persons(DataSource dataSource) throws SQLException {
        try (Connection connection = dataSource.getConnection()) {
            return SqlOperations.getInteger(connection.prepareStatement("SELECT count(*) FROM person"));
        }
    }

    @Test
    void deleteByInstanceIdIsSkippedWhileTheInstanceIdColumnIsMissing() throws Exception {
        // The module's own datadefault entries are not created here, so the instance id column is
        // missing. The delete reports {-1} and removes no person.
        DataSource dataSource = TestSupport.freshDatabase();
        int before = persons(dataSource);
        int[] result = TransactionHandler.runInTransaction(dataSource,
                new DeleteAllPersonsByInstanceIdTransaction("instance", new DataDefaultMap(dataSource)));
        assertArrayEquals(new int[] {-1}, result);
        assertEquals(before, persons(dataSource));
    }

    @Test
    void onlyPersonsWhoseRowWasFoundAreLinked() throws Exception {
        DataSource dataSource = TestSupport.freshDatabase();
        PeopleConnections people = connections("[{}, {}]");
        TransactionHandler.runInTransaction(dataSource, new InsertPersonsTransaction(people, 1));
        // A person id of 0 marks the second person as having no row, so the ACL insert returns a
        // single update count, for the first person only.
        people.getConnections().get(1).setPersonId(0);
        assertEquals(1, TransactionHandler.runInTransaction(dataSource, new InsertPersonAclTransaction(people, 1)).length);
    }

    @Test
    void sqlNullReadsAsEmptyAndATableIsDroppedByName() throws Exception {
        DataSource dataSource = TestSupport.freshDatabase();
        try (Connection connection = dataSource.getConnection()) {
            // SQL NULL comes back as an empty string in the row map.
            assertEquals("[{value=}]", SqlOperations.getRows(connection.prepareStatement("SELECT NULL AS value")).toString());
            new SqlOperations().dropTable(connection, "personacl");
            assertFalse(SqlOperations.tableExists(connection, "personacl"));
        }
    }

    @Test
    void aFailedTransactionIsRolledBackAndRethrown() throws Exception {
        DataSource dataSource = TestSupport.freshDatabase();
        int before = persons(dataSource);
        IllegalStateException failure = new IllegalStateException("fails after an insert");
        // The work inserts a row and then throws. runInTransaction must roll the insert back and
        // rethrow that same exception object, not a wrapper, as assertSame checks.
        Exception thrown = assertThrows(IllegalStateException.class, () -> TransactionHandler.runInTransaction(dataSource, connection -> {
            connection.createStatement().executeUpdate("INSERT INTO person (firstname) VALUES ('rolled back')");
            throw failure;
        }));
        assertSame(failure, thrown);
        assertEquals(before, persons(dataSource));
    }
}
