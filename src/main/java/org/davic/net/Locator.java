/*
 * Locator that wraps a URL string, returned unchanged by toExternalForm and toString. The
 * protected constructor leaves url null for subclasses to handle.
 */
package org.davic.net;

/**
 * DAVIC locator: holds a URL string.
 */
public class Locator implements javax.tv.locator.Locator {

    private String url;

    protected Locator() {
    }

    public Locator(String url) {
        this.url = url;
    }

    public boolean hasMultipleTransformations() {
        return false;
    }

    public String toExternalForm() {
        return url;
    }

    public String toString() {
        return url;
    }
}
