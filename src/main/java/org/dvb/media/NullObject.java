/*
 * Holds one shared Object instance for package-wide sentinel use.
 */
package org.dvb.media;

class NullObject {
    static final Object nullObject = new Object();
}
