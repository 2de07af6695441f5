/*
 * Keeps a process-wide table of remote objects that xlets publish under paths built from their hex
 * organisation and application ids, and hands those objects out to other xlets. Binding wraps each
 * object in a LocalizedObject tagged with the binder's signed status, and lookup only returns
 * entries whose tag matches the caller's. A caller asking for its own object, or for a proxy of
 * one of its own objects, gets the original back after its Remote interfaces pass a type check.
 * Any other caller gets a generated proxy defined in its own IXC class loader. A second table maps
 * weak references to handed-out proxies to the objects behind them, and a cleanup hook purges both
 * tables per app key.
 */
package org.dvb.io.ixc;

import com.draratro.gemstack.core.CoreAppContext;
import com.draratro.gemstack.core.CoreAppId;
import com.draratro.gemstack.core.CoreAppState;
import com.draratro.gemstack.core.CoreIxcClassLoader;
import com.draratro.gemstack.org.dvb.io.ixc.IxcProxy;
import com.draratro.gemstack.org.dvb.io.ixc.IxcProxyBuilder;
import com.draratro.mhpstack.mhpsupport.appsupport.AppObject;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.rmi.AlreadyBoundException;
import java.rmi.NotBoundException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.tv.xlet.XletContext;

public class IxcRegistry {
	
	/**
	 * Maps IxcRegistryPath to LocalizedObject; keys compare by path string only, so the app key
	 * stored inside a key does not affect lookups.
	 */
	private static Hashtable m_objRegistry;
	/**
	 * Maps a WeakReference to each proxy returned by lookup to the object that proxy was recorded
	 * against.
	 */
	private static Hashtable proxyRegistry;
	
	/**
	 * Class objects for Remote and Serializable, loaded on first use through class$ and then
	 * reused.
	 */
	static Class remoteClass;
	static Class serializableClass;
	
	/**
	 * Called only from the static initialiser, so the tables are filled and the cleanup hook is
	 * registered a single time.
	 */
	private IxcRegistry() { 
		m_objRegistry = new Hashtable();
		proxyRegistry = new Hashtable();
		RegistryCleanup cleanup = new RegistryCleanup();
		cleanup.registerCleanup();
	}
	
	static {
		new IxcRegistry();
	}
	
	/**
	 * Resolves a path to either the caller's own object or a new proxy. The path string must equal
	 * the bound key exactly: an object bound as "/1a/5/svc" is not found through "/1A/5/svc" or
	 * "/01a/5/svc".
	 */
	public static Remote lookup(XletContext xc, String path) 
	  throws NotBoundException, RemoteException {
		if (path == null) {
			throw new NullPointerException("path is null");
		}
		
		CoreAppId id = getAppId(xc);
		boolean isLocalSigned = getIsSigned(id);
		
		IxcRegistryPath registryPath = new IxcRegistryPath(path);
		LocalizedObject registeredObject = (LocalizedObject) m_objRegistry.get(registryPath);
		
		if (registeredObject == null) {
			throw new NotBoundException("Unable to find " + path);
		}
		// Signed and unsigned callers see separate sets of objects, and a mismatch is reported the
		// same way as a missing binding.
		if (!registeredObject.isVisible(isLocalSigned)) {
			throw new NotBoundException("Unable to find " + path);
		}
		
		Remote registeredRemoteObject = registeredObject.getObject();
		if (registeredRemoteObject == null) {
			throw new NotBoundException("Unable to find " + path);
		}
		
		// Non-null when the caller bound this path itself, or when the registered object is a
		// proxy whose original the caller has bound.
		Remote originalObject = getOriginalObject(id,registryPath, registeredRemoteObject);
		if (originalObject != null) {
			/* localized case */
			try {
				// Only the original being handed back is checked; a RemoteException here means one
				// of its Remote interfaces breaks the method signature rules.
				verifyRemoteObject(registeredRemoteObject);
			} catch(RemoteException e) {
				e.printStackTrace();
				throw e;
			}
			return originalObject;
		}
		/* remote case */
		CoreIxcClassLoader clientLoader = CoreAppContext.getContext().getIxcClassLoader();
		// The proxy class is generated from the registered object's class but defined in the
		// caller's IXC loader; the instance is also given the binder's loader and the target
		// object.
		Class proxyClass = IxcProxyBuilder.getProxyClass(registeredRemoteObject.getClass(), clientLoader);
		
		Object obj = IxcProxy.instanciateProxyClass(proxyClass,clientLoader,CoreAppContext.getContext(registeredRemoteObject).getIxcClassLoader(),registeredRemoteObject);
		if (obj == null) {
			throw new RemoteException("Could not instantiate a proxy");
		}
		// If the registered object is itself a proxy from an earlier lookup, the new proxy is
		// recorded against that proxy's original rather than against the proxy.
		Object originals = searchProxyRegistry(registeredRemoteObject);
		if (originals == null) {
			originals = registeredRemoteObject;
		} 
		// The weak key lets an unused proxy be collected; searchProxyRegistry drops the entry once
		// that happens.
		Reference ref = new WeakReference(obj);
		proxyRegistry.put(ref, originals);
		return (Remote) obj;
	}
	
