package com.draratro.bdjstack.core;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.JarURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.security.AccessControlException;
import java.security.AccessController;
import java.security.Permission;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.EmptyStackException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Stack;
import java.util.StringTokenizer;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

class URLClassPath {
    /* The original search path of URLs. */
    private Stack urls = new Stack();

    /* The resulting search path of Loaders. */
    private ArrayList loaders = new ArrayList();

    /* Map of all URLs which have been opened, whether by a Loader
     * ended up on the URL Stack or not. */
    private HashMap lmap = new HashMap();

    /* Flag which indicates whether we should verify jar files */
    private boolean verify;

    /* The ClassLoader that uses this ClassPath; used for caching */
    private ClassLoader loader;

    /* map of opened Jar Files */
    private static Hashtable jarFileMap = new Hashtable();

    /* Map of BDJarVerifier objects */
    private static Hashtable verifierMap = new Hashtable();

    /* map of the ClassLoaders that use a particular Jar File */
    private static Hashtable classLoaderMap = new Hashtable();

    /**
     * Creates a new URLClassPath for the given URLs. The URLs will be
     * searched in the order specified for classes and resources. A URL
     * with the "jar" protocol is searched below the entry path that
     * follows "!/"; any other URL is opened as a JAR file.
     *
     * If the verify argument is true, the jar files are checked with
     * a BDJarVerifier.
     */
    URLClassPath(URL[] urls, boolean verify, ClassLoader loader) {
        push(urls);
        this.verify = verify;
        this.loader = loader;
    }
	
    /**
     * Finds the resource with the specified name on the URL search path. 
     * Checks parameter to determine whether to perform a permissions
     * check on the object.
     * 
     * @param name the name of the resource
     * @param check whether to perform a permissions check on the object
     * @return a Resource, or null if not found
     */
    Resource getResource(String name, boolean check) {
        Loader loader;
        // getLoader may open further jars while this loop runs. The loop stops at the first null,
        // which means the search path is exhausted.
        for (int i = 0; (loader = getLoader(i)) != null; i++) {
            Resource res = loader.getResource(name, check);
            if (res != null)
                return res;
        }
        return null;
    }

    /**
     * Finds the resource with the specified name on the URL search path. 
     * Calls getResource( name, true )
     *
     * @param name the name of the resource
     * @return a Resource, or null if not found
     */
    Resource getResource(String name) {
        return getResource(name, true);
    }

    /**
     * Returns the Loader at the speficied position in the URL search path.
     */
    private synchronized Loader getLoader(int index) {
        // Loaders are created lazily. Each call opens jars only until the requested position
        // exists, and returns null once the stack is empty and the position was never reached.
        while (loaders.size() < index + 1) {
            // Pop the next URL from the URL search path
            URL url;
            synchronized (urls) {
                try {
                    url = (URL)urls.pop();
                } catch (EmptyStackException e) {
                    return null;
                }
            }

            // If a Loader for the URL already exists, then there's no
            // point in creating another Loader for it. If one doesn't 
            // exist, create one and cache it.
            if (lmap.containsKey(url)) {
                // Index jars are entered in lmap with a null value by JarLoader, so containsKey is
                // true and they are skipped here. They are opened only on demand through the
                // index.
                continue;
            }
            // A Class-Path is pushed before this loader is added, so the jars it names are
            // searched right after this one and ahead of the URLs still waiting on the stack.
            Loader loader;
            try {
                loader = getLoader(url);
                
                // The Loader could have a Class-Path, which we add to the search path
                URL[] urls = loader.getClassPath();
                if (urls != null)
                    push(urls);
            } catch (IOException e) {
                // Skip this URL if we couldn't create a Loader
                continue;
            }
            loaders.add(loader);
            lmap.put(url, loader);
        }
        return (Loader)loaders.get(index);
    }
	
