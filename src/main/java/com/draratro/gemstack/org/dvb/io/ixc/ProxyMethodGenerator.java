package com.draratro.gemstack.org.dvb.io.ixc;

import java.lang.reflect.Method;
import java.rmi.RemoteException;
import java.util.ArrayList;

/**
 * This class creates a method within a ProxyStub. This method is part
 * of the implementation of the interface that the ProxyStub stands in
 * for. At a high-level, the stub method wraps all its arguments, asks
 * its parent class to invoke the same method on the server stub, and
 * unwraps the result.
 */
class ProxyMethodGenerator extends MethodGenerator {
    
    /**
     * Constructor.
     * @param cg the class generator used to generate a stub class
     * @param m the method that is being implemented in the stub
     * @param targetClass the class that the target object is instance of
     * @exception RemoteException thrown if the method doesn't declare RemoteException,
     * or if any of the parameters or the return type is not remote or serializable
     */
    public ProxyMethodGenerator(ClassGenerator cg, Method m, Class targetClass)
        throws RemoteException {
        super(cg);

        BufferWriter attrWriter = new BufferWriter(200);

        m_nNameIndex = getMethodNameEntry(cg, m);
        m_nDescIndex = getMethodDescEntry(cg, m);
        // determineExceptions runs before any bytecode is built, so a method that does not declare
        // RemoteException is rejected here. Its name and descriptor constants have already been
        // added to the pool by this point.
        writeCodeAttr(cg, attrWriter, m, determineExceptions(m), targetClass);
        writeExceptionsAttr(cg, attrWriter, m);
        // The Code attribute and the Exceptions attribute follow each other in this one buffer.
        m_byAttributes = attrWriter.toByteArray();
    }

    /**
     * Writes the "Code" attribute of the stub method.
     * 
     * @param cg the class generator used to generate a stub class
     * @param attrWriter the writer that receives the attribute
     * @param m the method that is being implemented in the stub
     * @param exceptions the exceptions other than RemoteException declared by the method
     * @param remoteClass the server class
     * @exception RemoteException thrown if any of the parameters 
     * or the return type is not remote or serializable
     */
    protected void writeCodeAttr(ClassGenerator cg, BufferWriter attrWriter, Method m,
                                 ArrayList exceptions, Class remoteClass)
        throws RemoteException {
        AsmCodeWriter code = new AsmCodeWriter(200);

        attrWriter.writeShort(getCodeNameEntry(cg));
        // The body has to be emitted before anything else in the attribute is written, because
        // max_stack, max_locals and the length are only known once the code is complete.
        buildCode(cg, code, m, exceptions, remoteClass);
        short codeLength = (short) code.size();
        // max_stack + max_locals + code_length + code + exception table length + attribute count
        attrWriter.writeInt((short) (8 + code.size() + 2 + 2));
        attrWriter.writeShort(code.getMaxStack());
        attrWriter.writeShort(code.getMaxLocals());
        attrWriter.writeInt(code.size());
        attrWriter.write(code.toByteArray(), 0, code.size());
        // The exception table is empty and there are no nested attributes. These are the two
        // trailing 2-byte counts included in the attribute length.
        attrWriter.writeShort((short) 0);
        attrWriter.writeShort((short) 0);
    }

    /**
     * Writes the "Exceptions" attribute of the stub method, listing all the
     * exceptions declared by the implemented method.
     * 
     * @param cg the class generator used to generate a stub class
     * @param attrWriter the writer that receives the attribute
     * @param m the method that is being implemented in the stub
     */
    protected void writeExceptionsAttr(ClassGenerator cg, BufferWriter attrWriter, Method m) {
        Class exceptionTypes[] = m.getExceptionTypes();

        attrWriter.writeShort(getExceptionsNameEntry(cg));
        // The attribute length covers a 2-byte count plus a 2-byte class index per exception;
        // three exceptions give 8. RemoteException is listed here too.
        attrWriter.writeInt(2 + exceptionTypes.length * 2);
        attrWriter.writeShort((short) exceptionTypes.length);
        for (int i = exceptionTypes.length - 1; i >= 0; i--)
            attrWriter.writeShort(getClassIndex(cg, exceptionTypes[i]));
    }

