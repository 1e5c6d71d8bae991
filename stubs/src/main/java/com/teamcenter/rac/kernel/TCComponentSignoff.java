// Stand-in for the host server's signoff of a workflow task: owning_user names who signs.
package com.teamcenter.rac.kernel;

public class TCComponentSignoff extends TCComponent {
}
