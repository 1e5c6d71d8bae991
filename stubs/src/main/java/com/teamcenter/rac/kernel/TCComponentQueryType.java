// Stand-in for the host server's query type: finds saved queries by query_name.
package com.teamcenter.rac.kernel;

public class TCComponentQueryType extends TCComponentType {
	/** The stand-in reads the store on every find, so there is nothing cached. */
	public void clearCache() throws TCException {
	}

	public TCComponent find(String queryName) throws TCException {
		for (TCComponentQuery q : session.all(TCComponentQuery.class)) {
			if (q.getProperty("query_name").equals(queryName)) {
				return q;
			}
		}
		return null;
	}
}
