// Stand-in for the host server's mail envelope: sending puts it in each receiver's mailbox
// relation and prints it on stdout.
package com.teamcenter.rac.kernel;

public class TCComponentEnvelope extends TCComponent {
	public void addReceivers(TCComponent[] receivers) throws TCException {
		for (TCComponent r : receivers) {
			add("listOfReceivers", r);
		}
	}

	public void addAttachments(TCComponent[] attachments) throws TCException {
		for (TCComponent a : attachments) {
			add("contents", a);
		}
	}

	public void send() throws TCException {
		for (TCComponent r : getReferenceListProperty("listOfReceivers")) {
			r.add("mailbox", this);
		}
		System.out.println("Envelope: " + getProperty("object_name") + " -> " + getProperty("listOfReceivers"));
	}
}
