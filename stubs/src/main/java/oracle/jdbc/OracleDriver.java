// Stand-in for the Oracle JDBC driver under its other class name: the same as
// oracle.jdbc.driver.OracleDriver (H2 in Oracle mode behind the code's own URL).
package oracle.jdbc;

public class OracleDriver extends oracle.jdbc.driver.OracleDriver {
}
