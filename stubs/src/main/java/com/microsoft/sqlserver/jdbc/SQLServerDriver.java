// Stand-in for the SQL Server JDBC driver of the ERP database. It takes the code's own URL,
// jdbc:sqlserver://HOST:PORT;DatabaseName=DB, and hands on to an in-memory H2 database in SQL
// Server mode named after the host and database (see standin.H2Driver): its scripts are
// db/<DB>/schema.sql and seed.sql.
package com.microsoft.sqlserver.jdbc;

import java.sql.DriverManager;
import java.sql.SQLException;

import standin.H2Driver;

public class SQLServerDriver extends H2Driver {
	static {
		try {
			DriverManager.registerDriver(new SQLServerDriver());
		} catch (SQLException e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	public SQLServerDriver() {
		super("jdbc:sqlserver://", "MSSQLServer");
	}

	@Override
	protected String[] hostAndDatabase(String rest) {
		String[] parts = rest.split(";");
		String db = "";
		for (String part : parts) {
			if (part.toLowerCase().startsWith("databasename=")) {
				db = part.substring(part.indexOf('=') + 1);
			}
		}
		return new String[] { parts[0].split(":")[0], db };
	}
}
