/*
 * Deletes the person rows tied to one module instance: those whose persondata holds the instance
 * id under the datadefault entry for the module instance id name. The delete runs only when that
 * name exists in the datadefault table and its key resolves in the given DataDefaultMap; otherwise
 * nothing is touched.
 */
package de.o33.sfm.googlecontacts.db;

import de.o33.sfm.googlecontacts.db.util.DataDefaultColumn;
import de.o33.sfm.googlecontacts.db.util.SqlOperations;
import de.o33.sfm.googlecontacts.db.util.Transaction;
import de.o33.sfm.googlecontacts.service.DataDefaultMap;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * DeleteAllPersonsByInstanceIdTransaction. SQL: <code>
 * DELETE FROM person 
 * WHERE accountid = 0
 * AND id != 0 
 * AND id IN (
 *   SELECT personid FROM persondata  
 *   WHERE persondata.datadefaultid = ?  
 *   AND persondata.value = ?
 * )
 * </code>
 */
public class DeleteAllPersonsByInstanceIdTransaction implements Transaction {

  private static final String DELETE =
      "DELETE FROM person "
          + "WHERE accountid = 0 "
          + "AND id != 0 "
          + "AND id IN ( "
          + "  SELECT personid FROM persondata  "
          + "  WHERE persondata.datadefaultid = ?  "
          + "  AND persondata.value = ?"
          + ")";

  private final String instanceId;
  private DataDefaultMap dataDefaultMap;

  public DeleteAllPersonsByInstanceIdTransaction(String instanceId, DataDefaultMap dataDefaultMap) {
    this.instanceId = instanceId;
    this.dataDefaultMap = dataDefaultMap;
  }

  @Override
  public int[] execute(Connection connection) throws Exception {
    // The table check and the map check must both pass before the key for the instance-id name is
    // bound as datadefaultid.
    if (dataDefaultInstanceIdExists(connection) && dataDefaultKeyExists()) {
      PreparedStatement stmt = connection.prepareStatement(DELETE);
      stmt.setInt(1, dataDefaultMap.getKey(DataDefaultColumn.MODULE_INSTANCE_ID.getValue()));
      stmt.setString(2, instanceId);
      stmt.addBatch();
      int[] result = stmt.executeBatch();
      stmt.close();
      return result;
    } else {
      // A single -1 tells the caller that the preconditions failed and no delete ran, which is
      // distinct from a count of 0 rows deleted.
      return new int[] {-1};
    }
  }

  private boolean dataDefaultKeyExists() {
    // Checks that the key the map returns for the instance-id name is itself contained as a key in
    // the map.
    return dataDefaultMap
        .containsKey(dataDefaultMap.getKey(DataDefaultColumn.MODULE_INSTANCE_ID.getValue()));
  }

  private boolean dataDefaultInstanceIdExists(Connection connection) throws SQLException {
    return SqlOperations.valueExists(connection, "datadefault",
        "name", DataDefaultColumn.MODULE_INSTANCE_ID.getValue());
  }
}
