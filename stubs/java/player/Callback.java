/*
 * Stand-in for the Blu-ray player: where the player's native code calls the
 * stack back (JNI ignores Java access), the Java stand-ins call through here.
 */
package player;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.AccessController;
import java.security.PrivilegedAction;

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

    /** A daemon thread of the player's (top thread group, the stack's loader), started. */
    static Thread daemon(final Runnable r, final String name) {
	return (Thread) AccessController.doPrivileged(new PrivilegedAction() {
		public Object run() {
		    ThreadGroup g = Thread.currentThread().getThreadGroup();
		    while (g.getParent() != null) {
			g = g.getParent();
		    }
		    Thread t = new Thread(g, r, name);
		    t.setDaemon(true);
		    t.setContextClassLoader(Callback.class.getClassLoader());
		    t.start();
		    return t;
		}
	    });
    }
}