	public static void bind(XletContext xc, String path, Remote obj)
	  throws AlreadyBoundException {
		commonbind(xc, path, obj, false);
	}
	

	/**
	 * Only the caller's own bindings can be removed, since the key is built from the caller's ids.
	 * The app key of -1 does not matter because keys compare by path string. A context without
	 * parsable ids returns quietly instead of throwing.
	 */
	public static void unbind(XletContext xc, String name)
	  throws NotBoundException {
		if (name == null) {
			throw new NullPointerException("name is null");
		} 
		if (xc == null) {
			throw new NullPointerException("xc is null");
		}
		CoreAppId id = getAppId(xc);
		if (id == null) {
			return;
		}
		IxcRegistryPath registerKey = new IxcRegistryPath(-1, id.getOID(), id.getAID(), name);
		
		// Proxy entries go first, because removeProxyMap reads the binding to find the object they
		// point at.
		removeProxyMap(registerKey);		
		Object obj = m_objRegistry.remove(registerKey);
		if (obj == null) {
			throw new NotBoundException();
		}
	}

	/**
	 * With updatable set, commonbind never throws AlreadyBoundException, so the catch only
	 * satisfies the checked exception.
	 */
	public static void rebind(XletContext xc, String path, Remote obj) {
		try {
			commonbind(xc, path, obj, true);
		} catch(AlreadyBoundException e) {
			//SKIP
		}
	}
	
	/**
	 * Returns the paths visible to the caller's signed status; e.g. with three bindings of which
	 * one matches, the scratch array has three slots and the result has one.
	 */
	public static String[] list(XletContext xc) {
		CoreAppId id = getAppId(xc);
		
		boolean isIssigned = getIsSigned(id);
		
		String[] keys = new String[m_objRegistry.size()];
		int j = 0;
		for (Enumeration enum1 = m_objRegistry.keys(); enum1.hasMoreElements();){
			IxcRegistryPath key = (IxcRegistryPath)enum1.nextElement();
			
			LocalizedObject registered = (LocalizedObject)m_objRegistry.get(key);
			if (!registered.isVisible(isIssigned)) {
			  continue;
			}
			keys[j] = key.getPath();
			j++;
		}
		String[] result = new String[j];
		System.arraycopy(keys, 0, result, 0, j);
		return result;
	}
	
	/**
	 * Shared by bind and rebind. Returns silently when the ids cannot be read or when CoreAppState
	 * reports state 1. An existing binding keeps its signed tag and only swaps the object; a new
	 * one takes the binder's signed status.
	 */
	private static void commonbind(XletContext xc, String path, Remote obj, boolean updatable)
		throws AlreadyBoundException {
			if (path == null) {
				throw new NullPointerException("name is null");
			}
			
			if (obj == null) {
				throw new NullPointerException("obj is null");
			}
			
			if (xc == null) {
				throw new NullPointerException("xc is null");
			}
			
			CoreAppContext context = CoreAppContext.getContext();
			// Stored in the registry key so RegistryCleanup can find every binding made under this
			// app key.
			int appKey = context.getAppKey();
			
			CoreAppId id = getAppId(xc);
			if (id == null) {
				return;
			}
			int state = CoreAppState.getState(id);
			if (state == 1) {
				return;
			}

			IxcRegistryPath registerKey = new IxcRegistryPath(appKey, id.getOID(), id.getAID(), path);
			
			if (m_objRegistry.containsKey(registerKey)) {
				if (!updatable) {
					throw new AlreadyBoundException(path);
				}
				LocalizedObject registerObj = (LocalizedObject) m_objRegistry.get(registerKey);
				registerObj.setObject(obj);
			} else {
				LocalizedObject registerObj = buildLocalizedObject(id, obj);
			
				m_objRegistry.put(registerKey, registerObj);
			}
	}
	
