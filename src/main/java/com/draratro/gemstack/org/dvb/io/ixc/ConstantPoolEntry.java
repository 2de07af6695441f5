/*
 * Constant pool entries each write their own bytes and define their own equality.
 */
package com.draratro.gemstack.org.dvb.io.ixc;

import java.io.IOException;
import java.io.OutputStream;

abstract class ConstantPoolEntry {

    public abstract void write(OutputStream os) throws IOException;

    public abstract boolean equals(Object obj);

}
