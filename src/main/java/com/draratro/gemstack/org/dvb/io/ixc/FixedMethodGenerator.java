/*
 * Base for the proxy's fixed methods: subclasses set access flags, call setNameAndDesc and build
 * their Code attribute with these helpers, which add constant pool entries and the remote field
 * through the class generator.
 */
package com.draratro.gemstack.org.dvb.io.ixc;

class FixedMethodGenerator extends MethodGenerator {

    protected Class m_ClassToWrap;

    public FixedMethodGenerator(ClassGenerator clsGenerator, Class toWrap) {
        super(clsGenerator);

        m_ClassToWrap = toWrap;
    }

    protected void setNameAndDesc(ClassGenerator clsGenerator, String sName, String sDesc) {
        m_nNameIndex = clsGenerator.addConstant(new CP_UTF8(sName));
        m_nDescIndex = clsGenerator.addConstant(new CP_UTF8(sDesc));
    }

    /**
     * Asks the class generator for the field named remote, typed Ljava/lang/Object;, and returns
     * the index that getfield and putfield use.
     */
    protected short getRemoteFieldRefEntry(ClassGenerator cg) {
        short nFieldRefIndex = cg.addField("remote", getRemoteFieldDesc(cg));
        return nFieldRefIndex;
    }

    static Class objectClass;

    protected String getRemoteFieldDesc(ClassGenerator cg) {
        StringBuffer sbDesc = new StringBuffer();

        sbDesc.append('L');
        // Builds the descriptor from Object's binary name, giving Ljava/lang/Object;. The class is
        // looked up once and cached in objectClass.
        sbDesc.append((objectClass == null ? (objectClass = classForName("java.lang.Object")) : objectClass).getName().replace('.', '/'));
        sbDesc.append(';');

        return sbDesc.toString();
    }


    protected short getCodeNameEntry(ClassGenerator clsGenerator) {
        short nCodeNameEntry = clsGenerator.addConstant(new CP_UTF8(ClassGenerator.CODE_NAME_ENTRY_TEXT));
        return nCodeNameEntry;
    }

    // Loads a class by name, turning a missing class into a linkage error
    static Class classForName(String sName) {
        try {
            return Class.forName(sName);
        } catch (ClassNotFoundException cnfe) {
            throw new NoClassDefFoundError(cnfe.getMessage());
        }
    }
}