    /**
     * Collects the exceptions declared by the method, except RemoteException.
     * The method is required to declare RemoteException.
     * 
     * @param m the method that is being implemented in the stub
     * @return an <code>ArrayList</code> that lists all the declared exceptions 
     * other than <code>RemoteException</code>
     * @exception RemoteException thrown if the <code>throws</code> clause 
     * doesn't contain <code>RemoteException</code>
     */
    protected ArrayList determineExceptions(Method m) throws RemoteException {
        
        ArrayList list = new ArrayList();
        Class exceptionTypes[] = m.getExceptionTypes();
        boolean rme = false;
        
        // The match is by class name, so any class named java.rmi.RemoteException counts
        // regardless of its loader. Subclasses of RemoteException do not count and remain in the
        // list. The list comes out in reverse declaration order.
        for (int i = exceptionTypes.length - 1; i >= 0; i--) {
            if (!exceptionTypes[i].getName().equals("java.rmi.RemoteException"))
                list.add(exceptionTypes[i]);
            else
                rme = true;
        }

        if (!rme)
            throw new RemoteException(m + " doesn't throw java.rmi.RemoteExcpetion");
        
        return list;
    }

    /**
     * Creates the body of the stub method: it calls the wrapped method and
     * returns its result converted to the method's return type.
     * 
     * @param cg the class generator used to emit the stub class
     * @param code the code array to which the bytecode is emitted
     * @param m the method this generator is generating a stub for
     * @param exceptions the exceptions other than RemoteException declared by the method
     * @param remoteClass the server class
     * @exception RemoteException thrown if any of the accepted parameters 
     * or return type is not remote or serializable
     */
    protected void buildCode(ClassGenerator cg, AsmCodeWriter code, Method m, 
                              ArrayList exceptions, Class remoteClass)
        throws RemoteException {
        
        Class retType = m.getReturnType();
        
        // Void.TYPE reports its name as "void". Every branch makes the same call and differs only
        // in how the result is returned.
        if (retType.getName().equals("void")) {
            getCodeToCallWrappedMethod(cg, code, m, remoteClass);
            code.write_return();
        } else if (retType.isPrimitive()) {
            getCodeToCallWrappedMethod(cg, code, m, remoteClass);
            getCodeToReturnPrimitiveType(cg, code, retType);
        } else {
            getCodeToCallWrappedMethod(cg, code, m, remoteClass);
            getCodeToReturnObject(cg, code, retType);
        }
    }

    /**
     * Creates the individual exception handlers. Each one stores the exception,
     * replaces it with an equivalent one loaded by the client and rethrows it.
     * 
     * @param cg the class generator used to emit the stub class
     * @param code the code array to which the bytecode is emitted
     * @param exceptions the exceptions the handlers are created for
     * @param idx the location of the temporary exception storage
     * @param exceptionStart the offset within the generated bytecode where the first exception handler
     *                       begins
     * @return the offsets of the exception handlers
     */
    protected short[] buildExceptionHandlers(ClassGenerator cg, AsmCodeWriter code, 
                                             ArrayList exceptions, short idx, short exceptionStart) {
        short exceptionCodeLengths[] = new short[exceptions.size()];
        short codeStart = (short) code.size();
        
        for (int i = 0; i < exceptions.size(); i++) {
            // Offsets are relative to exceptionStart. If each handler takes h bytes, handler i
            // starts at exceptionStart + i*h.
            exceptionCodeLengths[i] = (short) (exceptionStart + code.size() - codeStart);
            // On entry to a handler the thrown exception is on the stack. It is parked in local
            // idx so that this can be pushed beneath it as the receiver of replaceObject.
            code.write_astore((byte) idx);
            code.write_aload_n((short) 0);
            code.write_aload((byte) idx);
            code.write_aload_n((short) 0);
            // Handlers map the exception through localClassLoader. Parameters go through
            // remoteClassLoader in getCodeToReplaceParameter.
            code.write_getfield(getLocalClassLoaderFieldRef(cg));
            code.write_invokevirtual((short) 2, (short) 1, getReplaceObjectMethodRef(cg));
            // replaceObject returns Object, so the result is cast to the declared exception type
            // before it is thrown.
            code.write_checkcast(getClassIndex(cg, (Class) exceptions.get(i)));
            code.write_athrow();
        }
        return exceptionCodeLengths;
    }
    
