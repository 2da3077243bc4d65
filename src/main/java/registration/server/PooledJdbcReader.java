/*
 * Adapts a Jdbc2 object to the JdbcReader interface. Each query, update, stored-procedure,
 * transaction and row-limit call goes straight to the wrapped Jdbc2, and its result comes back
 * unchanged, so this reader keeps no query state of its own.
 */
package registration.server;

import lanneria.util.ResultObject;

import java.sql.ResultSet;
import java.util.Collection;
import java.util.Vector;

public class PooledJdbcReader implements JdbcReader {
	private Jdbc2 jdbc;
	private IConnectionManager m_connectionManager;

	public PooledJdbcReader(IConnectionManager connectionManager, Jdbc2 jdbc) {
		this.jdbc = jdbc;
		this.m_connectionManager = connectionManager;
	}

	public void commit() {
		jdbc.commit();
	}

	public ResultSet executeSql(String sql) {
		return jdbc.execSQLCommand(sql);
	}

	public String executeSqlString(String sql) {
		return jdbc.execSQLCommandString(sql);
	}

	public Vector executeSqlVector(String sql) {
		return jdbc.execSQLVector(sql);
	}

	public Vector executeStoredProcedure(String procedureSignature) {
		return jdbc.executeStoredProcedure(procedureSignature);
	}

	public int executeStoredProcedureInt(String procedureSignature) {
		return jdbc.executeStoredProcedureInt(procedureSignature);
	}

	public int executeUpdate(String sql) {
		return jdbc.executeUpdate(sql);
	}

	public ResultObject executeUpdate(String sql, Collection inParams, Collection outParams) {
		return jdbc.executeUpdate(sql, inParams, outParams);
	}

	/**
	 * Returns the wrapped object itself, so code that uses it directly shares the auto-commit and
	 * row-limit settings this reader delegates to it.
	 */
	public Jdbc2 getJdbc() {
		return jdbc;
	}

	public int getMaxRowLimit() {
		return jdbc.getMaxRowLimit();
	}

	public boolean isAutoCommit() {
		return jdbc.isAutoCommit();
	}

	/**
	 * Constant true, so every instance reports itself as pooled.
	 */
	public boolean isPooled() {
		return true;
	}

	public void rollback() {
		jdbc.rollback();
	}

	public void setAutoCommit(boolean autoCommit) {
		jdbc.setAutoCommit(autoCommit);
	}

	public void setMaxRowLimit(int maxRowLimit) {
		jdbc.setMaxRowLimit(maxRowLimit);
	}
}
