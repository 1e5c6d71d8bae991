// Stand-in for the host server's answer of a service call: the partial errors it reports.
package com.teamcenter.rac.kernel;

import java.util.ArrayList;
import java.util.List;

public class ServiceData {
	public static class PartialError {
		private final String[] messages;

		PartialError(String[] messages) {
			this.messages = messages;
		}

		public String[] getMessages() {
			return messages.clone();
		}
	}

	private final List<PartialError> errors = new ArrayList<PartialError>();

	public void addError(String... messages) {
		errors.add(new PartialError(messages));
	}

	public int sizeOfPartialErrors() {
		return errors.size();
	}

	public PartialError getPartialError(int index) {
		return errors.get(index);
	}
}
