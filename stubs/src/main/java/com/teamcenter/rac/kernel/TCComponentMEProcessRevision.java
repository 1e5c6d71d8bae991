// Stand-in for the host server's manufacturing process revision.
package com.teamcenter.rac.kernel;

public class TCComponentMEProcessRevision extends TCComponentItemRevision {
}
