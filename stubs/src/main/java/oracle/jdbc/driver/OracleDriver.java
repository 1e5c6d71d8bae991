// Stand-in for the Oracle JDBC driver. It takes the code's own URL, jdbc:oracle:thin:@HOST:PORT:SID
// (or @//HOST:PORT/SERVICE), and hands on to an in-memory H2 database in Oracle mode named after
// the host and SID (see standin.H2Driver): its scripts are db/<SID>/schema.sql and seed.sql.
package oracle.jdbc.driver;

import java.sql.DriverManager;
import java.sql.SQLException;

import standin.H2Driver;

public class OracleDriver extends H2Driver {
	static {
		try {
			DriverManager.registerDriver(new OracleDriver());
		} catch (SQLException e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	public OracleDriver() {
		super("jdbc:oracle:thin:@", "Oracle");
	}

	@Override
	protected String[] hostAndDatabase(String rest) {
		// The port is dropped, unlike in the Oracle driver, which connects to it:
		// "//db1:1521/ORCL" gives db1 and ORCL.
		String[] parts = rest.replaceFirst("^//", "").split("[:/]");
		return new String[] { parts[0], parts[parts.length - 1] };
	}
}