    /**
     * Returns the appropriate Loader for a given URL.
     */
    private Loader getLoader(final URL url) throws IOException {
        try {
            return (Loader)AccessController.doPrivileged
                (new PrivilegedExceptionAction() {
                        public Object run() throws IOException {
                            if ("jar".equals(url.getProtocol())) {
                                String urlString = url.toString();
                                // The entry path after "!/" becomes the base path. For
                                // "jar:file:/a/b.jar!/lib/" it is "lib/".
                                String basepath = urlString.substring(urlString.indexOf("!/")+2);
                                return new JarLoaderWithBase(url, lmap, basepath, verify, loader);
                            } else {
                                return new JarLoader(url, lmap, verify, loader);
                            }
                        }
                    });
        } catch (PrivilegedActionException e) {
            // run() can throw only IOException, so the wrapped checked exception is always one and
            // the cast holds.
            throw (IOException)e.getException();
        }
    }

    /* 
     * Pushes the specified URLs onto the list of unopened URLs.
     */
    private void push(URL[] us) {
        // The stack is locked separately because the constructor pushes without holding the
        // instance lock that getLoader(int) holds.
        synchronized (urls) {
            // Pushing in reverse leaves the first URL on top of the stack, so URLs are popped and
            // searched in the order given. URLs pushed later (a jar's Class-Path) sit above the
            // remaining ones and are searched before them.
            for (int i = us.length - 1; i >= 0; --i) {
                urls.push(us[i]);
            }
        }
    }

