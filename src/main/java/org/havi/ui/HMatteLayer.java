/*
 * Holds one matte: setMatte may refuse it with HMatteException, and getMatte returns it.
 */
package org.havi.ui;

public interface HMatteLayer
{
    public void setMatte(HMatte m) throws HMatteException;

    public HMatte getMatte();
}
