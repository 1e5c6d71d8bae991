// Stand-in for the host client's tree node.
package com.teamcenter.rac.aif.common;

import javax.swing.tree.DefaultMutableTreeNode;

public class AIFTreeNode extends DefaultMutableTreeNode {
	private static final long serialVersionUID = 1L;

	public AIFTreeNode(Object userObject) {
		super(userObject);
	}
}
