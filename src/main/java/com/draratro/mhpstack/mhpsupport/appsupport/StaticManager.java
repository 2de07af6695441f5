package com.draratro.mhpstack.mhpsupport.appsupport;

import com.draratro.gemstack.core.CoreAppContext;

import java.util.Hashtable;

/**
 * Holds a separate "static" value for each app, keyed by the app key of the
 * current CoreAppContext. Apps that have not set their own value get the
 * default value.
 * A current context must be available for the calling thread whenever
 * setStatic or getStatic is called.
 */
public class StaticManager extends AppObject {
    /**
     * Create a static manager with a specified default value.
     */
    public StaticManager(Object defaultvalue) {
        this.defaultvalue = defaultvalue;
        registerCleanup();
    }

    /**
     * Gives a new value for the default value.
     */
    public void setDefault(Object defaultvalue) {
        this.defaultvalue = defaultvalue;
    }

    /**
     * Gives a new value for the value specific to this app.
     * This is the value the app gets whenever it calls getStatic().
     */
    public void setStatic(Object value) {
        if (value == null)
            values.put(new Integer(CoreAppContext.getContext().getAppKey()), new NullValue());
        else values.put(new Integer(CoreAppContext.getContext().getAppKey()), value);
    }

    /**
     * Retrieves the value, specific to this app, that was given by setStatic().
     * If setStatic() had not been called for this app, it will give the default value.
     */
    public Object getStatic() {
        Object rtn = values.get(new Integer(CoreAppContext.getContext().getAppKey()));
        if (rtn == null) return defaultvalue;
        if (rtn instanceof NullValue) return null;
        else return rtn;
    }

    public void cleanup(int appKey) {
        values.remove(new Integer(appKey));
    }

    private Hashtable values = new Hashtable();
    private Object defaultvalue;

    /**
     * Marks an app-specific value of null, so that it differs from having no
     * app-specific value (in which case the default value is returned).
     */
    private static class NullValue {
        public NullValue() {
        }
    }
}