    /**
     * Generates code that casts the return value to the appropriate 
     * user-defined return type.
     * 
     * @param cg the class generator used to create the stub
     * @param code the code array to which the bytecode is emitted
     * @param type the return type of the stub method
     * @exception RemoteException thrown if the user-defined return type is not 
     * serializable nor remote
     */
    protected void getCodeToReturnObject(ClassGenerator cg, AsmCodeWriter code, Class type)
        throws RemoteException {
        // Validation happens before any return code is emitted, so an invalid return type aborts
        // generation with RemoteException.
        verifyRemoteParameterObjectType(type);
        // invokeMethod returns Object, so the result must be cast to the declared return type
        // before areturn.
        code.write_checkcast(getClassIndex(cg, type));
        code.write_areturn();
    }

    /**
     * Generates code to take the field that indirectly reference the Server object and load it onto
     * the stack.
     * 
     * @param cg the class generator used to create the stub
     * @param code the code array where the generated code is placed
     * @param remoteClass the server class
     */
    protected void getCodeToRemoteField(ClassGenerator cg, AsmCodeWriter code, Class remoteClass) {
        code.write_aload_n((short) 0);
        code.write_getfield(getRemoteFieldRefEntry(cg, remoteClass));
    }
    
    /**
     * Generates code that invokes the wrapped method.
     * 
     * @param cg the class generator used to create the stub
     * @param code the code array to which the bytecode is emitted
     * @param method the method this generator is creating a stub for
     * @param remoteClass the server class
     * @exception RemoteException thrown if any of the user-defined
     * parameter types is not serializable nor remote
     */
    protected void getCodeToCallWrappedMethod(ClassGenerator cg, AsmCodeWriter code, 
                                              Method method, Class remoteClass)
        throws RemoteException {
        
        // Local 0 holds this, so arguments start at slot 1, and each long or double takes two
        // slots. For (int, long, Object) the int is in slot 1, the long in slots 2 and 3, and the
        // Object in slot 4.
        short slot = 1;//slot 0 holds this
        short sizeRet = getSizeRetType(method);
        // the parameters array is stored in the first local after the arguments
        byte index = 1;
        Class parameters[] = method.getParameterTypes();
        
        // This makes index one past the last argument slot, so the Object[] never overlaps an
        // argument. For (int, long, Object) it is 1 + 1 + 2 + 1 = 5. With no parameters it stays
        // 1.
        for (int i = 0; i < parameters.length; i++) {
            if (parameters[i] == Double.TYPE || parameters[i] == Long.TYPE)
                index += 2;
            else
                index++;
        }
        
        // The count is cast to byte and pushed with bipush, which takes a signed byte, so a method
        // can have at most 127 parameters. Index also has to fit in a byte for aload and astore.
        getCodeToCreateParamsArray(cg, code, (byte) parameters.length, index);
        
        // Each pass pushes the array, the element index and one value, and aastore consumes all
        // three. This keeps the stack balanced from one parameter to the next.
        for (int i = 0; i < parameters.length; i++) {
            code.write_aload(index);
            code.write_bipush((byte) i);
            if (parameters[i].isPrimitive()) {
                getCodeToLoadPrimitiveParameter(cg, code, parameters[i], slot);
                if (parameters[i] == Double.TYPE || parameters[i] == Long.TYPE)
                    slot += 2;
                else
                    slot++;
            } else {
                verifyRemoteParameterObjectType(parameters[i]);
                // A reference parameter takes one slot and is stored as it is. The type check runs
                // first, so a parameter that is neither remote nor serializable aborts generation
                // with RemoteException.
                code.write_aload((byte) slot++);
            }
            code.write_aastore();
        }
        
        // This pushes this, the Object[], and the method name and descriptor as String constants,
        // in the order that invokeMethod(Object[], String, String) in the superclass expects. The
        // name and descriptor together tell overloads apart.
        code.write_aload_n((short) 0);
        code.write_aload(index);
        code.write_ldc_w(getMethodNameStringEntry(cg, method));
        code.write_ldc_w(getMethodDescStringEntry(cg, method));
        code.write_invokevirtual((short) (slot - 1), sizeRet, getInvokeMethod(cg, method, remoteClass));
    }

