/*
 * Mounts a Blu-ray jar cache entry named by a BDLocator as a service domain under /dsm, and
 * unmounts it again. Both locator attach overloads format the jar id to five digits, check it with
 * PDBuilderImpl.isAppCacheInfoEntry, store the locator and pass the path to attachInternal.
 * attachInternal registers a JarDescriptorFactory with Init, and detach removes it. A non-null
 * locator marks the domain as attached. An inner cleanup object detaches the domain when the
 * owning application is cleaned up.
 */
package org.dvb.dsmcc;

import com.draratro.bdjstack.security.pdbuilder.PDBuilderImpl;
import com.draratro.bdjstack.system.BDJModule;
import com.draratro.gemstack.core.CoreAppContext;
import com.draratro.gemstack.io.factories.Init;
import com.draratro.gemstack.io.factories.jar.JarDescriptorFactory;
import com.draratro.mhpstack.mhpsupport.appsupport.AppObject;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InterruptedIOException;
import java.net.URL;
import java.text.DecimalFormat;

import org.bluray.net.BDLocator;
import org.davic.net.InvalidLocatorException;
import org.davic.net.Locator;

public class ServiceDomain {

	/**
	 * Registered under the app key of the context that is current when the ServiceDomain is built,
	 * so that application's cleanup detaches this domain if it is still attached. Any exception
	 * from detach is ignored.
	 */
	private class Cleanup extends AppObject {
		Cleanup() {
		    registerCleanup(CoreAppContext.getContext().getAppKey());
		}
	    public void cleanup(int appKey) {
			if (locator != null) {
				try {
					detach();
				} catch(Exception ignore) {}
			}
	    }
	}
    
	/** the locator of the service domain */
	private Locator locator = null;

	/** JarDescriptorFactory of associated DVBJ Application */
	private JarDescriptorFactory jdf = null;

	/** the mounted JAR, /dsm/nnnnn.jar */
	private String mountPath = null;
	
	public ServiceDomain() {
		new Cleanup();
	}

	/**
	 * Accepts only a BDLocator whose title number equals the current title and otherwise throws
	 * MPEGDeliveryException. num selects the jar cache entry.
	 */
	public void attach(Locator loc, int num)
		throws ServiceXFRException, InterruptedIOException, MPEGDeliveryException
	{

		if (!(loc instanceof BDLocator)) {
			throw new MPEGDeliveryException();
		}
		
		final BDLocator bdLoc = (BDLocator) loc;
		
		final int dbTitle = bdLoc.getTitleNumber();
		final int curTitle = BDJModule.getInstance().getCurrentTitle();
		
		if (dbTitle != curTitle) {
			throw new MPEGDeliveryException();
		}
				
		// The id is zero-padded to at least five digits, so num 42 gives "00042" and later the
		// mount path /dsm/00042.jar. An id with more digits is kept whole.
		DecimalFormat df = new DecimalFormat("00000");
		String dbCacheId = df.format(num);

		String dbPathSgmt = bdLoc.getPathSegments();
		
		if (!PDBuilderImpl.isAppCacheInfoEntry(dbCacheId)) {
			throw new MPEGDeliveryException();
		}
				
		// Storing the locator is what marks the domain attached; isAttached, detach and
		// getMountPoint all test it.
		this.locator = loc;
		attachInternal(dbCacheId, dbPathSgmt);
	}
	
	/**
	 * Takes the jar id from the locator itself, so the locator must name a jar file item. Every
	 * rejection here is a plain DSMCCException.
	 */
	public void attach(Locator loc) 
		throws DSMCCException, InterruptedIOException, MPEGDeliveryException 
	{
		if (!(loc instanceof BDLocator)) {
			throw new DSMCCException();
		}
		
		final BDLocator bdLoc = (BDLocator) loc;
		
		if (!bdLoc.isJarFileItem()) {
			throw new DSMCCException();
		}
				
		DecimalFormat df = new DecimalFormat("00000");
		String dbCacheId = df.format(bdLoc.getJarFileId());
		String dbPathSgmt = bdLoc.getPathSegments();
		
		if (!PDBuilderImpl.isAppCacheInfoEntry(dbCacheId)) {
			throw new DSMCCException();
		}
		
		this.locator = loc;
		attachInternal(dbCacheId, dbPathSgmt);
	}

	/**
	 * Records the mount path and registers a descriptor factory with Init for the current
	 * application. A locator without path segments mounts the jar's root, given as ".".
	 */
	private void attachInternal(String jarCacheId, String pathSegments) {
		final String dsmPath = "/dsm/" + jarCacheId + ".jar";
		mountPath = dsmPath;

		if (pathSegments == null) {
			pathSegments = ".";
		}

		jdf = new JarDescriptorFactory(dsmPath, 
									   CoreAppContext.getContext().getAppKey(),
									   pathSegments);
		Init.add(jdf);
	}
	
	public void attach(byte[] nsapAddress) 
		throws DSMCCException, InterruptedIOException, InvalidAddressException, MPEGDeliveryException 
	{
	}
	
	public byte[] getNSAPAddress() throws NotLoadedException {
		return null;
	}
	
	/**
	 * Throws NotLoadedException when not attached. mountPath is left unchanged, but getMountPoint
	 * returns null once the locator is cleared.
	 */
	public void detach() throws NotLoadedException {
		if (locator == null) {
			throw new NotLoadedException();
		}
		locator = null;
		
		if (jdf != null) {
			Init.remove(jdf);
			jdf = null;			
		}
	}
	
	public static URL getURL(Locator loc) 
		throws NotLoadedException, InvalidLocatorException, FileNotFoundException 
	{
		if (!(loc instanceof BDLocator)) {
			throw new InvalidLocatorException();
		}
		
		final BDLocator bdLoc = (BDLocator)loc;
		
		if (!bdLoc.isJarFileItem()) {
			throw new InvalidLocatorException();
		}
		
		DecimalFormat df = new DecimalFormat("00000");
		String num = df.format(bdLoc.getJarFileId());
		
		String path = "/dsm/" + num + ".jar";
		File dsmDir = new File(path);
		if (!dsmDir.exists()) {
			throw new NotLoadedException(loc.toString());
		}
		
		String dbPathSgmt = bdLoc.getPathSegments();
		if (dbPathSgmt != null) {
			path += "/" + dbPathSgmt;
			File entryFile = new File(path);
			if (!entryFile.exists()) {
				throw new FileNotFoundException(loc.toString());
			}
		}
		
		// A failure to build the URL is reported as FileNotFoundException carrying the locator
		// text.
		try {
			return new URL("file://" + path);
		} catch (Exception e) {
			e.printStackTrace();
			throw new FileNotFoundException(loc.toString());
		}  
	}
	
	/**
	 * Builds a new DSMCCObject on the stored mount path on each call, or returns null when
	 * detached.
	 */
	public DSMCCObject getMountPoint() {

		if (locator == null) {
			return null;
		}
		
		return new DSMCCObject(mountPath);
	}
	
	public boolean isNetworkConnectionAvailable() {
		return true;
	}
	
	public boolean isAttached() {
		return locator != null;
	}

	public Locator getLocator() {
		return this.locator;
	}

}
