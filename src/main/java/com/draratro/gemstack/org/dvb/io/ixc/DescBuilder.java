/*
 * Turns reflected classes and methods into JVM descriptor strings, which IxcProxy and
 * IxcProxyBuilder compare to match a method by name and descriptor. For example, int foo(String,
 * long[]) gives (Ljava/lang/String;[J)I.
 */
package com.draratro.gemstack.org.dvb.io.ixc;

import java.lang.reflect.Method;

/**
 * Builds JVM type and method descriptors.
 */
class DescBuilder {

    static String getDesc(Class type) {
        if (type.isArray()) {
            // Class.getName already gives arrays in descriptor form, such as [Ljava.lang.String;,
            // which only needs its dots turned into slashes.
            return type.getName().replace('.', '/');
        }
        if (!type.isPrimitive()) {
            return "L" + type.getName().replace('.', '/') + ";";
        }
        if (type == Integer.TYPE) {
            return "I";
        } else if (type == Boolean.TYPE) {
            return "Z";
        } else if (type == Byte.TYPE) {
            return "B";
        } else if (type == Character.TYPE) {
            return "C";
        } else if (type == Short.TYPE) {
            return "S";
        } else if (type == Long.TYPE) {
            return "J";
        } else if (type == Float.TYPE) {
            return "F";
        } else if (type == Double.TYPE) {
            return "D";
        } else {
            // The only primitive left here is void, as met in a return type.
            return "V";
        }
    }

    static String getMethodDesc(Method m) {
        StringBuffer sb = new StringBuffer();
        Class[] params = m.getParameterTypes();

        sb.append('(');
        for (int i = 0; i < params.length; i++) {
            sb.append(getDesc(params[i]));
        }
        sb.append(')');
        sb.append(getDesc(m.getReturnType()));

        return sb.toString();
    }
}