    /**
     * Generates code that creates the array holding the parameters and stores
     * it in a local variable.
     * 
     * @param cg the class generator used to create the stub
     * @param code the code array to which the bytecode is emitted
     * @param nParamCount the number of entries in the array
     * @param nArrayIdx the local variable index where the array is stored
     */
    protected void getCodeToCreateParamsArray(ClassGenerator cg, AsmCodeWriter code, 
                                              byte nParamCount, byte nArrayIdx) {
        code.write_bipush(nParamCount);
        // The array element type is Object, which is why primitive arguments have to be boxed
        // before they are stored.
        code.write_anewarray(getClassIndex(cg, objectClass == null? (objectClass = classForName("java.lang.Object")) : objectClass));
        code.write_astore(nArrayIdx);
    }

    /**
     * Generates code that creates a wrapped object for a primitive parameter.
     * 
     * @param cg the class generator used to create the stub
     * @param code the code array to which the bytecode is emitted
     * @param type the original type of the parameter
     * @param index the local variable index where the parameter value is located
     */
    protected void getCodeToLoadPrimitiveParameter(ClassGenerator cg, AsmCodeWriter code, 
                                                   Class type, short index) {
        // Every primitive parameter type has a branch below, so -1 would remain only for a type
        // that is not a primitive parameter type.
        short nTypeIndex = -1;
        short nConstIndex = -1;
        type.getName();
        
        // Each branch selects the wrapper class and its constructor that takes the matching
        // primitive, for example Integer.<init>(I)V. The wrapper classes are looked up once and
        // cached in the static fields.
        if (type == Integer.TYPE) {
            nTypeIndex = getClassIndex(cg, integerClass == null? (integerClass = classForName("java.lang.Integer")) : integerClass);
            nConstIndex = getConstrPrimType(cg, integerClass == null? (integerClass = classForName("java.lang.Integer")) : integerClass, Integer.TYPE);
        } else if (type == Boolean.TYPE) {
            nTypeIndex = getClassIndex(cg, booleanClass == null? (booleanClass = classForName("java.lang.Boolean")) : booleanClass);
            nConstIndex = getConstrPrimType(cg, booleanClass == null? (booleanClass = classForName("java.lang.Boolean")) : booleanClass, Boolean.TYPE);
        } else if (type == Character.TYPE) {
            nTypeIndex = getClassIndex(cg, characterClass == null? (characterClass = classForName("java.lang.Character")) : characterClass);
            nConstIndex = getConstrPrimType(cg, characterClass == null? (characterClass = classForName("java.lang.Character")) : characterClass, Character.TYPE);
        } else if (type == Float.TYPE) {
            nTypeIndex = getClassIndex(cg, floatClass == null? (floatClass = classForName("java.lang.Float")) : floatClass);
            nConstIndex = getConstrPrimType(cg, floatClass == null? (floatClass = classForName("java.lang.Float")) : floatClass, Float.TYPE);
        } else if (type == Long.TYPE) {
            nTypeIndex = getClassIndex(cg, longClass == null? (longClass = classForName("java.lang.Long")) : longClass);
            nConstIndex = getConstrPrimType(cg, longClass == null? (longClass = classForName("java.lang.Long")) : longClass, Long.TYPE);
        } else if (type == Short.TYPE) {
            nTypeIndex = getClassIndex(cg, shortClass == null? (shortClass = classForName("java.lang.Short")) : shortClass);
            nConstIndex = getConstrPrimType(cg, shortClass == null? (shortClass = classForName("java.lang.Short")) : shortClass, Short.TYPE);
        } else if (type == Double.TYPE) {
            nTypeIndex = getClassIndex(cg, doubleClass == null? (doubleClass = classForName("java.lang.Double")) : doubleClass);
            nConstIndex = getConstrPrimType(cg, doubleClass == null? (doubleClass = classForName("java.lang.Double")) : doubleClass, Double.TYPE);
        } else if (type == Byte.TYPE) {
            nTypeIndex = getClassIndex(cg, Byte.class);
            nConstIndex = getConstrPrimType(cg, Byte.class, Byte.TYPE);
        }
        
        // new and dup leave two references to the wrapper on the stack. invokespecial of the
        // constructor consumes one, and aastore in the caller stores the other.
        code.write_new(nTypeIndex);
        code.write_dup();
        // Slots 0 to 3 use the short load forms that take no operand. Higher slots use the forms
        // with a one-byte operand, so the slot must stay below 256. Boolean, char, short and byte
        // are all read with iload, because the JVM keeps them as int in locals.
        if (index < 4) {
            if (type == Integer.TYPE || type == Byte.TYPE)
                code.write_iload_n(index);
            else if (type == Boolean.TYPE)
                code.write_iload_n(index);
            else if (type == Character.TYPE)
                code.write_iload_n(index);
            else if (type == Float.TYPE)
                code.write_fload_n(index);
            else if (type == Long.TYPE)
                code.write_lload_n(index);
            else if (type == Short.TYPE)
                code.write_iload_n(index);
            else if (type == Double.TYPE)
                code.write_dload_n(index);
        } else {
            if (type == Integer.TYPE || type == Byte.TYPE)
                code.write_iload((byte) index);
            else if (type == Boolean.TYPE)
                code.write_iload((byte) index);
            else if (type == Character.TYPE)
                code.write_iload((byte) index);
            else if (type == Float.TYPE)
                code.write_fload((byte) index);
            else if (type == Long.TYPE)
                code.write_lload((byte) index);
            else if (type == Short.TYPE)
                code.write_iload((byte) index);
            else if (type == Double.TYPE)
                code.write_dload((byte) index);
        }
        code.write_invokespecial((short) 1, nConstIndex);
    }