	/**
	 * A missing or non-hex property makes parsing throw NumberFormatException, which is turned
	 * into a null id.
	 */
	private static CoreAppId getAppId(XletContext xc) {
		if (xc == null) {
			return null;
		}
	    
	    String xias = (String)xc.getXletProperty("dvb.org.id");
	    String xaid = (String)xc.getXletProperty("dvb.app.id");
	    long lorg;
	    int org, app;
	    
	    try {
	    	// Parsed as a long and then narrowed, so an id such as 80000000, too large for
	    	// parseInt, becomes Integer.MIN_VALUE.
	    	lorg = Long.parseLong(xias, 16);
	    	org = (int)lorg;
	    	app = Integer.parseInt(xaid, 16);
		} catch (NumberFormatException e) {
			return null;
		}
	    CoreAppId id = new CoreAppId(org, app);
	    return id;
	}

	private static LocalizedObject buildLocalizedObject(CoreAppId id, Remote obj)
	  throws IllegalArgumentException{
		boolean isSigned = getIsSigned(id);
		return new LocalizedObject(obj, isSigned);
	}
	
	/**
	 * A null id counts as unsigned.
	 */
	private static boolean getIsSigned(CoreAppId id) {
		boolean isSigned = false;

		if (id != null) {
			if (id.isSigned()) {
				isSigned = true;
			}
		}
		return isSigned;
	}

	/**
	 * When the path's ids equal the caller's, the caller owns the binding and gets it directly.
	 * Otherwise the caller's own bindings are scanned for the object behind obj, which can only
	 * match when obj is a proxy handed out earlier.
	 */
	private static Remote getOriginalObject(CoreAppId id, IxcRegistryPath regPath, Object obj) 
	  throws IllegalArgumentException {		
		obj.getClass().getName();
		
		if ((regPath.getAID() == id.getAID()) && (regPath.getOID() == id.getOID())) {
			return (Remote)obj;
		}
		for (Enumeration enum1 = m_objRegistry.keys(); enum1.hasMoreElements();){
			IxcRegistryPath nextKey = (IxcRegistryPath)enum1.nextElement();	
			//skip entries bound by other applications
			if ((nextKey.getAID() != id.getAID()) || (nextKey.getOID() != id.getOID())) {
				continue;
			}
			LocalizedObject nextLocalizedObj = (LocalizedObject) m_objRegistry.get(nextKey);
			Object search = searchProxyRegistry(obj);
			if (nextLocalizedObj.getObject() == search) {
				return (Remote)search;
			}			
		}
		return null;
	}

	/**
	 * getInterfaces lists only interfaces declared directly on the object's class, so ones from
	 * superclasses are not checked.
	 */
	private static void verifyRemoteObject(Object obj) throws RemoteException{
		
		//run through each implemented interface
		Class[] interfaces = obj.getClass().getInterfaces();
		for (int i = 0; i < interfaces.length; i++) {
			if ((remoteClass == null ? (remoteClass = class$("java.rmi.Remote")) : remoteClass).isAssignableFrom(interfaces[i])) {
				verifyRemoteInterface(interfaces[i]);
			}
		}
	}

