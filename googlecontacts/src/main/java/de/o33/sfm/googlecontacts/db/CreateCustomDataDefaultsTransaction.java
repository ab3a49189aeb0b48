/*
 * Registers two custom datadefault entries, the module instance id and remote login names, in one
 * batch. Each is inserted only when no row with that name exists yet.
 */
package de.o33.sfm.googlecontacts.db;

import de.o33.sfm.googlecontacts.db.util.DataDefaultColumn;
import de.o33.sfm.googlecontacts.db.util.SqlOperations;
import de.o33.sfm.googlecontacts.db.util.Transaction;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.List;

public class CreateCustomDataDefaultsTransaction implements Transaction {

  /**
   * Only the name is bound; position, block, accounttypeid and callable are always written as 0.
   */
  public static final String INSERT =
      "INSERT INTO datadefault (name, position, block, accounttypeid, callable) "
          + "VALUES (?, 0, 0, 0, 0)";

  @Override
  public int[] execute(Connection connection) throws SQLException {
    PreparedStatement stmt = connection.prepareStatement(INSERT);
    List<DataDefaultColumn> dataDefaultColumns =
        Arrays.asList(DataDefaultColumn.MODULE_INSTANCE_ID, DataDefaultColumn.REMOTE_LOGIN);
    for (DataDefaultColumn column : dataDefaultColumns) {
      String value = column.getValue();
      // The existence check keeps repeated runs from adding duplicates; when both names already
      // exist, nothing is added to the batch.
      if (!SqlOperations.valueExists(connection, "datadefault", "name", value)) {
        stmt.setObject(1, value);
        stmt.addBatch();
      }
    }
    int[] result = stmt.executeBatch();
    stmt.close();
    return result;
  }
}
