/*
 * Callback that holds JDBC work for TransactionHandler to run inside one transaction.
 */
package de.o33.sfm.googlecontacts.db.util;

import java.sql.Connection;

public interface Transaction {

	public int[] execute(Connection connection) throws Exception;
}
