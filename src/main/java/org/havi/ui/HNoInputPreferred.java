/*
 * Empty marker type that declares no methods and carries no state.
 */
package org.havi.ui;

public interface HNoInputPreferred
{
}
