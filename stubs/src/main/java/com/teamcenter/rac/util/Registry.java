// Stand-in for the host client's resource registry: the properties file named by the registry
// (a package path plus a base name, or an object's package and its last part) holds its strings
// and the class names it makes instances of. A missing key reads as itself.
package com.teamcenter.rac.util;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.MissingResourceException;
import java.util.Properties;

public class Registry {
	private final String name;
	private final Properties values = new Properties();

	private Registry(String name) {
		this.name = name;
		try (InputStream in = Registry.class.getClassLoader().getResourceAsStream(name.replace('.', '/') + ".properties")) {
			if (in != null) {
				values.load(in);
			}
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	public static Registry getRegistry(String name) {
		return new Registry(name);
	}

	public static Registry getRegistry(Object owner) {
		String pkg = owner.getClass().getPackage().getName();
		return new Registry(pkg + pkg.substring(pkg.lastIndexOf('.')));
	}

	public String getString(String key) {
		return values.getProperty(key, key);
	}

	public Object newInstanceForEx(String key, Object[] args) throws MissingResourceException, ClassNotFoundException,
			NoSuchMethodException, InstantiationException, IllegalAccessException, InvocationTargetException {
		String className = values.getProperty(key);
		if (className == null) {
			throw new MissingResourceException(key, name, key);
		}
		for (Constructor<?> c : Class.forName(className).getConstructors()) {
			if (c.getParameterCount() == args.length) {
				Class<?>[] types = c.getParameterTypes();
				boolean fits = true;
				for (int i = 0; i < args.length; i++) {
					fits &= args[i] == null || types[i].isInstance(args[i]);
				}
				if (fits) {
					return c.newInstance(args);
				}
			}
		}
		throw new NoSuchMethodException(className + " for " + args.length + " arguments");
	}
}