    /**
     * Convenience method, same as check().
     *
     * @param url the URL
     * @return the URL if okay, null if not
     */
    URL checkURL(URL url) {
        try {
            check(url);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return url;
    }

    /* 
     * Check whether the resource at the specified URL is allowed to be 
     * accessed.
     *
     * This method checks to make sure the current executing context
     * has the permissions necessary to connect to the specified URL.
     *
     * @param url the URL
     * @exception SecurityException if the entity is not allowed
     *  to access the URL
     */
    static void check(URL url) throws IOException {
        // With no security manager installed this does nothing and never opens a connection.
        SecurityManager security = System.getSecurityManager();
        if (security != null) {
            URLConnection urlConnection = url.openConnection();
            Permission perm = urlConnection.getPermission();

            // A connection that reports no permission is allowed without a check.
            if (perm != null) {
                try {
                    security.checkPermission(perm);
                } catch (SecurityException se) {
                    throw se;
                }
            }
        }
    }

    /**
     * The method returns the JarFile instance for the given path using
     * a Hashtable(called jarFileMap) as a Cache. If the JarFile is not
     * already opened and is not already in the hashtable
     * we create an instance of the JarFile here, put it in the hashtable
     * and return to the caller. But if the same JarFile is already present 
     * in the hashtable then instead of creating a new JarFile instance we 
     * simply use the one from the hashtable. Also, in this case we have to
     * preserve the ClassLoader which is trying to get hold of this JarFile(
     * because at the time of cleanup, we don't want to cleanup a JarFile 
     * shared by two ClassLoaders) - for this we keep a mapping from the path 
     * to a HashSet of ClassLoaders. When the shared JarFile is cleaned up by all 
     * the ClassLoaders the entries are removed from the jarFileMap, the
     * verifierMap and the classLoaderMap.
     *
     * @param path The filename of the JAR file.
     * @param verify Indicates whether the JAR file should be verified.
     * @param loader The ClassLoader that uses the JAR file.
     * @return JarFile object.
     */
    static synchronized JarFile getJarFileFromMap( String path, boolean verify, ClassLoader loader ) throws IOException {
        JarFile jarfile;

        WeakReference jarRef = (WeakReference)jarFileMap.get( path );
        // A cleared reference counts as a miss. The jar is reopened, and the fresh loader set
        // replaces the earlier one for this path.
        if ( jarRef != null && jarRef.get() != null ) {
            
            // jarFileMap and classLoaderMap are filled together and removed together under this
            // class lock. A live jar reference therefore always has a loader set.
            HashSet clSet = (HashSet)classLoaderMap.get( path );
            clSet.add( loader );
            
            jarfile = (JarFile)jarRef.get();
        }
        else {
            // The verify flag is passed to JarFile, which checks entry signatures as the entries
            // are read.
            jarfile = new JarFile( path, verify );
            jarFileMap.put( path, new WeakReference( jarfile ) );
            
            HashSet clSet = new HashSet();
            clSet.add( loader );
            classLoaderMap.put( path, clSet );

        }
        
        return jarfile;
    }
    
    /**
     * Cleanup is called from the ClassLoader to clean the JarFile 
     * related resources.
     */
    static synchronized void cleanup( ClassLoader loader ) {
        Enumeration keys = classLoaderMap.keys();
        while ( keys.hasMoreElements() ) {
            String path = (String)keys.nextElement();
            HashSet clSet = (HashSet)classLoaderMap.get( path );
            // A loader can share several jars, so every path is scanned. A path's entries in all
            // three maps are dropped only when its last loader leaves.
            if ( clSet != null && clSet.contains( loader ) ) {
                clSet.remove( loader );
                
                // The last ClassLoader to use this HashSet is 
                // cleaning up - so we remove all other references 
                // to this HashSet. 
                if( clSet.size() == 0 ) { 
                    jarFileMap.remove( path );
                    verifierMap.remove( path );
                    classLoaderMap.remove( path );
                }
            }
        }
    }
    
    /**
     * removes the created maps
     */
    static synchronized void clearMap() {
        jarFileMap.clear();
        verifierMap.clear();
        classLoaderMap.clear();
    }

    /* Return the BDJarVerifier object for a code base.
     * BDJarVerifier is cached for an individual class path component(e.g. Jar file)
     * This method create a BDJarVerifier for a jar file if its entry has not been 
     * loaded yet, or return its existing BDJarVerifier.
     *
     * @param url  The code base URL component.
     * @return BDJarVerifier object.
     */

    static synchronized BDJarVerifier getJarVerifier ( URL url ){
        BDJarVerifier jarVerifier;
        // Verifiers are cached per URL path and held weakly. One that has been collected is built
        // again on the next request.
        WeakReference jarRef = (WeakReference)verifierMap.get( url.getPath() );
        if ( jarRef != null && jarRef.get() != null ) {                
            jarVerifier = (BDJarVerifier)jarRef.get();
        }
        else {
            jarVerifier = new BDJarVerifier( url );
            verifierMap.put( url.getPath(), new WeakReference( jarVerifier ) );
        }
        return jarVerifier;
    }

    /**
     * The URLClassPath uses Loaders only internally; Loaders are not
     * returned to the UCLoader.
     */
    private static class Loader {
        private final URL base;

        Loader(URL url) {
            base = url;
        }
		
        /**
         * Returns the base URL for this Loader.
         */
        URL getBaseURL() {
            return base;
        }

        /**
         * Returns the Resource for the specified name relative to the base URL.
         */
        Resource getResource(final String name, boolean check) {
            final URL url;
			
            try {
                url = new URL(base, name);
            } catch (MalformedURLException e) {
                // A name that cannot be resolved against the base is an argument error. A denied
                // check or a failed connection only means the resource is not found.
                throw new IllegalArgumentException("name");
            }

            final URLConnection uc;
            try {
                if (check) {
                    URLClassPath.check(url);
                }
                uc = url.openConnection();
            } catch (Exception e) {
                return null;
            }

            return new Resource() {
                    String getName() { return name; }
                    URL getURL() { return url; }
                    URL getCodeSourceURL() { return base; }
                    InputStream getInputStream() throws IOException 
                    {
                        return uc.getInputStream();                      
                    }
                    int getContentLength() throws IOException 
                    {
                        return uc.getContentLength();
                    }
					
                };
        }

        /**
         * Same as getResource( name, true ).
         */
        Resource getResource( final String name ) {
            return getResource( name, true );
        }

        /**
         * Returns the Class-Path specified in the manifest.
         */
        URL[] getClassPath() throws IOException {
            return null;
        }
    }

    /**
     * Inner class used to represent a Loader of resources from a JAR file.
     */
    private static class JarLoader extends Loader {
        private JarFile jar;
        private URL csu;
        private JarIndex index;
        private HashMap lmap;
        private boolean verify;
        private BDJarVerifier verifier = null;
        private ClassLoader loader;

        /**
         * Create a JarLoader for the specified URL. This method may throw
         * an IOException if computing the File for the URL fails.
         */
        JarLoader( URL url, HashMap map , boolean verify, ClassLoader loader ) throws IOException {
            // The base URL addresses the jar's root: "file:/a/b.jar" becomes
            // "jar:file:/a/b.jar!/". Names resolved against it become entry URLs.
            super(new URL("jar", "", -1, new StringBuffer(url.toString())
                          .append( "!/").toString()));

            this.verify = verify;
            this.loader = loader;
            if (verify) {
                verifier = URLClassPath.getJarVerifier( url );
            }

            jar = getJarFile(url);
            index =JarIndex.getJarIndex(jar);
            csu = url;
            lmap = map;
            if (index != null) {
                String indexJars[] = index.getJarFiles();
                for (int i=0; i < indexJars.length; i++) {
                    try {
                        URL jarURL = new URL(csu, indexJars[i]);
                        // A null value marks the URL as known to the search path without opening
                        // it. getResource creates the loader when the index first points to this
                        // jar.
                        lmap.put(jarURL, null);
                    } catch (MalformedURLException ex) {
                    }
                }
            }
        }
		
        /*
         * Returns the JAR file for the specified URL. Local files are
         * shared through the jarFileMap cache.
         */
        private JarFile getJarFile(URL url) throws IOException {
            // Local jars go through the shared cache keyed by the native path. For "file:/a/b.jar"
            // the key is "/a/b.jar" on Unix and "\a\b.jar" on Windows.
            if ("file".equals(url.getProtocol())) {
                String path = url.getFile().replace('/', File.separatorChar);
                // A missing file throws, and getLoader(int) then skips this URL.
                if ( !( new File( path ) ).exists() ) {
                    throw new FileNotFoundException(path);
                } 
                return URLClassPath.getJarFileFromMap( path, verify, loader );                
            }
            // Jars reached by other protocols are opened through the jar connection of the base
            // URL and are not shared through jarFileMap.
            return ((JarURLConnection)getBaseURL().openConnection()).getJarFile();
        }

        /**
         * Returns the index of this JarLoader if it exists.
         */
        JarIndex getIndex() {
            return index;
        }
		
        /**
         * Returns the JAR Resource for the specified name.
         */
        Resource getResource(final String name, boolean check) {
            final URL url;
            final JarEntry entry = jar.getJarEntry(name);
            if (entry != null) {

                try {
                    url = new URL(getBaseURL(), name);
                    if (check) {
                        URLClassPath.check(url);
                    }
                } catch (MalformedURLException e) {
                    return null;
                } catch (IOException e) {
                    return null;
                } catch (AccessControlException e) {
                    return null;
                }

                return new Resource() {
                        String getName() {return name;}
                        URL getURL() { return url; }
                        URL getCodeSourceURL() { return csu; }
                        InputStream getInputStream() throws IOException 
                        {
                            return jar.getInputStream(entry);
                        }
						
                        int getContentLength() 
                        {
                            // JarEntry.getSize returns -1 when the size is unknown, and that value
                            // is passed on as-is.
                            return (int)entry.getSize();
                        }
                        
                        Manifest getManifest() throws IOException 
                        {
                            return jar.getManifest();
                        }
                        
                        Certificate[] getCertificates()
                        {
                            return entry.getCertificates();
                        }

                        // Always false when the class path was built with verify off, because no
                        // verifier exists then.
                        boolean isBDJVerified() {                                
                            if (verifier != null)
                                return verifier.isVerifiedEntry(name);                                
                            else
                                return false;
                        }
						
                    };
            } else if (index == null) {
                return null;
            } else {
                LinkedList jarList;
                if ((jarList=index.get(name))  == null)
                    return null;
                Iterator jarsIter = jarList.iterator();
				
                // Try each jar file the index lists for this name.
                while(jarsIter.hasNext()) {
                    try {
                        Loader newLoader;
                        String jarName = (String)jarsIter.next();
                        URL jarURL = new URL(csu, jarName);
                        // A null result covers both a URL never seen and an index placeholder. In
                        // either case a loader is created and stored in the lmap shared by all
                        // loaders of this class path.
                        if ((newLoader = (Loader)lmap.get(jarURL)) == null) {
                            /* Create a Loader for this URL and cache it
                             * in lmap, so that later getResource calls
                             * can reuse it.
                             */
                            final URL finalUrl = jarURL;
                            newLoader = (Loader)AccessController.doPrivileged(
                                                                                 new PrivilegedExceptionAction() {
                                                                                         public Object run() throws IOException {
                                                                                             return new JarLoader(finalUrl, 
                                                                                                                  lmap, verify, loader);
                                                                                         }
                                                                                     }
                                                                                 );
                            
                            JarIndex newIndex = ((JarLoader)newLoader).getIndex();
                            if (newIndex != null) {
                                // The directory part of the listed name is passed to merge.
                                // "lib/x.jar" gives "lib/", and a bare "x.jar" gives null.
                                int position = jarName.lastIndexOf("/");
                                /* Merge the index files
                                 */
                                newIndex.merge(this.index, (position == -1 ? 
                                                            null : jarName.substring(0, position + 1)));
                            }
                            lmap.put(jarURL, newLoader);
                        }
						
                        // The index can list this jar itself for a name it does not contain.
                        // Delegating to ourselves would recurse without end.
                        if (newLoader == this) {
                            /* If the loader represented by the new URL is not
                             * in the urls and is the same as this loader,
                             * it means that the resource is not found
                             * at the URL described in the index
                             * but there is a real loader that is associated
                             * with this new URL, to prevent being
                             * stuck in an infinite loop, we do not
                             * delegate this getResource call to this 
                             * new loader (which is same as this loader)
                             */
                            continue;
                        }
						
                        Resource result;
                        if ((result=newLoader.getResource(name, check)) != null) {
                            return result;
                        }
                    } catch (PrivilegedActionException e) {
                    } catch (MalformedURLException e) {
                    }
                }
				
                /* The class being sought has not been found in
                 * any of the extensions listed in the INDEX
                 * This should not happen!
                 */
                throw new RuntimeException("Invalid index!");
            }
        }

        /**
         * Returns the Class-Path specified in the manifest.
         */
        URL[] getClassPath() throws IOException {			
            // When a jar has an index, its Class-Path attribute is ignored. Only the index decides
            // which other jars are searched.
            if (index != null) {
                return null;
            }
			
            Manifest manifest = jar.getManifest();
            if (manifest != null) {
                Attributes attr = manifest.getMainAttributes();
                if (attr != null) {
                    String classpath = attr.getValue(Attributes.Name.CLASS_PATH);
                    if (classpath != null) {
                        // Entries are resolved against the jar file's URL, so relative ones are
                        // its siblings. With csu "file:/a/b.jar", the value "c.jar d/" gives
                        // "file:/a/c.jar" and "file:/a/d/".
                        return parseClassPath(csu, classpath);
                    }
                }
            }
			
            return null;
        }
		
        /**
         * Parses value of the Class-Path manifest attribute and returns
         * as an array of URL objects.
         */
        private URL[] parseClassPath(URL base, String value) 
            throws MalformedURLException {
            // Tokens are split on whitespace. countTokens is read before any token is consumed, so
            // the array fits exactly. A blank value yields a zero-length array, and one malformed
            // entry fails the whole attribute.
            StringTokenizer st = new StringTokenizer(value);
            URL[] urls = new URL[st.countTokens()];
            int i = 0;
            while (st.hasMoreTokens()) {
                String path = st.nextToken();
                urls[i] = new URL(base, path);
                i++;
            }
            return urls;
        }
    }

    private static class JarLoaderWithBase extends Loader {
	private JarFile jar;
        private URL csu;
        private JarIndex index;
        private HashMap lmap;
        private String basepath;
        private boolean verify;
        private BDJarVerifier verifier = null;
        private ClassLoader loader;

        /**
         * Create a JarLoader for the specified URL. This method may throw
         * an IOException if computing the File for the URL fails.
         */
	JarLoaderWithBase( URL url, HashMap map, String basePath, boolean verify, ClassLoader loader ) throws IOException 
	{
	    // Dropping the leading "jar:" and re-adding it through the "jar" protocol keeps the entry
	    // path in the base URL. "jar:file:/a/b.jar!/lib/" stays "jar:file:/a/b.jar!/lib/".
	    super(new URL("jar", "", -1, url.toString().substring(4)));
            
	    // strip the "jar:" prefix and the entry path to get the jar file URL
	    String spec = url.toString();
	    // For "jar:file:/a/b.jar!/lib/" this gives "file:/a/b.jar". The jar file itself is the
	    // code source and the key for the verifier and file caches.
	    URL jarUrl = new URL( spec.substring( 4, spec.indexOf( "!/" ) ) );

            this.verify = verify;
            this.loader = loader;
            if (verify) {
                verifier = URLClassPath.getJarVerifier( jarUrl );
            }
            
            this.jar = getJarFile( jarUrl );
            this.basepath = basePath;
	    this.index = JarIndex.getJarIndex(jar);
	    this.csu = jarUrl;
	    this.lmap = map;

	    if (index != null) {
                String indexJars[] = index.getJarFiles();
                for (int i=0; i < indexJars.length; i++) {
                    try {
                        URL jarURL = new URL(csu, indexJars[i]);

                        // Set the Loader for the index class path to null.
                        lmap.put(jarURL, null);
                    } catch (MalformedURLException ex) {
                    }
                }
	    }
		
	} // end inner class constructor
        
    /*
     * Returns the JAR file for the specified URL. Local files are shared
     * through the jarFileMap cache.
     */
        private JarFile getJarFile(URL url) throws IOException 
        {
            if ("file".equals(url.getProtocol())){
                String path = url.getFile().replace('/', File.separatorChar);
                if (!new File(path).exists()) {
                    throw new FileNotFoundException(path);
                }
                return URLClassPath.getJarFileFromMap( path, verify, loader );                
            }
	    return ((JarURLConnection)getBaseURL().openConnection()).getJarFile();
        }        
	/**
         * Returns the index of this JarLoader if it exists.
         */
	JarIndex getIndex() {
	    return index;
	}

        
	/**
         * Returns the JAR Resource for the specified name.
         */
	Resource getResource(final String name, boolean check) {
	    final URL url;

		// Entries are looked up under the base path, while url is resolved against a base URL that
		// already ends in it. With basepath "lib/" and name "a/B.class", the entry is
		// "lib/a/B.class" and url is "jar:file:/a/b.jar!/lib/a/B.class".
		final JarEntry entry = jar.getJarEntry(basepath + name);
		if (entry != null) {

		    try {
			url = new URL(getBaseURL(), name);
			
			if (check) {
			    URLClassPath.check(url);
			    
			}

		    } catch (MalformedURLException e) {
			return null;
		    } catch (IOException e) {
			return null;
		    } catch (AccessControlException e) {
			return null;
		    }

		    return new Resource() {			    
                            String getName() {return name;}
			    URL getURL() { return url; }
			    URL getCodeSourceURL() { return csu; }
			    InputStream getInputStream() throws IOException 
			    {
				return jar.getInputStream(entry);
			    }
                            int getContentLength() 
                            {
                                return (int)entry.getSize();
                            }
                            
                            Manifest getManifest() throws IOException 
                            {
                                return jar.getManifest();
                            }
                            
                            Certificate[] getCertificates()
                            {
                                return entry.getCertificates();
                            }
                            
                            boolean isBDJVerified() {                                
                                if (verifier != null)
                                    return verifier.isVerifiedEntry(basepath+name);                                
                                else
                                    return false;
                            }
			};

		} else if (index == null) {
		    return null;
		} else {

                    LinkedList jarList;
                    if ((jarList=index.get(name))  == null)
                        return null;
                    Iterator jarsIter = jarList.iterator();

                //  Try each jar file the index lists for this name.

			while(jarsIter.hasNext()) {
			    try {
				Loader newLoader;
				String jarName = (String) jarsIter.next();
				URL jarURL = new URL(csu, jarName);
				if ((newLoader = (Loader)lmap.get(jarURL)) == null) {
				    /* Create a Loader for this URL and cache it
				     * in lmap, so that later getResource calls
				     * can reuse it.
				     */
				    final URL finalUrl = jarURL;
				    newLoader = (Loader)AccessController.doPrivileged(
		        		new PrivilegedExceptionAction() {
                           public Object run() throws IOException {
                               return new JarLoader(finalUrl, 
						      	lmap, verify, loader); 
           }});
				
					JarIndex newIndex = ((JarLoader)newLoader).getIndex();
					if (newIndex != null) {
					    int position = jarName.lastIndexOf("/");
					    /* Merge the index files
					     */
					    newIndex.merge(this.index, (position == -1 ? 
							null : jarName.substring(0, position + 1)));
					}
		
					lmap.put(jarURL, newLoader);
				}
					
				if (newLoader == this) {
					/* If the loader represented by the new URL is
					 * the same as this loader, we do not delegate
					 * this getResource call to it, to prevent being
					 * stuck in an infinite loop.
					 */
					continue;
				}

				Resource result;
				if ((result=newLoader.getResource(name, check)) != null) {
				    return result;
				}

                            } catch (PrivilegedActionException e) {
			        continue;
			    } catch (MalformedURLException e) { continue; }  
			}		     
		    	/* The class being sought has not been found in
			 * a any of the extensions listed in the INDEX
		  	 * This should not happen!
			 */

			throw new RuntimeException("Invalid index!");

		}

    } // End of getResource

        /**
         * Returns the Class-Path specified in the manifest.
         */
        URL[] getClassPath() throws IOException {			
            if (index != null) {
                    return null;
            }
			
            Manifest manifest = jar.getManifest();
            if (manifest != null) {
                    Attributes attr = manifest.getMainAttributes();
                    if (attr != null) {
                        String classpath = attr.getValue(Attributes.Name.CLASS_PATH);
                        if (classpath != null) {
                            return parseClassPath(csu, classpath);
                        }
                    }
            }
			
            return null;
        }
		
        /**
         * Parses value of the Class-Path manifest attribute and returns
         * as an array of URL objects.
         */
        private URL[] parseClassPath(URL base, String value) 
            throws MalformedURLException {
            StringTokenizer st = new StringTokenizer(value);
            URL[] urls = new URL[st.countTokens()];
            int i = 0;
            while (st.hasMoreTokens()) {
                String path = st.nextToken();
                urls[i] = new URL(base, path);
				i++;
            }
            return urls;
        }

    } // end JarLoaderWithBase

} // end URLClassPath
