package com.draratro.mhpstack.mhpsupport.listener;

import com.draratro.gemstack.core.CoreAppContext;

/**
 * Wraps a listener supplied to the ListenerManager together with its
 * CoreAppContext and an optional source.
 */
public class ListenerWrapper {

    /**
     * Creates a wrapper for a Listener and the CoreAppContext that belongs
     * to the Listener, without a source.
     */
    public ListenerWrapper(Object listener, CoreAppContext context) {
        this._listener = listener;
        this._context = context;
        _source = null;
    }

    /**
     * Creates a wrapper for a Listener, the CoreAppContext that belongs
     * to the Listener, and its source.
     */
    public ListenerWrapper(Object listener, CoreAppContext context, Object source) {
        this._listener = listener;
        this._context = context;
        this._source = source;
    }

    /**
     * Returns the Listener object.
     */
    public Object getListener() {
        return _listener;
    }

    /**
     * Returns the CoreAppContext that the registered Listener belongs to.
     */
    public CoreAppContext getContext() {
        return _context;
    }

    /**
     * Returns the Source Object of the Listener.
     */
    public Object getSource() {
        return _source;
    }

    /**
     * Two wrappers are equal if their listeners are equal and their sources
     * are equal or both null. The context is not compared.
     */
    public boolean equals(Object obj) {
        if (obj == null || _listener == null) return false;
        if (obj instanceof ListenerWrapper) {
            ListenerWrapper temp = (ListenerWrapper) obj;
            boolean listenersequal = _listener.equals(temp._listener);
            if (listenersequal) {
                Object sources = temp._source;
                if (sources == null && _source == null) return true;
                if (sources == null || _source == null) return false;
                return _source.equals(sources);
            } else return false;
        } else return false;
    }

    /**
     * Hash code based on the listener and the source, not the context.
     */
    public int hashCode() {
        if (_listener == null) return super.hashCode();
        else {
            if (_source == null) return _listener.hashCode();
            else return _listener.hashCode() + _source.hashCode();
        }
    }

    public String toString() {
        return "\nListenerWrapper { _listener = " + _listener + ", appKey() = " + _context.getAppKey() + ", source = " + _source + " }";
    }

    private Object _listener;
    private CoreAppContext _context;
    private Object _source;
}
