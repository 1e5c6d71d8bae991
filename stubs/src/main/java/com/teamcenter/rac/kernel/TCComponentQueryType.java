// Stand-in for the host server's query type: finds saved queries by query_name.
package com.teamcenter.rac.kernel;

public class TCComponentQueryType extends TCComponentType {
	public TCComponent find(String queryName) throws TCException {
		for (TCComponentQuery q : session.all(TCComponentQuery.class)) {
			if (q.getProperty("query_name").equals(queryName)) {
				return q;
			}
		}
		return null;
	}
}