    /**
     * Gets the constant pool index of the <code>invokeMethod</code> method of the stub's superclass.
     * 
     * @param cg the class generator used to create the stub
     * @param method the method this generator is creating a stub for
     * @param remoteClass the server class
     * @return the constant pool index that references the <code>invokeMethod</code> method
     */
    protected short getInvokeMethod(ClassGenerator cg, Method method, Class remoteClass) {
        // The descriptor has to match the four operands pushed in getCodeToCallWrappedMethod, and
        // the method is resolved against the stub's superclass.
        return cg.addConstant(new CP_MethodRef(cg.getConstantPool(), 
                                               "invokeMethod", cg.getSuperClassDesc(), 
                                               "([Ljava/lang/Object;Ljava/lang/String;Ljava/lang/String;)Ljava/lang/Object;"));
    }

    /**
     * Generates code that replaces a server-loaded object with an equivalent one loaded by
     * the client.
     * 
     * @param cg the class generator used to create the stub
     * @param code the code array to which the bytecode is emitted
     * @param type the original type of the parameter
     * @param index the local variable index where the parameter value is located
     */
    protected void getCodeToReplaceParameter(ClassGenerator cg, AsmCodeWriter code, 
                                             Class type, short index) {
        code.write_aload_n((short) 0);
        if (index < 4)
            code.write_aload_n(index);
        else
            code.write_aload((byte) index);
        code.write_aload_n((short) 0);
        code.write_getfield(getRemoteClassLoaderFieldRef(cg));
        // This pushes this, the parameter and remoteClassLoader as the receiver and arguments of
        // replaceObject(Object, XletClassLoader).
        code.write_invokevirtual((short) 2, (short) 1, getReplaceObjectMethodRef(cg));
        code.write_checkcast(getClassIndex(cg, type));
    }

