/*
 * Wraps an Iterator so code that expects an Enumeration can walk it, with each call forwarded to
 * the iterator.
 */
package com.draratro.mhpstack.util;

import java.util.Enumeration;
import java.util.Iterator;

/**
 * Presents an Iterator as an Enumeration.
 */
public class IteratorAdapter implements Enumeration {
    /**
     * The adapter keeps no position of its own; advancing it advances this iterator.
     */
    private final Iterator it;

    public IteratorAdapter(Iterator it) {
	this.it = it;
    }

    public boolean hasMoreElements() {
	return it.hasNext();
    }

    public Object nextElement() {
	return it.next();
    }
}
