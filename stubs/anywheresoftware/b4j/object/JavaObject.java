// Stand-in for the anywheresoftware.b4j.object.JavaObject wrapper, written from the calls that b4a.example2.main makes.
package anywheresoftware.b4j.object;

import java.lang.reflect.Method;

/** Reaches a class's static fields and methods by reflection. */
public class JavaObject {
	private Class<?> type;

	public JavaObject InitializeStatic(String className) throws ClassNotFoundException {
		type = Class.forName(className);
		return this;
	}

	public Object GetField(String field) throws Exception {
		return type.getField(field).get(null);
	}

	/** Runs the public static method with that name and as many parameters as given. */
	public Object RunMethod(String method, Object[] params) throws Exception {
		Object[] args = params == null ? new Object[0] : params;
		// The first public method with this name and parameter count is taken, whatever the
		// argument types, so among overloads of equal length the choice is by declaration order
		// and invoke may throw IllegalArgumentException; the library's JavaObject also checks that
		// the argument types fit.
		for (Method m : type.getMethods()) {
			if (m.getName().equals(method) && m.getParameterTypes().length == args.length)
				return m.invoke(null, args);
		}
		throw new NoSuchMethodException(type.getName() + "." + method);
	}
}
