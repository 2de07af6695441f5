package com.draratro.gemstack.core;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.net.URL;
import java.net.URLClassLoader;

import org.junit.Test;

/** The context rules: a thread works for the application whose loader is its context class loader. */
public class CoreAppContextTest {

    /** An application's class loader, as XletClassLoader is one. */
    static final class AppLoader extends ClassLoader implements CoreAppClassLoader, CoreIxcClassLoader {
	/**
	 * Set after construction, because the context's constructor takes the loader.
	 */
	CoreAppContext context;

	public CoreAppContext getAppContext() {
	    return context;
	}

	public Class findLoadedProxyClass(String name) {
	    return null;
	}

	public Class defineProxyClass(String name, byte[] b) {
	    return null;
	}

	// defines its own copy of a class on the class path
	Class define(Class c) throws java.io.IOException {
	    java.io.InputStream in = c.getResourceAsStream("/" + c.getName().replace('.', '/') + ".class");
	    java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
	    for (int c0; (c0 = in.read()) != -1;) {
		out.write(c0);
	    }
	    in.close();
	    byte[] b = out.toByteArray();
	    // Defining the bytes here, without delegating to the parent, gives a Class distinct from
	    // the class path one, so its instances belong to this loader.
	    return defineClass(c.getName(), b, 0, b.length);
	}
    }

    /**
     * Public, with a public constructor, so newInstance works on the copy, which lies in another
     * loader's runtime package.
     */
    public static final class Plain {
    }

    private static CoreAppContext app(int key) {
	AppLoader l = new AppLoader();
	// Ids 0x4000 + key fall in the signed range; each call makes a new loader and a new context.
	l.context = new CoreAppContext(key, new CoreAppId(1, 0x4000 + key), l, null, "/dsm/00001.jar");
	return l.context;
    }

    @Test
    public void threadSeesItsApplicationThroughItsLoaderAndIsRestored() throws Exception {
	final CoreAppContext a = app(1);
	final CoreAppContext[] seen = new CoreAppContext[3];
	Thread t = new Thread() {
		public void run() {
		    seen[0] = CoreAppContext.getContext();
		    // a loader the application made (child of its loader) still works for it
		    setContextClassLoader(new URLClassLoader(new URL[0], (ClassLoader) a.getIxcClassLoader()));
		    seen[1] = CoreAppContext.getContext();
		}
	    };
	t.setContextClassLoader((ClassLoader) a.getIxcClassLoader());
	t.start();
	t.join();
	assertSame(a, seen[0]);
	assertSame(a, seen[1]);

	// this thread works for the system; switching to an application and back
	assertTrue(CoreAppContext.getContext().isSystem());
	ClassLoader saved = CoreAppContext.getContextClassLoader();
	CoreAppContext b = app(2);
	try {
	    CoreAppContext.setContext(b);
	    assertSame(b, CoreAppContext.getContext());
	    CoreAppContext.setContext(null);
	    assertSame(CoreAppContext.systemContext, CoreAppContext.getContext());
	    CoreAppContext.setContext(a);
	} finally {
	    // Restoring the loader alone restores the context, because the context is found through
	    // the context class loader.
	    CoreAppContext.setContextClassLoader(saved);
	}
	assertSame(CoreAppContext.systemContext, CoreAppContext.getContext());
    }

    @Test
    public void objectsBelongToTheirClassLoadersApplication() throws Exception {
	CoreAppContext a = app(3);
	Object own = ((AppLoader) a.getIxcClassLoader()).define(Plain.class).newInstance();
	assertSame(a, CoreAppContext.getContext(own));
	// A context maps to itself although its class is a system class.
	assertSame(a, CoreAppContext.getContext(a));
	assertSame(CoreAppContext.systemContext, CoreAppContext.getContext(new Plain()));
	assertSame(CoreAppContext.systemContext, CoreAppContext.getContext(null));
    }
}
