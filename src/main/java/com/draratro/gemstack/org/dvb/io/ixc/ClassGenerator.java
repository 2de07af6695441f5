/*
 * Assembles a Java class file in memory and streams it out. Callers register interfaces, fields
 * and method generators, and each call interns names into one shared constant pool and keeps the
 * returned indices. write then emits the sections in class-file order: header, pool, access flags,
 * this and super, interfaces, fields, methods and attributes.
 */
package com.draratro.gemstack.org.dvb.io.ixc;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Generate proxy class
 */

class ClassGenerator {
    /**
     * Standard class-file magic number; the two version constants below make the format version
     * 45.3.
     */
    public final static int MAGIC = 0xcafebabe;

    public final static short MINOR_VERSION = 3;
    public final static short MAJOR_VERSION = 45;

    /**
     * Class access flags in the class-file encoding: public plus the super bit.
     */
    public final static short ACCESS_FLAGS = 0x0021;

    protected final static short PUBLIC_ACCESS_FLAGS = 0x0001;

    protected final static String CODE_NAME_ENTRY_TEXT = "Code";
    protected final static String EXCEPTIONS_NAME_ENTRY_TEXT = "Exceptions";

    /**
     * Shared by every add method and by write; its indices are 1-based, and equal entries are
     * stored only once.
     */
    protected ConstantPool m_cp;
    protected String m_sClassName, m_sSuperClassName;

    protected ArrayList<MethodGenerator> m_MethodList;
    protected ArrayList<Short> m_InterfaceList;
    protected ArrayList<FieldData> m_FieldList;

    public ClassGenerator(String sClassName, String sSuperClassName) {
        m_cp = new ConstantPool();

        m_sClassName = sClassName;
        m_sSuperClassName = sSuperClassName;

        m_MethodList = new ArrayList<MethodGenerator>();
        m_InterfaceList = new ArrayList<Short>();
        m_FieldList = new ArrayList<FieldData>();
    }

    public ConstantPool getConstantPool() {
        return m_cp;
    }

    /**
     * Returns the 1-based pool index; an entry equal to one already stored returns the earlier
     * index rather than taking a new slot.
     */
    public short addConstant(ConstantPoolEntry cpe) {
        return m_cp.add(cpe);
    }

    /**
     * Only the pool index is kept; write emits these indices in the order they were added, and no
     * duplicate check is made here.
     */
    public short addInterface(String sInterface) {
        short nIndex = addConstant(new CP_Class(m_cp, sInterface));
        m_InterfaceList.add(new Short(nIndex));
        return nIndex;
    }

    public void addMethod(MethodGenerator method) {
        m_MethodList.add(method);
    }

    /**
     * Records a field of this class and returns the index of a field reference to it. The list
     * check skips a FieldData equal to one already held; the field reference is interned on every
     * call, so the pool returns the same index for a repeat.
     */
    public short addField(String sField, String sDesc) {

        CP_UTF8 cpName = new CP_UTF8(sField);
        CP_UTF8 cpDesc = new CP_UTF8(sDesc);

        short nameIndex = addConstant(cpName);
        short descIndex = addConstant(cpDesc);

        FieldData fd = new FieldData(nameIndex, descIndex);

        boolean bExists = false;

        for (int i = 0; i < m_FieldList.size(); i++) {
            FieldData f = m_FieldList.get(i);

            if (f.equals(fd)) {
                bExists = true;
                break;
            }
        }

        if (!bExists) {
            m_FieldList.add(fd);
        }

        return addConstant(new CP_FieldRef(m_cp, sField, m_sClassName, sDesc));
    }

    public String getClassDesc() {
        return m_sClassName;
    }

    public String getSuperClassDesc() {
        return m_sSuperClassName;
    }

    /**
     * The pool is written second, so every constant a later section refers to should already be in
     * it.
     */
    public void write(OutputStream os) throws IOException {
        writeHeader(os);
        m_cp.write(os);
        writeAccess(os);
        writeThisAndSuper(os);
        writeInterfaces(os);
        writeFields(os);
        writeMethods(os);
        writeAttributes(os);
    }

    protected void writeHeader(OutputStream os) throws IOException {
        BufferWriter bw = new BufferWriter(10);

        bw.writeInt(MAGIC);
        bw.writeShort(MINOR_VERSION);
        bw.writeShort(MAJOR_VERSION);

        bw.writeTo(os);
    }

    protected void writeAccess(OutputStream os) throws IOException {
        BufferWriter bw = new BufferWriter(2);

        bw.writeShort(ACCESS_FLAGS);
        bw.writeTo(os);

    }

    protected void writeThisAndSuper(OutputStream os) throws IOException {
        BufferWriter bw = new BufferWriter(4);

        bw.writeShort(getClassEntry(m_sClassName));
        bw.writeShort(getClassEntry(m_sSuperClassName));

        bw.writeTo(os);
    }

    protected void writeInterfaces(OutputStream osOut) throws IOException {
        int nNumInterfaces = m_InterfaceList.size();

        // A count plus one 2-byte index per interface; three interfaces need 2 + 6 = 8 bytes.
        BufferWriter bw = new BufferWriter(2 + 2 * nNumInterfaces);

        bw.writeShort((short)nNumInterfaces);

        for (int i = 0; i < nNumInterfaces; i++) {
            bw.writeShort(m_InterfaceList.get(i).shortValue());
        }

        bw.writeTo(osOut);
    }

    protected void writeFields(OutputStream osOut) throws IOException {
        int nNumFields = m_FieldList.size();

        BufferWriter bw = new BufferWriter(2 + 6 * nNumFields);

        bw.writeShort((short) nNumFields);// num fields

        for (int i = 0; i < nNumFields; i++) {
            FieldData fd = m_FieldList.get(i);

            // Every field gets zero access flags and an empty attribute list.
            bw.writeShort((short) 0);// access flags
            bw.writeShort(fd.m_nNameIndex);
            bw.writeShort(fd.m_nDescIndex);
            bw.writeShort((short)0);// num attributes
        }

        bw.writeTo(osOut);
    }

    protected void writeMethods(OutputStream osOut) throws IOException {
        BufferWriter bw = new BufferWriter(2);

        // Only the count goes through the buffer; each generator then writes its own method entry
        // straight to the stream.
        bw.writeShort((short) m_MethodList.size());
        bw.writeTo(osOut);

        for (int i = 0; i < m_MethodList.size(); i++) {
            MethodGenerator methodGen = m_MethodList.get(i);
            methodGen.write(osOut);
        }
    }

    protected void writeAttributes(OutputStream osOut) throws IOException {
        BufferWriter bw = new BufferWriter(2);

        // No class-level attributes are emitted, so the count is zero.
        bw.writeShort((short) 0);
        bw.writeTo(osOut);
    }

    /**
     * Returns the index of an equal class entry if the pool already holds one, else appends a new
     * one.
     */
    protected short getClassEntry(String sClass) {
        return addConstant(new CP_Class(m_cp, sClass));
    }
}
