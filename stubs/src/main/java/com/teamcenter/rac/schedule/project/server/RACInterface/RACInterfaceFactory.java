// Stand-in for the host client's factory of schedule interfaces: one interface a schedule.
package com.teamcenter.rac.schedule.project.server.RACInterface;

import com.teamcenter.rac.kernel.TCComponent;
import com.teamcenter.rac.kernel.TCSession;

import java.util.HashMap;
import java.util.Map;

/**
 * Each interface is made on first request and then reused, keeping its dependency cache; the
 * session is ignored.
 */
public class RACInterfaceFactory {
	private static final RACInterfaceFactory SINGLETON = new RACInterfaceFactory();
	private final Map<TCComponent, RACInterface> interfaces = new HashMap<TCComponent, RACInterface>();

	public static RACInterfaceFactory singleton() {
		return SINGLETON;
	}

	public synchronized RACInterface getRACInterface(TCSession session, TCComponent schedule) {
		return interfaces.computeIfAbsent(schedule, s -> new RACInterface());
	}
}
