// Stand-in for the host server's envelope type.
package com.teamcenter.rac.kernel;

public class TCComponentEnvelopeType extends TCComponentType {
	public TCComponentEnvelope create(String subject, String message, String envelopeType) throws TCException {
		TCComponentEnvelope envelope = newComponent(TCComponentEnvelope.class, envelopeType);
		envelope.values.put("object_name", subject);
		envelope.values.put("object_desc", message);
		return envelope;
	}
}
