/*
 * Attributes of an application. Its one query is whether the application is disc bound.
 */
package org.bluray.application;

public interface AppAttributes {

    public boolean isDiscBound();
}
