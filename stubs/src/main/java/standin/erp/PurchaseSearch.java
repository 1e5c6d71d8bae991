// Stand-in for the ERP's stored procedure that the purchasing board calls (the preference
// YSR_ERPPurchSearchDialog_ERPServerInfo names it; db/ERP/schema.sql declares it as an H2 function
// alias in schema dbo). Like the ERP's procedure, it takes the board's whole search condition as
// its one parameter and returns the purchase rows that meet it, by order and line.
package standin.erp;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

public final class PurchaseSearch {
	private PurchaseSearch() {
	}

	public static ResultSet search(Connection conn, String where) throws SQLException {
		// The procedure builds its statement from the condition text, as the ERP's does.
		return conn.createStatement().executeQuery("SELECT * FROM PURCHASE"
				+ (where == null || where.trim().isEmpty() ? "" : " WHERE " + where) + " ORDER BY CGDID, HH");
	}
}
