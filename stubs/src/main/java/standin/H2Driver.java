// Part of the stand-ins: what the JDBC driver stand-ins share. Each takes the code's own URL and
// hands on to an in-memory H2 database in a compatibility mode, named after the URL's host and
// database, so the same URL reaches the same data within one JVM. A new database first runs the
// class path scripts db/<database>/schema.sql (tables that ship with the module that owns them)
// and then db/<database>/seed.sql (the stand-in's data), where they exist.
package standin;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Collections;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;
import java.util.logging.Logger;

import org.h2.tools.RunScript;

public abstract class H2Driver implements Driver {
	private static final Set<String> created = new HashSet<String>();
	private final String prefix;
	private final String mode;

	protected H2Driver(String prefix, String mode) {
		this.prefix = prefix;
		this.mode = mode;
	}

	/** The host and the database that the URL names, from the part after the prefix. */
	protected abstract String[] hostAndDatabase(String rest);

	@Override
	public boolean acceptsURL(String url) {
		return url != null && url.startsWith(prefix);
	}

	@Override
	public Connection connect(String url, Properties info) throws SQLException {
		if (!acceptsURL(url)) {
			return null;
		}
		String[] target = hostAndDatabase(url.substring(prefix.length()));
		String h2 = "jdbc:h2:mem:" + (target[0] + "_" + target[1]).replaceAll("[^A-Za-z0-9_]", "_") + ";MODE=" + mode
				+ ";DB_CLOSE_DELAY=-1";
		synchronized (created) {
			Connection conn = org.h2.Driver.load().connect(h2, info);
			if (created.add(h2)) {
				run(conn, "db/" + target[1] + "/schema.sql");
				run(conn, "db/" + target[1] + "/seed.sql");
			}
			return conn;
		}
	}

	private static void run(Connection conn, String script) throws SQLException {
		try {
			for (URL url : Collections.list(H2Driver.class.getClassLoader().getResources(script))) {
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
