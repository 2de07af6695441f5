/*
 * Wraps BDJFile's operations on paths under dvb.persistent.root with the PSDescriptorFactory
 * rights checks. Queries such as canRead, canWrite and list answer false or null when the caller
 * lacks the right, while changing operations throw SecurityException before the file is touched.
 * Creating a file or directory needs write rights on its parent and gives the new path default
 * attributes owned by the caller. A rename moves the attributes along to the destination.
 */
package com.draratro.gemstack.io.factories.ps;

import com.ibm.oti.bdj.io.BDJFile;

import java.io.IOException;

/**
 * A file under dvb.persistent.root: checks the rights of PSAttributes and
 * gives what an application creates its attributes.
 */
class PSFile extends BDJFile {

	public PSFile(String path) {
		super(path);
	}

	public boolean canRead(String path) {
		// The rights check comes first, so the underlying check is skipped once the attributes
		// deny reading.
		return PSDescriptorFactory.allowed(path, PSDescriptorFactory.READ) && super.canRead(path);
	}

	public boolean canWrite(String path) {
		return PSDescriptorFactory.allowed(path, PSDescriptorFactory.WRITE) && super.canWrite(path);
	}

	public boolean delete(String path) {
		PSDescriptorFactory.check(path, PSDescriptorFactory.WRITE);
		return super.delete(path);
	}

	public void deleteOnExit(String path) {
		PSDescriptorFactory.check(path, PSDescriptorFactory.WRITE);
		super.deleteOnExit(path);
	}

	public boolean setLastModified(String path, long time) {
		PSDescriptorFactory.check(path, PSDescriptorFactory.WRITE);
		return super.setLastModified(path, time);
	}

	public boolean setReadOnly(String path) {
		PSDescriptorFactory.check(path, PSDescriptorFactory.WRITE);
		return super.setReadOnly(path);
	}

	public String[] list(String path) {
		if (!PSDescriptorFactory.allowed(path, PSDescriptorFactory.READ)) {
			return null;
		}
		return super.list(path);
	}

	public boolean mkdir(String path) {
		PSDescriptorFactory.check(PSDescriptorFactory.parent(path), PSDescriptorFactory.WRITE);
		boolean done = super.mkdir(path);
		// Attributes are set only when the directory was really made, so an existing directory
		// keeps its owner and rights.
		if (done) {
			PSDescriptorFactory.setDefaultAttributes(path);
		}
		return done;
	}

	public boolean createNewFile(String path) throws IOException {
		PSDescriptorFactory.check(PSDescriptorFactory.parent(path), PSDescriptorFactory.WRITE);
		boolean done = super.createNewFile(path);
		if (done) {
			PSDescriptorFactory.setDefaultAttributes(path);
		}
		return done;
	}

	public boolean renameTo(String path, String dest) {
		// The source needs write rights and the destination's directory does too; the attributes
		// move only after a successful rename.
		PSDescriptorFactory.check(path, PSDescriptorFactory.WRITE);
		PSDescriptorFactory.check(PSDescriptorFactory.parent(dest), PSDescriptorFactory.WRITE);
		boolean done = super.renameTo(path, dest);
		if (done) {
			PSAttributes.rename(path, dest);
		}
		return done;
	}
}
