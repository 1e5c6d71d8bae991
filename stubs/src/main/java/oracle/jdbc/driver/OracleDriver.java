// Stand-in for the Oracle JDBC driver. It takes the code's own URL, jdbc:oracle:thin:@HOST:PORT:SID
// (or @//HOST:PORT/SERVICE), and hands on to an in-memory H2 database in Oracle mode named after
// the host and SID, so the same URL reaches the same data within one JVM. A new database first
// runs the class path scripts db/<SID>/schema.sql (tables that ship with the module that owns
// them) and then db/<SID>/seed.sql (the stand-in's data), where they exist.
package oracle.jdbc.driver;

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

public class OracleDriver implements Driver {
	static final String PREFIX = "jdbc:oracle:thin:@";
	private static final Set<String> created = new HashSet<String>();

	static {
		try {
			DriverManager.registerDriver(new OracleDriver());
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
		String[] parts = url.substring(PREFIX.length()).replaceFirst("^//", "").split("[:/]");
		String host = parts[0];
		String sid = parts[parts.length - 1];
		String h2 = "jdbc:h2:mem:" + (host + "_" + sid).replaceAll("[^A-Za-z0-9_]", "_")
				+ ";MODE=Oracle;DB_CLOSE_DELAY=-1";
		synchronized (created) {
			Connection conn = org.h2.Driver.load().connect(h2, info);
			if (created.add(h2)) {
				run(conn, "db/" + sid + "/schema.sql");
				run(conn, "db/" + sid + "/seed.sql");
			}
			return conn;
		}
	}

	private static void run(Connection conn, String script) throws SQLException {
		for (URL url : resources(script)) {
			try (Reader in = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
				RunScript.execute(conn, in);
			} catch (IOException e) {
				throw new SQLException(script + ": " + e, e);
			}
		}
	}

	private static Iterable<URL> resources(String name) throws SQLException {
		try {
			return Collections.list(OracleDriver.class.getClassLoader().getResources(name));
		} catch (IOException e) {
			throw new SQLException(name + ": " + e, e);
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
