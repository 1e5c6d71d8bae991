// Stand-in for the host client's organisation tree: groups, their roles and the users in them.
package com.teamcenter.rac.common.organization;

import com.teamcenter.rac.aif.common.AIFTreeNode;

import javax.swing.JTree;
import javax.swing.tree.TreePath;

public class OrganizationTree extends JTree {
	private static final long serialVersionUID = 1L;

	OrganizationTree(AIFTreeNode root) {
		super(root);
		setRootVisible(false);
		setShowsRootHandles(true);
	}

	public AIFTreeNode getSelectedNode() {
		TreePath path = getSelectionPath();
		return path == null ? null : (AIFTreeNode) path.getLastPathComponent();
	}
}