    /**
     * Generates code to to cast the return value to the apropriate 
     * primitive type
     * @param cg the class generator used to generate a stub class
     * @param code the code array to which the bytecode is emitted
     * @param type the primitive return type
     */
    protected void getCodeToReturnPrimitiveType(ClassGenerator cg, AsmCodeWriter code, Class type) {
        // The Object result is cast to the wrapper class and then unboxed. Double and long take
        // two stack slots, the other types one. Boolean, char, short and byte return through
        // ireturn, since the JVM carries them as int. Any other type falls back to a plain return.
        if (type == Double.TYPE) {
            code.write_checkcast(getClassIndex(cg, doubleClass == null? (doubleClass = classForName("java.lang.Double")) : doubleClass));
            code.write_invokevirtual((short) 0, (short) 2, getMethodRefEntry(cg, doubleClass == null? (doubleClass = classForName("java.lang.Double")) : doubleClass, "doubleValue", "()D"));
            code.write_dreturn();
        } else if (type == Integer.TYPE) {
            code.write_checkcast(getClassIndex(cg, integerClass == null? (integerClass = classForName("java.lang.Integer")) : integerClass));
            code.write_invokevirtual((short) 0, (short) 1, getMethodRefEntry(cg, integerClass == null? (integerClass = classForName("java.lang.Integer")) : integerClass, "intValue", "()I"));
            code.write_ireturn();
        } else if (type == Float.TYPE) {
            code.write_checkcast(getClassIndex(cg, floatClass == null? (floatClass = classForName("java.lang.Float")) : floatClass));
            code.write_invokevirtual((short) 0, (short) 1, getMethodRefEntry(cg, floatClass == null? (floatClass = classForName("java.lang.Float")) : floatClass, "floatValue", "()F"));
            code.write_freturn();
        } else if (type == Long.TYPE) {
            code.write_checkcast(getClassIndex(cg, longClass == null? (longClass = classForName("java.lang.Long")) : longClass));
            code.write_invokevirtual((short) 0, (short) 2, getMethodRefEntry(cg, longClass == null? (longClass = classForName("java.lang.Long")) : longClass, "longValue", "()J"));
            code.write_lreturn();
        } else if (type == Boolean.TYPE) {
            code.write_checkcast(getClassIndex(cg, booleanClass == null? (booleanClass = classForName("java.lang.Boolean")) : booleanClass));
            code.write_invokevirtual((short) 0, (short) 1, getMethodRefEntry(cg, booleanClass == null? (booleanClass = classForName("java.lang.Boolean")) : booleanClass, "booleanValue", "()Z"));
            code.write_ireturn();
        } else if (type == Character.TYPE) {
            code.write_checkcast(getClassIndex(cg, characterClass == null? (characterClass = classForName("java.lang.Character")) : characterClass));
            code.write_invokevirtual((short) 0, (short) 1, getMethodRefEntry(cg, characterClass == null? (characterClass = classForName("java.lang.Character")) : characterClass, "charValue", "()C"));
            code.write_ireturn();
        } else if (type == Short.TYPE) {
            code.write_checkcast(getClassIndex(cg, shortClass == null? (shortClass = classForName("java.lang.Short")) : shortClass));
            code.write_invokevirtual((short) 0, (short) 1, getMethodRefEntry(cg, shortClass == null? (shortClass = classForName("java.lang.Short")) : shortClass, "shortValue", "()S"));
            code.write_ireturn();
        } else if (type == Byte.TYPE) {
            code.write_checkcast(getClassIndex(cg, Byte.class));
            code.write_invokevirtual((short) 0, (short) 1, getMethodRefEntry(cg, Byte.class, "byteValue", "()B"));
            code.write_ireturn();
        } else
            code.write_return();
    }

    /**
     * Determines the size of the return parameter(s). This is needed for the max stack value
     * in the code attrbute of the method.
     * 
     * @param m the method this generator is creating a stub for
     * @return the number of entries on the stack after the method is executed
     */
    protected short getSizeRetType(Method m) {
        
        Class retType = m.getReturnType();

        // Long and double occupy two stack entries and every other type one. Byte and reference
        // types fall through to 1.
        if (retType.getName().equals("void"))
            return 0;
        else {
            if (retType.isPrimitive()) {
                if (retType == Double.TYPE)
                    return 2;
                else if (retType == Integer.TYPE)
                    return 1;
                else if (retType == Float.TYPE)
                    return 1;
                else if (retType == Long.TYPE)
                    return 2;
                else if (retType == Character.TYPE)
                    return 1;
                else if (retType == Short.TYPE)
                    return 1;
                else if (retType == Boolean.TYPE)
                    return 1;
            } else
                return 1;
        }
        return 1;
    }

    /**
     * Generates an index to a <code>Class</code> entry in the constant pool for 
     * the class of <code>type</code>.
     * @param cg the class generator used to create the stub
     * @param type the class represented by the class entry
     * @return the constant pool index that contains the reference to an entry in the 
     * constant pool that represents a class type
     */
    protected short getClassIndex(ClassGenerator cg, Class type) {
        // Class entries use the internal form with slashes, so java.lang.Integer becomes
        // java/lang/Integer.
        return cg.addConstant(new CP_Class(cg.getConstantPool(), type.getName().replace('.', '/')));
    }

