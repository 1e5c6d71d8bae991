// Stand-in for the host server's type object: finds and creates components of one type in the
// stand-in store.
package com.teamcenter.rac.kernel;

public class TCComponentType extends TCComponent {
	public String getTypeName() {
		return type;
	}

	/** Makes a new stored component of the given stand-in class and type name. */
	<T extends TCComponent> T newComponent(Class<T> clazz, String typeName) throws TCException {
		try {
			T c = clazz.getDeclaredConstructor().newInstance();
			c.init(session, typeName);
			return c;
		} catch (ReflectiveOperationException e) {
			throw new TCException(e.toString());
		}
	}

	public TCPropertyDescriptor getPropertyDescriptor(String name) throws TCException {
		return session.descriptor(type, name);
	}

	@Override
	public String toString() {
		return type;
	}
}
