/*
 * A disc, identified by the string that getId returns.
 */
package org.bluray.ti;

public interface Disc {

    public String getId();
}
