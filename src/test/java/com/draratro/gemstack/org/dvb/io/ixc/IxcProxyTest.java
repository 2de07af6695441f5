/*
 * Writes the class file of an interface gen.Wide into a JAR and loads it in two applications'
 * loaders. It then calls a dynamic proxy on the server side through the IXC proxy class built for
 * the client. That client proxy must come from the client loader, implement the client's copy of
 * gen.Wide, pass bytes and int arrays both ways, reach the last of the many methods and rethrow a
 * declared IOException.
 */
package com.draratro.gemstack.org.dvb.io.ixc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.draratro.gemstack.core.CoreAppContext;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;

import test.AppContexts;

/**
 * Calls through a generated proxy between two applications' loaders, on a remote interface
 * gen.Wide made here: byte b(byte), int[] r(int[]), void e() throws IOException, and 130
 * methods int aN(int), enough for constants beyond index 255.
 */
public class IxcProxyTest {
    private static final int MANY = 130;

    // the class file of gen.Wide
    private static byte[] wide() throws IOException {
	// Emits the class file by hand in the standard layout: header, constant pool, interface flags,
	// one superinterface, no fields, the methods and no attributes.
	ByteArrayOutputStream bytes = new ByteArrayOutputStream();
	DataOutputStream o = new DataOutputStream(bytes);
	String[] utf = { "gen/Wide", "java/lang/Object", "java/rmi/Remote", "java/rmi/RemoteException",
			 "java/io/IOException", "Exceptions", "(B)B", "([I)[I", "()V", "(I)I", "b", "r", "e" };
	// The magic number, then minor version 0 and major version 49.
	o.writeInt(0xCAFEBABE);
	o.writeShort(0);
	o.writeShort(49);
	// The pool count is one more than the number of entries: 13 strings, 5 classes and MANY names,
	// so 149 for 130 methods.
	o.writeShort(1 + utf.length + 5 + MANY);
	for (int i = 0; i < utf.length; i++) {	// #1..#13
	    o.writeByte(1);
	    o.writeUTF(utf[i]);
	}
	// Class constants point at strings #1 to #5: #14 gen/Wide, #15 Object, #16 Remote, #17
	// RemoteException and #18 IOException.
	for (int i = 1; i <= 5; i++) {		// #14..#18: the classes of #1..#5
	    o.writeByte(7);
	    o.writeShort(i);
	}
	for (int i = 0; i < MANY; i++) {	// #19..: aN
	    o.writeByte(1);
	    o.writeUTF("a" + i);
	}
	// The flags public, interface and abstract, then this class #14, super class #15 and one
	// interface, #16.
	o.writeShort(0x0601);
	o.writeShort(14);
	o.writeShort(15);
	o.writeShort(1);
	o.writeShort(16);
	o.writeShort(0);
	o.writeShort(3 + MANY);
	method(o, 11, 7, false);
	method(o, 12, 8, false);
	method(o, 13, 9, true);
	for (int i = 0; i < MANY; i++) {
	    method(o, 19 + i, 10, false);
	}
	o.writeShort(0);
	return bytes.toByteArray();
    }

    private static void method(DataOutputStream o, int name, int desc, boolean io) throws IOException {
	// Public abstract, then the name and descriptor indexes, then a single Exceptions attribute
	// whose name is #6.
	o.writeShort(0x0401);
	o.writeShort(name);
	o.writeShort(desc);
	o.writeShort(1);
	o.writeShort(6);
	// The attribute length is 2 bytes for the count plus 2 per exception: RemoteException for
	// every method, and IOException as well for e.
	o.writeInt(io ? 6 : 4);
	o.writeShort(io ? 2 : 1);
	o.writeShort(17);
	if (io) {
	    o.writeShort(18);
	}
    }

    @Test
    public void callsWithBytesArraysExceptionsAndManyMethods() throws Throwable {
	File jar = new File(System.getProperty("bdj.test.classes"), "../ixc-proxy-test.jar").getCanonicalFile();
	ZipOutputStream out = new ZipOutputStream(new FileOutputStream(jar));
	out.putNextEntry(new ZipEntry("gen/Wide.class"));
	out.write(wide());
	out.close();
	URL[] urls = new URL[] { jar.toURI().toURL() };
	CoreAppContext client = AppContexts.make(9201, 7, 1, urls);
	CoreAppContext server = AppContexts.make(9202, 7, 2, urls);
	ClassLoader cl = (ClassLoader) client.getIxcClassLoader();
	ClassLoader sl = (ClassLoader) server.getIxcClassLoader();

	// The server's object answers b with its argument plus one, r by swapping the first two
	// elements, e by throwing, and aN with its argument plus N.
	Object remote = Proxy.newProxyInstance(sl, new Class[] { sl.loadClass("gen.Wide") },
	    new InvocationHandler() {
		public Object invoke(Object p, Method m, Object[] a) throws Throwable {
		    String n = m.getName();
		    if (n.equals("b")) {
			return Byte.valueOf((byte) (((Byte) a[0]).byteValue() + 1));
		    } else if (n.equals("r")) {
			int[] x = (int[]) a[0];
			return new int[] { x[1], x[0] };
		    } else if (n.equals("e")) {
			throw new IOException("refused");
		    }
		    return Integer.valueOf(((Integer) a[0]).intValue() + Integer.parseInt(n.substring(1)));
		}
	    });
	// The proxy class is built for the remote object's class in the client's loader, then
	// instantiated with both loaders and the remote object.
	Class proxyClass = IxcProxyBuilder.getProxyClass(remote.getClass(), client.getIxcClassLoader());
	Object proxy = IxcProxy.instanciateProxyClass(proxyClass, client.getIxcClassLoader(),
						      server.getIxcClassLoader(), remote);
	Class wide = cl.loadClass("gen.Wide");
	assertSame(cl, proxyClass.getClassLoader());
	assertTrue(wide.isInstance(proxy));

	assertEquals(Byte.valueOf((byte) 6), wide.getMethod("b", byte.class).invoke(proxy, Byte.valueOf((byte) 5)));
	assertArrayEquals(new int[] { 2, 1 },
			  (int[]) wide.getMethod("r", int[].class).invoke(proxy, new Object[] { new int[] { 1, 2 } }));
	// The last method, a129, is given 1 and returns 1 + 129, which equals MANY.
	assertEquals(Integer.valueOf(MANY), wide.getMethod("a" + (MANY - 1), int.class).invoke(proxy, Integer.valueOf(1)));
	try {
	    wide.getMethod("e").invoke(proxy);
	    fail("no exception");
	} catch (InvocationTargetException e) {
	    assertEquals("java.io.IOException: refused", e.getTargetException().toString());
	}
    }
}
