package com.draratro.gemstack.core;

import java.net.URL;
import java.security.ProtectionDomain;

/**
 * Builds the ProtectionDomain of an application. The platform sets its
 * builder at start-up; the launcher gets it to build each xlet's domain.
 */
public abstract class PDBuilder {
    private static PDBuilder builder;

    public static synchronized void set(PDBuilder b) {
	builder = b;
    }

    public static synchronized PDBuilder get() {
	return builder;
    }

    public abstract ProtectionDomain build(URL url, CoreAppId id);

    public abstract ProtectionDomain build(URL url, CoreAppId id,
					   String jarFile, String[] preloadJars);
}
