// Stand-in for the host server's role.
package com.teamcenter.rac.kernel;

public class TCComponentRole extends TCComponent {
}
