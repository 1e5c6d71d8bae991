// Stand-in for the host client's organisation panel, built from the store's groups, roles and
// group members: group "full name" > role > "user name (user id)".
package com.teamcenter.rac.common.organization;

import com.teamcenter.rac.aif.common.AIFTreeNode;
import com.teamcenter.rac.kernel.TCComponentGroup;
import com.teamcenter.rac.kernel.TCComponentGroupMember;
import com.teamcenter.rac.kernel.TCComponentRole;
import com.teamcenter.rac.kernel.TCComponentUser;
import com.teamcenter.rac.kernel.TCException;
import com.teamcenter.rac.kernel.TCSession;

import java.awt.BorderLayout;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class OrgTreePanel extends JPanel {
	private static final long serialVersionUID = 1L;
	private final OrganizationTree tree;

	public OrgTreePanel(TCSession session) {
		super(new BorderLayout());
		AIFTreeNode root = new AIFTreeNode("organization");
		Map<TCComponentGroup, AIFTreeNode> groups = new HashMap<TCComponentGroup, AIFTreeNode>();
		Map<String, AIFTreeNode> roles = new HashMap<String, AIFTreeNode>();
		try {
			// The tree is built at once from group members only, so a group or role with no member
			// is missing here, whereas the host client's panel also lists groups that have no
			// members.
			for (TCComponentGroupMember m : session.all(TCComponentGroupMember.class)) {
				TCComponentGroup group = m.getGroup();
				TCComponentRole role = m.getRole();
				TCComponentUser user = m.getUser();
				AIFTreeNode groupNode = groups.get(group);
				if (groupNode == null) {
					groupNode = new AIFTreeNode(new OrgNodeInfo(0, group, group.getFullName()));
					groups.put(group, groupNode);
					root.add(groupNode);
				}
				String roleKey = group.getUid() + "/" + role.getUid();
				AIFTreeNode roleNode = roles.get(roleKey);
				if (roleNode == null) {
					roleNode = new AIFTreeNode(new OrgNodeInfo(1, role, role.toString()));
					roles.put(roleKey, roleNode);
					groupNode.add(roleNode);
				}
				roleNode.add(new AIFTreeNode(new OrgNodeInfo(2, user, user.toString())));
			}
		} catch (TCException e) {
			throw new IllegalStateException(e);
		}
		tree = new OrganizationTree(root);
		add(new JScrollPane(tree), BorderLayout.CENTER);
	}

	public OrganizationTree getOrgTree() {
		return tree;
	}
}
