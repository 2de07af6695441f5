/*
 * Emits the public constructor of a generated proxy class, adding its name, descriptor and Code
 * attribute to the class generator's constant pool. The constructor passes its two class loader
 * arguments to the superclass constructor and stores its third argument, the wrapped object, in
 * the field named remote.
 */
package com.draratro.gemstack.org.dvb.io.ixc;

class CtorMethodGenerator extends FixedMethodGenerator {

    protected final static String INIT_NAME = "<init>";
    protected final static String CLASSLOADER_DESC_ENTRY_TEXT = "Lcom/draratro/gemstack/core/CoreIxcClassLoader;";

    public CtorMethodGenerator(ClassGenerator clsGenerator, Class toWrap) {
        super(clsGenerator, toWrap);
        m_nAccessFlags = ClassGenerator.PUBLIC_ACCESS_FLAGS;
        setNameAndDesc(clsGenerator, INIT_NAME, getCtorDesc(clsGenerator, toWrap));
        m_nAttrCount = 1;
        // m_nAttrCount of 1 matches the single Code attribute whose bytes are built here.
        m_byAttributes = writeCodeAttr(clsGenerator).toByteArray();
    }

    protected BufferWriter writeCodeAttr(ClassGenerator clsGenerator) {
        BufferWriter bw = new BufferWriter(30);
        bw.writeShort(getCodeNameEntry(clsGenerator));
        // 24 counts what follows: 2+2 for max stack and locals, 4 for code size, 12 code bytes and
        // 2+2 for the zero counts. With the 6 bytes of name index and this length, the buffer
        // holds 30, so both numbers change if the instructions do.
        bw.writeInt(24); // total length of this partition

        AsmCodeWriter acw = new AsmCodeWriter(12);
        // Locals follow the descriptor: 0 is this, 1 and 2 are the class loaders, and 3 is the
        // wrapped object.
        acw.write_aload_n((short) 0);
        acw.write_aload_n((short) 1);
        acw.write_aload_n((short) 2);
        acw.write_invokespecial((short) 2, getSuperInitMethodRefEntry(clsGenerator));// special call to super constructor

        acw.write_aload_n((short) 0);
        acw.write_aload_n((short) 3);

        acw.write_putfield(getRemoteFieldRefEntry(clsGenerator));// store remote object into field

        acw.write_return();

        bw.writeShort(acw.getMaxStack()); // max stack
        bw.writeShort(acw.getMaxLocals()); // max locals
        bw.writeInt(acw.size()); // code size
        bw.write(acw.toByteArray(), 0, acw.size()); // code

        bw.writeShort((short) 0);// exception table length
        bw.writeShort((short) 0);// attribute count zero

        return bw;

    }

    protected short getSuperInitMethodRefEntry(ClassGenerator cg) {
        return cg.addConstant(new CP_MethodRef(cg.getConstantPool(), INIT_NAME, cg.getSuperClassDesc(), getSuperCtorDesc()));
    }

    protected String getCtorDesc(ClassGenerator cg, Class toWrap) {

        StringBuffer sbDesc = new StringBuffer();

        sbDesc.append('(');
        sbDesc.append(CLASSLOADER_DESC_ENTRY_TEXT); // our classloader
        sbDesc.append(CLASSLOADER_DESC_ENTRY_TEXT); // client classloader
        sbDesc.append(DescBuilder.getDesc(objectClass == null ? (objectClass = classForName("java.lang.Object")) : objectClass)); // remote object
        sbDesc.append(')');
        sbDesc.append('V');

        return sbDesc.toString();
    }


    static Class objectClass;

    /**
     * Must list the same two loaders that the generated code pushes before invokespecial, or the
     * super constructor reference will not match.
     */
    protected String getSuperCtorDesc() {

        StringBuffer sbDesc = new StringBuffer();

        sbDesc.append('(');
        sbDesc.append(CLASSLOADER_DESC_ENTRY_TEXT); // our classloader
        sbDesc.append(CLASSLOADER_DESC_ENTRY_TEXT); // client classloader
        sbDesc.append(')');
        sbDesc.append('V');

        return sbDesc.toString();
    }
}
