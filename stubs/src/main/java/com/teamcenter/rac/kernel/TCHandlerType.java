// Stand-in for the host server's workflow handler kinds.
package com.teamcenter.rac.kernel;

public enum TCHandlerType {
	ACTION, RULE
}
