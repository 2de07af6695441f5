/*
 * Class loader tied to the app context that is current when it is built, exposing that context and
 * taking its protection domain from it.
 */
package org.dvb.lang;

import com.draratro.gemstack.core.CoreAppClassLoader;
import com.draratro.gemstack.core.CoreAppContext;

import java.net.URL;
import java.security.ProtectionDomain;

class DVBClassLoaderImpl 
    extends DVBClassLoader
    implements CoreAppClassLoader {

    public DVBClassLoaderImpl(URL[] urls) {
	super(urls);
    }

    public DVBClassLoaderImpl(URL[] urls, ClassLoader parent) {
	super(urls, parent);
    }

    public CoreAppContext getAppContext() {
	return context;
    }

    ProtectionDomain getProtectionDomain() {
	return context.getProtectionDomain();
    }
    
    /**
     * Set during construction, so it is the creating thread's context.
     */
    private CoreAppContext context = CoreAppContext.getContext();
}
