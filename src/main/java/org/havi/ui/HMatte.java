/*
 * Empty marker type for the mattes that HMatteLayer sets and returns.
 */
package org.havi.ui;

public interface HMatte
{
}
