package com.draratro.bdjstack.core;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * The JAR index of a JAR file (META-INF/INDEX.LIST): which JAR files hold
 * which packages and files.
 */
class JarIndex {
    private static final String INDEX_NAME = "META-INF/INDEX.LIST";

    // package or file name -> LinkedList of JAR file names
    private HashMap indexMap = new HashMap();

    // JAR file names in the order of the index
    private ArrayList jarFiles = new ArrayList();

    /** Returns the JAR's index, or null when it has none. */
    static JarIndex getJarIndex(JarFile jar) throws IOException {
	JarEntry e = jar.getJarEntry(INDEX_NAME);
	if (e == null) {
	    return null;
	}
	JarIndex index = new JarIndex();
	BufferedReader br = new BufferedReader(
	    new InputStreamReader(jar.getInputStream(e), "UTF8"));
	try {
	    String line;
	    // skip the header section ("JarIndex-Version: 1.0")
	    while ((line = br.readLine()) != null && line.trim().length() > 0) {
	    }
	    // sections: a JAR file name, then its packages and files
	    String jarName = null;
	    while ((line = br.readLine()) != null) {
		line = line.trim();
		if (line.length() == 0) {
		    jarName = null;
		} else if (jarName == null) {
		    jarName = line;
		    if (!index.jarFiles.contains(jarName)) {
			index.jarFiles.add(jarName);
		    }
		} else {
		    index.add(line, jarName);
		}
	    }
	} finally {
	    br.close();
	}
	return index;
    }

    String[] getJarFiles() {
	return (String[]) jarFiles.toArray(new String[jarFiles.size()]);
    }

    /**
     * Returns the JAR files that hold the named file, or those that hold its
     * package; null when none.
     */
    LinkedList get(String fileName) {
	LinkedList jars = (LinkedList) indexMap.get(fileName);
	if (jars == null) {
	    int pos = fileName.lastIndexOf('/');
	    if (pos != -1) {
		jars = (LinkedList) indexMap.get(fileName.substring(0, pos));
	    }
	}
	return jars;
    }

    /**
     * Adds this index's entries to toIndex, with the JAR file names taken
     * relative to path (null: as they are).
     */
    void merge(JarIndex toIndex, String path) {
	Iterator it = indexMap.entrySet().iterator();
	while (it.hasNext()) {
	    Map.Entry e = (Map.Entry) it.next();
	    String name = (String) e.getKey();
	    Iterator jars = ((LinkedList) e.getValue()).iterator();
	    while (jars.hasNext()) {
		String jarName = (String) jars.next();
		toIndex.add(name, path != null ? path + jarName : jarName);
	    }
	}
    }

    private void add(String name, String jarName) {
	if (name.endsWith("/")) {
	    name = name.substring(0, name.length() - 1);
	}
	LinkedList jars = (LinkedList) indexMap.get(name);
	if (jars == null) {
	    jars = new LinkedList();
	    indexMap.put(name, jars);
	}
	if (!jars.contains(jarName)) {
	    jars.add(jarName);
	}
    }
}
