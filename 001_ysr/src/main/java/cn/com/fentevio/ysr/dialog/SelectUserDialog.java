/*
 * Lets the user pick a user name, a user id or an organization from the organization tree,
 * depending on type. getValue builds and shows the dialog and then returns value. A double click
 * and the select button run the same selection logic: they fill value, and for users also Dep,
 * before disposing the dialog. Cancel disposes it and leaves both fields as they were. Dep is read
 * afterwards through getUserOfDep.
 */
package cn.com.fentevio.ysr.dialog;

import cn.com.fentevio.ysr.util.CommonUtil;

import com.teamcenter.rac.aif.AbstractAIFDialog;
import com.teamcenter.rac.aif.common.AIFTreeNode;
import com.teamcenter.rac.common.organization.OrgNodeInfo;
import com.teamcenter.rac.common.organization.OrgTreePanel;
import com.teamcenter.rac.common.organization.OrganizationTree;
import com.teamcenter.rac.kernel.TCSession;
import com.teamcenter.rac.ui.common.RACUIUtil;
import com.teamcenter.rac.util.PropertyLayout;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.tree.TreeNode;

/**
 * 说明：人员选择
 */
public class SelectUserDialog extends AbstractAIFDialog {

	private static final long serialVersionUID = 1L;

	/**
	 * Compared against "user", "userid" and "organization"; any other value makes both handlers
	 * close the dialog without setting a result.
	 */
	String type;
	
	/**
	 * Starts as an empty string, which is what getValue returns on cancel or when nothing valid
	 * was picked.
	 */
	private String value = "";
	
	private String Dep="";

	
	JButton buttonSelect = new JButton("选择");
	JButton buttonConcel = new JButton("取消");

	public SelectUserDialog(TCSession session,String type) {
		super(true);
		this.type = type;
		
	}
	
	/**
	 * Only filled by a user pick; it is read after getValue has returned.
	 */
	public String getUserOfDep(){
		return Dep;
	}

	public String getValue() {
		this.setTitle("选择人员");
		JPanel paneMain = new JPanel(new PropertyLayout());
		OrgTreePanel org = new OrgTreePanel(RACUIUtil.getTCSession());
		final OrganizationTree orgTree = org.getOrgTree();

		orgTree.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent event) {
				// Single clicks only change the tree selection; any double click ends the dialog,
				// even on a node that yields no value.
				if (event.getClickCount() == 2) {
					if (type.equals("user") || type.equals("userid")) {
						// Only leaf nodes are treated as users; selecting a group or role node
						// yields no value.
						if (orgTree.getSelectedNode() != null && orgTree.getSelectedNode().isLeaf()) {
							AIFTreeNode node = orgTree.getSelectedNode();
							if(node==null)
								return;
							String userInfo = orgTree.getSelectedNode().getUserObject().toString();
							System.out.println("userInfo1====="+userInfo);
							// For example "Team/Name (uid)" becomes "Name (uid)". Its userName is
							// "Name", and its userID is "uid)" trimmed, with the last character
							// dropped to give "uid". Text without "(" is used as both name and id.
							userInfo = userInfo.substring(userInfo.lastIndexOf("/")+1);
							System.out.println("userInfo2====="+userInfo);
							String userName = userInfo;
							String userID =userInfo;
							if(userInfo.contains("(")){
								userName = userInfo.substring(0, userInfo.indexOf("(")).trim();
								userID = userInfo.substring(userInfo.indexOf("(")+1).trim();
								userID = userID.substring(0,userID.length()-1);
							}
							System.out.println("userID====="+userID);
							System.out.println("userName====="+userName);
							if(type.equals("user")){
								value=userName;
							}else if(type.equals("userid")){
								value=userID;
							}
							
							// Takes the node two levels above the user and keeps the first element
							// split2Vector returns for the "." separator as Dep.
							TreeNode parent = node.getParent();
							if(parent!=null){
								parent = parent.getParent();
								String groupInfo=parent.toString();
								Dep=groupInfo.substring(userInfo.lastIndexOf("/")+1);
								Vector<String> Deps=CommonUtil.split2Vector(Dep, ".");
								Dep=Deps.get(0);
							}	
						}
					} else if (type.equals("organization")) {
						if (orgTree.getSelectedNode() != null) {
							OrgNodeInfo orgNodeInfo = (OrgNodeInfo) orgTree.getSelectedNode().getUserObject();
							// The value is taken only when the node type is 0; other organization
							// nodes leave value unchanged.
							if (orgNodeInfo.getType() == 0) {
								String organization = orgTree.getSelectedNode().toString();
								value=organization;
							}
						}
					}
					disposeDialog();
				}
			}
		});

		JPanel paneButton = new JPanel(new PropertyLayout());
		buttonSelect.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (type.equals("user") || type.equals("userid")) {
					// Same parsing as the double-click handler, so a change to one should be
					// mirrored in the other.
					if (orgTree.getSelectedNode() != null && orgTree.getSelectedNode() != null&& orgTree.getSelectedNode().isLeaf()) {
						AIFTreeNode node = orgTree.getSelectedNode();
						if(node==null)
							return;
						String userInfo = orgTree.getSelectedNode().getUserObject().toString();
						userInfo = userInfo.substring(userInfo.lastIndexOf("/")+1);
						String userName = userInfo;
						String userID =userInfo;
						if(userInfo.contains("(")){
							userName = userInfo.substring(0, userInfo.indexOf("(")).trim();
							userID = userInfo.substring(userInfo.indexOf("(")+1).trim();
							userID = userID.substring(0,userID.length()-1);
						}
						System.out.println("userID====="+userID);
						System.out.println("userName====="+userName);
						if(type.equals("user")){
							value=userName;
						}else if(type.equals("userid")){
							value=userID;
						}
						
						TreeNode parent = node.getParent();
						if(parent!=null){
							parent = parent.getParent();
							String groupInfo=parent.toString();
							Dep=groupInfo.substring(userInfo.lastIndexOf("/")+1);
							Vector<String> Deps=CommonUtil.split2Vector(Dep, ".");
							Dep=Deps.get(0);
						}
					}
				} else if (type.equals("organization")) {
					if (orgTree.getSelectedNode() != null) {
						OrgNodeInfo orgNodeInfo = (OrgNodeInfo) orgTree.getSelectedNode().getUserObject();
						if (orgNodeInfo.getType() == 0) {
							String organization = orgTree.getSelectedNode().toString();
							value=organization;
						}
					}
				} 
				disposeDialog();
			}
		});

		buttonConcel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				disposeDialog();
			}
		});

		// PropertyLayout positions each component by the row and column numbers at the start of
		// its constraint string.
		paneButton.add("1.1.left.center", buttonSelect);
		paneButton.add("1.2.left.center", new JLabel("   "));
		paneButton.add("1.3.left.center", buttonConcel);
		
		org.setPreferredSize(new Dimension(300, 350));
		paneMain.add("1.1.center.center", org);
		paneMain.add("2.1.center.center", paneButton);

		getContentPane().add(paneMain);
		this.pack();
		centerToScreen();
		this.setResizable(false);
		this.setVisible(true);
		// Whatever value holds when setVisible returns is handed back.
		return value;
	}
}
