/*
 * Read-only view of one application's signalled attributes: type, names (default, by ISO 639 code,
 * or as a two-dimensional table), profiles and versions, service binding, startability,
 * identifier, icon, priority, service locator, visibility and named properties. The name lookup by
 * language and the version lookup by profile declare checked exceptions.
 */
package org.dvb.application;

import org.davic.net.Locator;

/**
 * The signalled information about one application.
 */
public interface AppAttributes {
	public static final int DVB_J_application = 1;
	public static final int DVB_HTML_application = 2;

	public int getType();
	public String getName();
	public String getName(String iso639code) throws LanguageNotAvailableException;
	public String[][] getNames();
	public String[] getProfiles();
	public int[] getVersions(String profile) throws IllegalProfileParameterException;
	public boolean getIsServiceBound();
	public boolean isStartable();
	public AppID getIdentifier();
	public AppIcon getAppIcon();
	public int getPriority();
	public Locator getServiceLocator();
	public Object getProperty(String index);
	public boolean isVisible();
}
