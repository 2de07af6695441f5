package test;

import com.draratro.gemstack.core.CoreAppContext;
import com.draratro.gemstack.core.CoreAppId;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.concurrent.Callable;

/** For tests that act as an application without an xlet: its context, and work done for it. */
public final class AppContexts {
    private AppContexts() {
    }

    /** Application (oid, aid) with an XletClassLoader over urls (unsigned ids: no signature check). */
    public static CoreAppContext make(int key, int oid, int aid, URL[] urls) throws Exception {
	// Reached by reflection; setAccessible lifts the access checks on the constructor and on
	// setAppContext.
	Class xcl = Class.forName("com.draratro.bdjstack.core.XletClassLoader");
	Constructor make = xcl.getConstructor(URL[].class, boolean.class);
	make.setAccessible(true);
	ClassLoader l = (ClassLoader) make.newInstance(urls, Boolean.FALSE);
	CoreAppContext c = new CoreAppContext(key, new CoreAppId(oid, aid), l, null, "/");
	Method set = xcl.getDeclaredMethod("setAppContext", CoreAppContext.class);
	set.setAccessible(true);
	// Links the loader back to the context that holds it.
	set.invoke(l, c);
	return c;
    }

    /** Calls the action with the calling thread working for the application. */
    public static Object as(CoreAppContext c, Callable action) throws Exception {
	// Only the context class loader is saved. Restoring it in finally returns the thread to its
	// former loader, also when the action throws.
	ClassLoader saved = CoreAppContext.getContextClassLoader();
	CoreAppContext.setContext(c);
	try {
	    return action.call();
	} finally {
	    CoreAppContext.setContextClassLoader(saved);
	}
    }
}
