/*
 * ServiceContext that can start a given Title, optionally restarting it. It may throw
 * SecurityException.
 */
package org.bluray.ti.selection;

import javax.tv.service.selection.ServiceContext;

import org.bluray.ti.Title;

public interface TitleContext extends ServiceContext {

    public void start(Title title, boolean restart) throws SecurityException;
}
