/*
 * Emits the public getRemote method of a generated proxy, whose bytecode loads this, reads the
 * remote field and returns its value typed as Object.
 */
package com.draratro.gemstack.org.dvb.io.ixc;

class GetRemoteMethodGenerator extends FixedMethodGenerator {

    protected final static String GETREMOTE_NAME = "getRemote";
    protected final static String GETREMOTE_DESC = "()Ljava/lang/Object;";

    public GetRemoteMethodGenerator(ClassGenerator clsGenerator, Class toWrap) {
        super(clsGenerator, toWrap);
        m_nAccessFlags = ClassGenerator.PUBLIC_ACCESS_FLAGS;
        setNameAndDesc(clsGenerator, GETREMOTE_NAME, GETREMOTE_DESC);
        m_nAttrCount = 1;
        m_byAttributes = writeCodeAttr(clsGenerator).toByteArray();
    }

    protected BufferWriter writeCodeAttr(ClassGenerator clsGenerator) {
        BufferWriter bw = new BufferWriter(23);
        bw.writeShort(getCodeNameEntry(clsGenerator));
        // 17 counts what follows: 2+2 for max stack and locals, 4 for code size, 5 code bytes
        // (aload_0, a 3-byte getfield, areturn) and 2+2 for the zero counts. The buffer's 23 adds
        // the name index and this length.
        bw.writeInt(17);                        // total length of this partition

        AsmCodeWriter acw = new AsmCodeWriter(5);
        acw.write_aload_n((short)0);
        acw.write_getfield(getRemoteFieldRefEntry(clsGenerator));    // get remote object from field
        acw.write_areturn();                    // return remote object as object

        bw.writeShort(acw.getMaxStack());           // max stack
        bw.writeShort(acw.getMaxLocals());          // max locals
        bw.writeInt(acw.size());                    // code size
        bw.write(acw.toByteArray(), 0, acw.size());

        bw.writeShort((short) 0);                   // exception table length
        bw.writeShort((short) 0);                   // attribute count zero

        return bw;
    }
}
