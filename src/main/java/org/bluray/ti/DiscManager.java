/*
 * getDiscManager returns the instance from DiscManagerImpl.getInstance(), not one built here; the
 * base methods return no current disc and ignore listeners and expected disc signatures.
 */
package org.bluray.ti;

import com.draratro.bdjstack.org.bluray.ti.DiscManagerImpl;

public class DiscManager {
	
	protected DiscManager() {
		// do nothing
	}
	
	public static synchronized DiscManager getDiscManager() {
		return DiscManagerImpl.getInstance();
	}
	
	public Disc getCurrentDisc() {
		return null;
	}
	
	public void addDiscStatusEventListener(DiscStatusListener listener) {
	}
	
	public void removeDiscStatusEventListener(DiscStatusListener listener) {
	}
	
	public void expectNextDisc(String[] nextSignatures) 
		throws CloneNotSupportedException 
	{
	}

}
