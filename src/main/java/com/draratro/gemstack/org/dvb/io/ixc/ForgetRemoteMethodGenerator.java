/*
 * Emits the public no-argument forgetRemote method of a generated proxy, whose bytecode sets the
 * remote field to null so the proxy no longer refers to the wrapped object.
 */
package com.draratro.gemstack.org.dvb.io.ixc;

class ForgetRemoteMethodGenerator extends FixedMethodGenerator {

    protected final static String FORGETREMOTE_NAME = "forgetRemote";
    protected final static String FORGETREMOTE_DESC = "()V";

    public ForgetRemoteMethodGenerator(ClassGenerator clsGenerator, Class toWrap) {
        super(clsGenerator, toWrap);
        m_nAccessFlags = ClassGenerator.PUBLIC_ACCESS_FLAGS;
        setNameAndDesc(clsGenerator, FORGETREMOTE_NAME, FORGETREMOTE_DESC);
        m_nAttrCount = 1;
        m_byAttributes = writeCodeAttr(clsGenerator).toByteArray();
    }

    protected BufferWriter writeCodeAttr(ClassGenerator clsGenerator) {
        BufferWriter bw = new BufferWriter(24);
        bw.writeShort(getCodeNameEntry(clsGenerator));
        // 18 counts what follows: 2+2 for max stack and locals, 4 for code size, 6 code bytes
        // (aload_0, aconst_null, a 3-byte putfield, return) and 2+2 for the zero counts. The
        // buffer's 24 adds the name index and this length.
        bw.writeInt(18);                        // total length of this partition

        AsmCodeWriter acw = new AsmCodeWriter(6);
        acw.write_aload_n((short)0);
        acw.write_aconst_null();
        acw.write_putfield(getRemoteFieldRefEntry(clsGenerator));    // store null into remote object
        acw.write_return();

        bw.writeShort(acw.getMaxStack());           // max stack
        bw.writeShort(acw.getMaxLocals());          // max locals
        bw.writeInt(acw.size());                    // code size
        bw.write(acw.toByteArray(), 0, acw.size());

        bw.writeShort((short) 0);                   // exception table length
        bw.writeShort((short) 0);                   // attribute count zero

        return bw;
    }
}