    /**
     * Determines the index to the field reference to reference that references 
     * the local class loader
     * @param cg the class generator used to create the stub
     * @return the index to the represented field reference
     */
    protected short getLocalClassLoaderFieldRef(ClassGenerator cg) {
        // This reference and the other superclass references are resolved against the stub's
        // superclass, so that class must declare fields and methods with exactly these names and
        // descriptors.
        return cg.addConstant(new CP_FieldRef(cg.getConstantPool(), "localClassLoader", cg.getSuperClassDesc(), "Lcom/draratro/bdjstack/core/XletClassLoader;"));
    }

    /**
     * Determines the index to the field reference to reference that references 
     * the remote class loader
     * @param cg the class generator used to create the stub
     * @return the index to the represented field reference
     */
    protected short getRemoteClassLoaderFieldRef(ClassGenerator cg) {
        return cg.addConstant(new CP_FieldRef(cg.getConstantPool(), "remoteClassLoader", cg.getSuperClassDesc(), "Lcom/draratro/bdjstack/core/XletClassLoader;"));
    }

    /**
     * Determines the index to the field reference to reference that references 
     * the facade
     * @param cg the class generator used to create the stub
     * @param remoteClass the class of the facade
     * @return the index to the represented field reference
     */
    protected short getRemoteFieldRefEntry(ClassGenerator cg, Class remoteClass) {
        // The field is named "remote" and declared as Object whatever remoteClass is.
        return cg.addField("remote", getRemoteFieldDesc(cg));
    }

    /**
     * Consstructs the descriptor for the field that reference the facade.
     * @param cg the class generator used to create the stub
     * @return the decriptor af the remote field
     */
    protected String getRemoteFieldDesc(ClassGenerator cg) {
        StringBuffer sb = new StringBuffer();
        Class iType = objectClass == null? (objectClass = classForName("java.lang.Object")) : objectClass;

        // For Object this gives Ljava/lang/Object;.
        sb.append('L').append(iType.getName().replace('.', '/')).append(';');
        return sb.toString();
    }

    /**
     * Determines the field reference to the method that creates a replace for an object with an equivalent
     * one loaded by the local class loader
     * @param cg the class generator used to create the stub
     * @return the index to the method reference
     */
    protected short getReplaceObjectMethodRef(ClassGenerator cg) {
        return cg.addConstant(new CP_MethodRef(cg.getConstantPool(), 
                                               "replaceObject", cg.getSuperClassDesc(), 
                                               "(Ljava/lang/Object;Lcom/draratro/bdjstack/core/XletClassLoader;)Ljava/lang/Object;"));
    }

    /**
     * Generates the index to the constructor for a wrapped primitive type.
     * 
     * @param cg the class generator used to create the stub
     * @param type the class of the wrapped primitive type.
     * @param pt the class of the primitive type.
     * @return the index to the constructora method reference for the wrapped class
     */
    protected short getConstrPrimType(ClassGenerator cg, Class type, Class pt) {
        StringBuffer sb = new StringBuffer();
        // For Integer.TYPE this gives (I)V, a constructor that takes one int and returns nothing.
        sb.append('(').append(DescBuilder.getDesc(pt)).append(")V");
        return cg.addConstant(new CP_MethodRef(cg.getConstantPool(), 
                                               "<init>", type.getName().replace('.', '/'), sb.toString()));
    }

    /**
     * Gets the constant pool index that references to the method entry
     * that contains the method specified by method
     * @param cg the class generator used to create the stub
     * @param method the method for which a constant pool index should be generated
     * @param remoteClass the class that contains the referenced method
     * @return the index to the referenced method
     */
    protected short getWrappedMethodRefEntry(ClassGenerator cg, Method method, Class remoteClass) {
        return cg.addConstant(new CP_MethodRef(cg.getConstantPool(), 
                                               method.getName(), 
                                               remoteClass.getName().replace('.', '/'), 
                                               DescBuilder.getMethodDesc(method)));
    }

    /**
     * Gets the constant pool index that references to the an arbitrary method.
     * @param cg the class generator used to create the stub
     * @param type the class that defines the method to be accessed in the constant pool
     * @param name the name of the method to access
     * @param desc the descriptor of the method to access
     * @return the index to the referenced method
     */
    protected short getMethodRefEntry(ClassGenerator cg, Class type, String name, String desc) {
        return cg.addConstant(new CP_MethodRef(cg.getConstantPool(), name, 
                                               type.getName().replace('.', '/'), 
                                               desc));
    }

