/*
 * Stand-in for the Blu-ray player: where the player's native code calls the
 * stack back (JNI ignores Java access), the Java stand-ins call through here.
 */
package player;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class Callback {

    private Callback() {
    }

    /** Calls method <code>name(types)</code> of class <code>cls</code> on target (null: static). */
    public static Object call(String cls, String name, Class[] types, Object target, Object[] args) {
	try {
	    Method m = Class.forName(cls).getDeclaredMethod(name, types);
	    m.setAccessible(true);
	    return m.invoke(target, args);
	} catch (InvocationTargetException e) {
	    Throwable t = e.getTargetException();
	    if (t instanceof RuntimeException) {
		throw (RuntimeException) t;
	    }
	    if (t instanceof Error) {
		throw (Error) t;
	    }
	    throw new RuntimeException(t);
	} catch (Exception e) {
	    throw new RuntimeException(e);
	}
    }
}
