/*
 * Static JDBC helpers that turn query results into row maps, booleans or integers, check whether a
 * table or a value exists, drop a table, and run a classpath SQL script in one transaction. Each
 * query helper executes the prepared statement it is given and closes it in a finally block, so
 * callers pass a new statement and do not use it again. tableExists and valueExists build their
 * statement and pass it to getBoolean. Both script loaders turn auto-commit off, split the script
 * at semicolons, and commit or roll back all of it together.
 */
package de.o33.sfm.googlecontacts.db.util;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;

public class SqlOperations {

	/**
	 * Looks only in the 'public' schema and compares table_name exactly as information_schema
	 * stores it.
	 */
	private final static String SELECT_TABLE_EXISTS = "SELECT EXISTS (   SELECT 1   FROM   information_schema.tables    WHERE  table_schema = 'public'   AND    table_name = ? );";

	/**
	 * The two %s slots take the table and column names through String.format, because identifiers
	 * cannot be bound as parameters; only the compared value is bound. LIMIT 1 ends the search at
	 * the first match.
	 */
	private final static String SELECT_VALUE_EXISTS = "SELECT EXISTS (   SELECT 1   FROM %s  WHERE %s = ?   LIMIT 1);";

	

	/**
	 * Reads every row, in result order, into a map keyed by column name; an empty result gives an
	 * empty list. Every value becomes a string. Closing the statement afterwards also closes its
	 * result set.
	 */
	public static List<Map<String, String>> getRows(PreparedStatement preparedStatement) throws Exception {
		try {
			final ResultSet rs = preparedStatement.executeQuery();
			final ResultSetMetaData md = rs.getMetaData();
			final int columnCount = md.getColumnCount();
			List<Map<String, String>> list = new ArrayList<>();
			while (rs.next()) {
				Map<String, String> row = new HashMap<>(columnCount);
				for (int i = 1; i <= columnCount; ++i) {
					String columnName = md.getColumnName(i);
					// findColumn returns the first column with this name, so when two columns
					// share a name both read the same value and only one map entry remains.
					int idx = rs.findColumn(columnName);
					Object obj = rs.getObject(idx);
					// SQL NULL and blank text collapse to "". For example, "   " gives "" and " a "
					// gives "a" after the trim.
					String value = obj == null || StringUtils.isBlank(String.valueOf(obj)) ? "" : String.valueOf(obj);
					value = value.trim();
					row.put(columnName, value);
				}
				list.add(row);
			}
			return list;
		} finally {
			if (preparedStatement != null) {
				preparedStatement.close();
			}
		}
	}

	/**
	 * Reads only the first row, and an empty result yields an empty map. Unlike getRows, SQL NULL
	 * stays null and text is not trimmed, so a key that is present may map to null. This is an
	 * instance method, so it needs an SqlOperations object.
	 */
	public Map<String, String> getRow(PreparedStatement preparedStatement) throws SQLException {
		try {
			final ResultSet rs = preparedStatement.executeQuery();
			final ResultSetMetaData md = rs.getMetaData();
			final int columns = md.getColumnCount();
			Map<String, String> row = new HashMap<>(columns);
			if (rs.next()) {
				for (int i = 1; i <= columns; ++i) {
					String columnName = md.getColumnName(i);
					String value = rs.getObject(i) == null ? null : String.valueOf(rs.getObject(i));
					row.put(columnName, value);
				}
			}
			return row;
		} finally {
			if (preparedStatement != null) {
				preparedStatement.close();
			}
		}
	}

	/**
	 * Returns true when the table exists in the 'public' schema; getBoolean closes the prepared
	 * statement.
	 */
	public static boolean tableExists(Connection connection, String tableName) throws SQLException {
		PreparedStatement statement = connection.prepareStatement(SELECT_TABLE_EXISTS);
		statement.setString(1, tableName);
		return getBoolean(statement);
	}

