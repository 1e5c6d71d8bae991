// Stand-in for the host server's dataset type definition: named_references[] and, for each,
// file_formats[] from the seed data.
package com.teamcenter.rac.kernel;

public class TCComponentDatasetDefinition extends TCComponent {
	public NamedReferenceContext[] getNamedReferenceContexts() throws TCException {
		String[] refs = getTCProperty("named_references").getStringArrayValue();
		String[] formats = getTCProperty("file_formats").getStringArrayValue();
		NamedReferenceContext[] contexts = new NamedReferenceContext[refs.length];
		for (int i = 0; i < refs.length; i++) {
			contexts[i] = new NamedReferenceContext(refs[i], i < formats.length ? formats[i] : "BINARY");
		}
		return contexts;
	}
}