	/**
	 * Every method, including inherited ones from getMethods, must declare RemoteException by
	 * exact class name; a subclass of it does not count.
	 */
	private static void verifyRemoteInterface(Class interFace) throws RemoteException{

		Method[] methods = interFace.getMethods();
	
	// run through each method
	for(int i = 0; i < methods.length; i++){
	
		Class[] exceptions = methods[i].getExceptionTypes();
		boolean hasThrowsRemoteException = false;
		for(int j = 0; j < exceptions.length; j++){
	
		    if (exceptions[j].getName().equals("java.rmi.RemoteException")) {
			hasThrowsRemoteException = true;
		    }
		}
	
		if (!hasThrowsRemoteException) {
		    throw new RemoteException( methods[i] +
						     " doesn't throw java.rmi.RemoteExcpetion");
		}
	
		Class[] paramType = methods[i].getParameterTypes();

		// A Remote type passes only if it is an interface; any Serializable type or primitive also
		// passes.
		for(int j = 0; j < paramType.length; j++){
		    /*
		     * must be Remote, Serializable or primitive types
		     */
		    if (!((paramType[j].isInterface() && (remoteClass == null ? (remoteClass = class$("java.rmi.Remote")) : remoteClass).isAssignableFrom(paramType[j])) || 
		    	((serializableClass == null ? (serializableClass = class$("java.io.Serializable")) : serializableClass).isAssignableFrom(paramType[j])) ||
			 paramType[j].isPrimitive()))
			throw new RemoteException(methods[i] + ": " +	
							paramType[j] +
							" is not a valid remote method parameter type");
		}
	
		    /*
		     * return type must be Remote, Serializable or primitive or void
		     */

		Class returnType = methods[i].getReturnType();
		    	
		// Same rules as for parameters, with void also allowed.
		if ((!(returnType.isInterface() && (remoteClass == null ? (remoteClass = class$("java.rmi.Remote")) : remoteClass).isAssignableFrom(returnType)) &&
		   (!(serializableClass == null ? (serializableClass = class$("java.io.Serializable")) : serializableClass).isAssignableFrom(returnType)) &&
		   (returnType.isPrimitive() == false) &&
		   !returnType.getName().equals("void")))
			throw new RemoteException (methods[i] + ": " +	
				   	returnType + " is not a valid remote method return type");
	    }
	}
	

	/**
	 * Finds the object a handed-out proxy stands for by comparing each live proxy with orig
	 * through equals, removing entries whose proxy was collected along the way. Returns null for
	 * null input or for anything that is not a recorded proxy.
	 */
	private static Object searchProxyRegistry(Object orig){
		if (orig != null) {
			for (Enumeration enum1 = proxyRegistry.keys();enum1.hasMoreElements();) {
				Reference stub = (Reference)enum1.nextElement();
				Object proxy = stub.get();
				if (proxy == null) {
					proxyRegistry.remove(stub);
					continue;
				}
				if (proxy.equals(orig)) {
					return proxyRegistry.get(stub);
				}
			}
		}
		return null;
	}
	
	/**
	 * Forgets every proxy whose recorded target is the object bound at registerKey, compared by
	 * identity.
	 */
	private static void removeProxyMap(IxcRegistryPath registerKey) {
		LocalizedObject localizedObj = (LocalizedObject)m_objRegistry.get(registerKey);
		if (localizedObj == null) {
			return;
		}
		Object orig = localizedObj.getObject();
		for (Enumeration enum1 = proxyRegistry.keys(); enum1.hasMoreElements();) {
			Object stub = enum1.nextElement();
			Object proxy = proxyRegistry.get(stub);
			if (proxy == orig) {
				proxyRegistry.remove(stub);
			}
		}
	}

    /**
     * Loads a class by name and turns ClassNotFoundException into an unchecked
     * NoClassDefFoundError.
     */
    static Class class$(String className) {
	try {
	    return Class.forName(className);
	} catch(ClassNotFoundException e) {
	    throw new NoClassDefFoundError(e.getMessage());
	}
    }
    
    /**
     * cleanup(key) removes every binding stored under that app key together with the proxy entries
     * that point at its object.
     */
    private class RegistryCleanup extends AppObject {
    	public void cleanup(int key) {
    		for (Enumeration enum1 = m_objRegistry.keys(); enum1.hasMoreElements();) {
    			IxcRegistryPath keyObj = (IxcRegistryPath)enum1.nextElement();
    			if (keyObj.getAppKey() == key) {
    				// Proxy entries first, because removeProxyMap looks the binding up.
    				removeProxyMap(keyObj);
    				m_objRegistry.remove(keyObj);
    			}
    		}
    	}
    }
}