	/**
	 * Returns true when at least one row of tableName has columnName equal to value, with value
	 * bound as a string parameter.
	 */
	public static boolean valueExists(Connection connection, String tableName, String columnName, String value) throws SQLException {
		PreparedStatement statement = connection.prepareStatement(String.format(SELECT_VALUE_EXISTS, tableName, columnName));
		statement.setString(1, value);
		return getBoolean(statement);
	}

	/**
	 * Returns the first column of the first row, or null when there is no row; a SQL NULL in that
	 * column comes back as 0, as JDBC getInt returns.
	 */
	public static Integer getInteger(PreparedStatement preparedStatement) throws SQLException {
		try {
			final ResultSet rs = preparedStatement.executeQuery();
			if (!rs.next()) {
				return null;
			}
			return rs.getInt(1);
		} finally {
			if (preparedStatement != null) {
				preparedStatement.close();
			}
		}
	}

	/**
	 * Returns the first column of the first row, or null when there is no row; a SQL NULL in that
	 * column reads as false.
	 */
	public static Boolean getBoolean(PreparedStatement preparedStatement) throws SQLException {
		try {
			final ResultSet rs = preparedStatement.executeQuery();
			if (!rs.next()) {
				return null;
			}
			return rs.getBoolean(1);
		} finally {
			if (preparedStatement != null) {
				preparedStatement.close();
			}
		}
	}

	/**
	 * Runs every non-blank piece of the script as one JDBC batch inside a single transaction. The
	 * script is cut at each semicolon, so a semicolon inside a literal or a function body would
	 * split a statement. On failure the method rolls back, turns auto-commit back on and throws a
	 * new SQLException that carries only the original message. The connection stays open for the
	 * caller.
	 */
	public static void fromFileAsBatch(Class<?> caller, Connection con, String path) throws SQLException {

		final String sql;
		try {
			// The script is read as a classpath resource relative to the caller's class, so a path
			// without a leading slash is looked up in that class's package.
			sql = IOUtils.toString(caller.getResourceAsStream(path));
			con.setAutoCommit(false);
			String[] sqlStatements = sql.split(";");
			Statement statement = con.createStatement();
			for (String sqlStatement : sqlStatements) {
				if (!StringUtils.isBlank(sqlStatement)) {
					statement.addBatch(sqlStatement);
				}
			}
			statement.executeBatch();
			statement.close();
		} catch (IOException | SQLException e) {
			con.rollback();
			con.setAutoCommit(true);
			throw new SQLException("Cannot load syncer file: " + e.getLocalizedMessage());
		}
		// Commits only after the batch ran without an exception, then turns auto-commit back on
		// for the caller.
		con.commit();
		con.setAutoCommit(true);

	}

	/**
	 * Uses the same split and transaction as fromFileAsBatch, but runs the statements one at a
	 * time and in order. The connection is closed in every case, including failure, so callers
	 * must not use it afterwards.
	 */
	public static void fromFile(Class<?> caller, Connection con, String path) throws SQLException {

		final String sql;
		try {
			sql = IOUtils.toString(caller.getResourceAsStream(path));
			con.setAutoCommit(false);
			String[] sqlStatements = sql.split(";");
			Statement statement = con.createStatement();
			for (String sqlStatement : sqlStatements) {
				if (!StringUtils.isBlank(sqlStatement)) {
					statement.execute(sqlStatement);
				}
			}
			statement.close();
			con.commit();
		} catch (IOException | SQLException e) {
			con.rollback();
			throw new SQLException("Cannot load syncer file: " + e.getLocalizedMessage());
		} finally {
			if (con != null) {
				con.close();
			}
		}
	}

	public void dropTable(Connection connection, String tablename) throws SQLException {
		PreparedStatement statement = null;
		try {
			// The name is wrapped in double quotes and any embedded quotes are doubled, so it is
			// matched case-sensitively; for example my"tab becomes "my""tab".
			statement = connection.prepareStatement("DROP TABLE \"" + tablename.replace("\"", "\"\"") + "\"");
			statement.executeUpdate();
			statement.close();
		} finally {
			if (statement != null) {
				statement.close();
			}
		}
	}

}
