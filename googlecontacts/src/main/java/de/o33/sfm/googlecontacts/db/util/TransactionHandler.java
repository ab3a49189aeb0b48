/*
 * Runs a Transaction on a new connection from the DataSource with auto-commit off and commits on
 * success. On any exception it rolls back. In every case it then restores auto-commit, closes the
 * connection and rethrows the original exception.
 */
package de.o33.sfm.googlecontacts.db.util;

import java.sql.Connection;

import javax.sql.DataSource;

public class TransactionHandler {

	public static int[] runInTransaction(DataSource dataSource, Transaction transaction) throws Exception{
		int[] result= new int[]{};
		Connection connection = dataSource.getConnection();
		connection.setAutoCommit(false);		
		Exception throwable = null;
		try {
			result = transaction.execute(connection);
			connection.commit();
		} catch (Exception e) {
			throwable = e;
			connection.rollback();
		}finally {
			connection.setAutoCommit(true);
			connection.close();
			if(throwable!=null)
				throw throwable;
		}
		return result;
	}

}