    /**
     * Gets the constant pool index that references the method name of m.
     * @param cg the class generator used to create the stub
     * @param m the method that contains the name that is accessed
     * @return the index to constant pool entry that represents the method name
     */
    protected short getMethodNameEntry(ClassGenerator cg, Method m) {
        // This is a UTF8 entry, used as the name in method_info. getMethodNameStringEntry creates
        // a String constant instead, so that ldc_w can push it as a value.
        return cg.addConstant(new CP_UTF8(m.getName()));
    }

    /**
     * Gets the constant pool index that references the descriptor within the class 
     * file that represents m.
     * @param cg the class generator used to create the stub
     * @param m the method that contains the descriptor that is accessed
     * @return the index to constant pool entry that represents the method descriptor
     */
    protected short getMethodDescEntry(ClassGenerator cg, Method m) {
        return cg.addConstant(new CP_UTF8(DescBuilder.getMethodDesc(m)));
    }
    
    /**
     * Gets the constant pool index that references the string name of m.
     * @param cg the class generator used to create the stub
     * @param m the method that contains the string name that is accessed
     * @return the index to the string method name in the class file
     */
    protected short getMethodNameStringEntry(ClassGenerator cg, Method m) {
        // A String constant can be loaded at run time with ldc_w. The UTF8 entry from
        // getMethodNameEntry cannot.
        return cg.addConstant(new CP_ConstantString(cg.getConstantPool(), 
                                                    m.getName()));
    }

    /**
     * Gets the constant pool index that references the string descriptor of m.
     * @param cg the class generator used to create the stub
     * @param m the method that contains the string descriptor that is accessed
     * @return the index to the string method descriptor in the class file
     */
    protected short getMethodDescStringEntry(ClassGenerator cg, Method m) {
        return cg.addConstant(new CP_ConstantString(cg.getConstantPool(), 
                                                    DescBuilder.getMethodDesc(m)));
    }

    /**
     * Gets the constant pool index that references the attribute name "Code".
     * @param cg the class generator used to create the stub
     * @return the index to entry containing the name "Code"
     */
    protected short getCodeNameEntry(ClassGenerator cg) {
        return cg.addConstant(new CP_UTF8("Code"));
    }

    /**
     * Gets the constant pool index that references the attribute name 
     * "Exceptions".
     * @param cg the class generator used to create the stub
     * @return the index to entry containing the name "Exceptions"
     */
    protected short getExceptionsNameEntry(ClassGenerator cg) {
        return cg.addConstant(new CP_UTF8("Exceptions"));
    }

    /**
     * Checks if a parameter type is serializable or remote.
     * 
     * @param type the parameter or return type of the original method
     * @exception RemoteException thrown if the type is not serializable 
     * or remote.
     */
    private static void verifyRemoteParameterObjectType(Class type)
        throws RemoteException {
        boolean valid = false;
        
        // A Remote type is accepted only if it is an interface. A class that implements Remote
        // passes only if it is also Serializable. Array types pass through the Serializable
        // branch.
        if (type.isInterface() && (remoteClass == null? (remoteClass = classForName("java.rmi.Remote")) : remoteClass).isAssignableFrom(type))
            valid = true;
        else if ((serializableClass == null? (serializableClass = classForName("java.io.Serializable")) : serializableClass).isAssignableFrom(type))
            valid = true;
        
        if (!valid)
            throw new RemoteException(type + " is not a valid remote method parameter type");
    }

    /**
     * This turns the checked ClassNotFoundException into an Error, so the lazy cache lookups can
     * be written inline without a throws clause.
     */
    static Class classForName(String clname) {
        try {
            return Class.forName(clname);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /**
     * These caches are filled lazily without locking. Class.forName gives the same Class for the
     * same name and loader, so a race only repeats the lookup.
     */
    static Class objectClass;
    static Class integerClass;
    static Class booleanClass;
    static Class characterClass;
    static Class floatClass;
    static Class longClass;
    static Class shortClass;
    static Class doubleClass;
    static Class remoteClass;
    static Class serializableClass;
}
