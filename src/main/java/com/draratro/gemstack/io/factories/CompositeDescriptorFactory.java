/*
 * Keeps an ordered list of component factories and serves each request by delegating to the first
 * one whose handles() accepts the component and name. When none accepts, it falls back to a
 * DefaultDescriptorFactory. add, remove and the lookup synchronize on the instance, but the chosen
 * factory's getter runs outside that lock. The composite's own handles() returns true
 * unconditionally.
 */
package com.draratro.gemstack.io.factories;

import com.ibm.oti.bdj.io.BDJFile;
import com.ibm.oti.bdj.io.BDJFileInputStream;
import com.ibm.oti.bdj.io.BDJFileOutputStream;
import com.ibm.oti.bdj.io.BDJRandomAccessFile;
import com.ibm.oti.bdj.io.BDJZipFile;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

class CompositeDescriptorFactory implements ComponentDescriptorFactory {
	/**
	 * Raw list kept in insertion order, so factories added earlier take precedence for names that
	 * several of them accept.
	 */
	ArrayList components = new ArrayList();
	DefaultDescriptorFactory defaultFactory = new DefaultDescriptorFactory();

	/**
	 * Adding the same factory twice stores it twice, and remove drops only its first occurrence.
	 */
	public synchronized void add(ComponentDescriptorFactory factory) {
		components.add(factory);
	}

	public synchronized void remove(ComponentDescriptorFactory factory) {
		components.remove(factory);
	}

	public boolean handles(int component, String name) {
		return true;
	}

	public BDJFileInputStream getInputStreamDescriptor(int component, String name)
			throws FileNotFoundException {
		ComponentDescriptorFactory factory = getFactoryFor(component, name);
		return factory.getInputStreamDescriptor(component, name);
	}

	public BDJFileOutputStream getOutputStreamDescriptor(int component,
			String name, boolean append) throws FileNotFoundException {
		ComponentDescriptorFactory factory = getFactoryFor(component, name);
		return factory.getOutputStreamDescriptor(component, name, append);
	}

	public BDJRandomAccessFile getRandomAccessDescriptor(int component,
			String name, String mode) throws FileNotFoundException {
		ComponentDescriptorFactory factory = getFactoryFor(component, name);
		return factory.getRandomAccessDescriptor(component, name, mode);
	}

	public BDJZipFile getZipFileDescriptor(int component, String name, int mode) throws IOException {
		ComponentDescriptorFactory factory = getFactoryFor(component, name);
		return factory.getZipFileDescriptor(component, name, mode);
	}
	
	public BDJFile getFileDescriptor(int component, String name) {
		ComponentDescriptorFactory factory = getFactoryFor(component, name);
		return factory.getFileDescriptor(component, name);
	}
	

	private synchronized ComponentDescriptorFactory getFactoryFor(int component,
			String name) {
		for (Iterator it = components.iterator(); it.hasNext();) {
			ComponentDescriptorFactory f = (ComponentDescriptorFactory) it
					.next();
			if (f.handles(component, name)) {
				return f;
			}
		}

		// The default factory accepts everything, so the lookup never returns null.
		return defaultFactory;
	}
}
