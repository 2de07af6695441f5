package com.draratro.bdjstack.javax.media.protocol.service;

import java.io.IOException;

import javax.media.Duration;
import javax.media.MediaLocator;
import javax.media.Time;
import javax.tv.locator.Locator;

import org.bluray.net.BDLocator;

/**
 * This class contains a service and information corresponding to the service.
 * The service is specified either by serviceLocator or locators.
 */
public class DataSource
    extends com.draratro.gemstack.javax.media.protocol.service.DataSource {

	private Locator[] locators;
	private Locator serviceLocator;
    private String[] componentTags;

    public DataSource() {
    }
    
	public String toString() {
		return("service.DataSource@"+Integer.toHexString(hashCode()));
	}
    
	/**
	 * Create a Service Data Source corresponding to the service located by 
	 * "locator".
	 */
	public DataSource(MediaLocator locator) {
		super(locator);
		
		try {
			BDLocator bdl;
			
			bdl = new BDLocator(locator.toString());
			
			Locator[] locs = new Locator[1];
			locs[0] = bdl;
			
			setLocators(locs);
		} catch(Throwable th) {
			th.printStackTrace();
		}
	}
	
	/**
	 * Sets the locators that describe the service and derives the component
	 * tags and the service locator from them.
	 */
	public void setLocators(Locator[] locators) {
		if (locators != null) {
			this.locators = locators;

			if (locators.length > 0) {
				extractComponentTags();
				extractServiceLocator();
			}
		}
	}

	/**
	 * A set of locators that describe the service.
	 */
	public Locator[] getLocators() {
		return locators;
	}
	
	/**
	 * A locator referring to the service
	 */
	public Locator getServiceLocator() {
		return serviceLocator;
	}
	
	/**
	 * A component tag that directly identifies a component that is part of the 
	 * service.
	 */
	public String[] getComponentTags() {
		return componentTags;
	}

	/**
	 * Returns a string describing the MIME type of the media (the content) 
	 * that this source represents.
	 */
	public String getContentType() {
		return "service";
	}

	/**
	 * Open a connection to the source described by the MediaLocator.
     * 
     * @throws IOException
	 */
	public void connect() throws IOException {
	}

	/**
	 * Disconnect from the source described by the MediaLocator.
	 */
	public void disconnect() {
	}

	/**
	 * Initiate data-transfer.
     * 
     * @throws IOException
	 */
	public void start() throws IOException {
	}
    
	/**
	 * Return the length of this datasource expressed as a 
	 * javax.media.Time object.
	 * 
     * @return Duration.DURATION_UNKNOWN
	 */    	
    public Time getDuration() {
		return Duration.DURATION_UNKNOWN;
    }

	/**
	 * Stop the data-transfer.
     * 
     * @throws IOException
	 */
	public void stop() throws IOException {
	}

	/**
	 * DataSource doesn't support Controls.
	 * 
	 * @return the empty controls array.
	 */
	public Object[] getControls() {
		return new Object[0];
	}

	/**
	 * DataSource doesn't support Controls.
	 * 
	 * @return 'null'
	 */
	public Object getControl(String controlType) {
		return null;
	}

	/**
	 * Two data sources are equal if their service locators are equal (or both
	 * null) and every component tag of the other is also present here.
	 */
	public boolean equals(Object o) {
		boolean result = true;
		
		if (o instanceof DataSource) {
			Locator lSource = ((DataSource)o).getServiceLocator();
			Locator lDest = getServiceLocator();
			if (lSource == null || lDest == null
					|| !lSource.equals(lDest)) {
				if (lSource == null && lDest == null) {
					result = true;
				} else {
					result = false;
				}
			} else {
				String[] tagsSource = ((DataSource)o).getComponentTags();
				if (tagsSource != null && tagsSource.length > 0) {
					String[] tagsDest = getComponentTags();
					if (tagsDest == null || tagsDest.length != tagsSource.length) {
						result = false;
					} else {
						for (int i = 0; i < tagsSource.length && true == result; i++) {	
							int j; 
							for (j = 0; 
									j < tagsDest.length 
									&& !tagsDest[j].equals(tagsSource[i]); 
									j++) {
								// NOP
							}
							
							if (j == tagsDest.length) {
								result = false;
							}
						}
					}
				}
			}
		} else {
			result = false;
		}
		return result;
	}

	/**
	 * override Object hashCode()
	 * @return Return service locator's hashcode.
	 */
	public int hashCode() {
		if (serviceLocator != null) {
			return serviceLocator.hashCode();
		} else {
			return 0;
		}
	}

	/**
	 * Extracts the component tags from locators.
	 */
	private void extractComponentTags() {
		try {
			int len = 0;
			for (int i = 0; i < locators.length; i++) {
				try {
					len += ((BDLocator)(locators[i])).getComponentTags().length;
				} catch (NullPointerException npex) {
					// NOP
				}
			}
			
			componentTags = new String[len];
	
			if (len > 0) {
				int i, j, k;
				for (j = 0, k = 0; j < locators.length; j++) {
					try {
						String[] tmp = ((BDLocator)(locators[j])).getComponentTags();
						for (i = 0; i < tmp.length; i++) {
							componentTags[k++] = tmp[i];
						}
					} catch (NullPointerException npex) {
						// NOP
					}
				}
			}
		} catch (Throwable th) {
			th.printStackTrace();
		}
	}

	/**
	 * Extracts the service locator
	 */
	private void extractServiceLocator() {
		try {
			BDLocator bdl = (BDLocator)locators[0];
			String did = bdl.getDiscId();
			int tid = bdl.getTitleNumber();
			int pid = bdl.getPlayListId();
			int cid = bdl.getPlayItemId();
			int mid = bdl.getMarkId();

			serviceLocator = new BDLocator(did, tid, pid, cid, mid, null);

			if (getLocator() == null) { // locator is not set.
				setLocator(new MediaLocator(serviceLocator.toString()));
			}

		} catch (Throwable th) {
			th.printStackTrace();
		}
	}
}
