// Stand-in for the SQL Server JDBC driver of the ERP database. It takes the code's own URL,
// jdbc:sqlserver://HOST:PORT;DatabaseName=DB, and hands on to an in-memory H2 database in SQL
// Server mode named after the host and database, so the same URL reaches the same data within one
// JVM. A new database first runs the class path scripts db/<DB>/schema.sql and db/<DB>/seed.sql.
package com.microsoft.sqlserver.jdbc;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Collections;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;
import java.util.logging.Logger;

import org.h2.tools.RunScript;

public class SQLServerDriver implements Driver {
	static final String PREFIX = "jdbc:sqlserver://";
	private static final Set<String> created = new HashSet<String>();

	static {
		try {
			DriverManager.registerDriver(new SQLServerDriver());
		} catch (SQLException e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	@Override
	public boolean acceptsURL(String url) {
		return url != null && url.startsWith(PREFIX);
	}

	@Override
	public Connection connect(String url, Properties info) throws SQLException {
		if (!acceptsURL(url)) {
			return null;
		}
		String[] parts = url.substring(PREFIX.length()).split(";");
		String host = parts[0].split(":")[0];
		String db = "";
		for (String part : parts) {
			if (part.toLowerCase().startsWith("databasename=")) {
				db = part.substring(part.indexOf('=') + 1);
			}
		}
		String h2 = "jdbc:h2:mem:" + (host + "_" + db).replaceAll("[^A-Za-z0-9_]", "_")
				+ ";MODE=MSSQLServer;DB_CLOSE_DELAY=-1";
		synchronized (created) {
			Connection conn = org.h2.Driver.load().connect(h2, new Properties());
			if (created.add(h2)) {
				run(conn, "db/" + db + "/schema.sql");
				run(conn, "db/" + db + "/seed.sql");
			}
			return conn;
		}
	}

	private static void run(Connection conn, String script) throws SQLException {
		try {
			for (URL url : Collections.list(SQLServerDriver.class.getClassLoader().getResources(script))) {
				try (Reader in = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
					RunScript.execute(conn, in);
				}
			}
		} catch (IOException e) {
			throw new SQLException(script + ": " + e, e);
		}
	}

	@Override
	public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
		return new DriverPropertyInfo[0];
	}

	@Override
	public int getMajorVersion() {
		return 1;
	}

	@Override
	public int getMinorVersion() {
		return 0;
	}

	@Override
	public boolean jdbcCompliant() {
		return false;
	}

	@Override
	public Logger getParentLogger() throws SQLFeatureNotSupportedException {
		throw new SQLFeatureNotSupportedException();
	}
}
