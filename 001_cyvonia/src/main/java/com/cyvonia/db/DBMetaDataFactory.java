/*
 * Picks the DBMetaData implementation for a live JDBC connection by matching substrings of the
 * lowercased product name that the driver reports.
 */
package com.cyvonia.db;

import com.cyvonia.db.impl.DB2DBMetaData;
import com.cyvonia.db.impl.MySQLDBMetaData;
import com.cyvonia.db.impl.OracleDBMetaData;
import com.cyvonia.db.impl.SQLServerDBMetaData;
import com.cyvonia.db.impl.SybaseDBMetaData;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.SQLException;

public class DBMetaDataFactory {
	public static DBMetaData initDBMetaData(Connection conn) throws SQLException {
		DatabaseMetaData metadata=conn.getMetaData();
		String dbname = metadata.getDatabaseProductName().toLowerCase();
		// The checks run in order and the first match wins; either "sqlserver" or "sql server"
		// selects the SQL Server dialect.
		if ((dbname.indexOf("sqlserver") != -1) || (dbname.indexOf("sql server") != -1))
			return new SQLServerDBMetaData(metadata);
		else if (dbname.indexOf("oracle") != -1)
			return new OracleDBMetaData(metadata);
		else if (dbname.indexOf("db2") != -1)
			return new DB2DBMetaData(metadata);
		else if ((dbname.indexOf("adaptive") != -1) || (dbname.indexOf("sybase") != -1))
			return new SybaseDBMetaData(metadata);
		else if (dbname.indexOf("mysql") != -1)
			return new MySQLDBMetaData(metadata);
		// Null when no known name matches, so callers must check before use.
		return null;
	}
}
