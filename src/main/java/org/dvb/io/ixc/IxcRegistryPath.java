/*
 * Registry key holding an organisation id, an application id and a name, built either by parsing a
 * "/org/app/name" string with hex ids or from numeric ids plus an app key. Both constructors
 * reject an id of -1 or a null name, and equality and hashing use only the path string.
 */
package org.dvb.io.ixc;

import java.util.StringTokenizer;

class IxcRegistryPath {
	private int key = -1;
	private int orgID = -1;
	private int appID = -1;
	private String name = null;
	private String path = null;

	/*
	 * path must be as follows
	 * "/" + organisation id (hex) + "/" + application id (hex) + "/" + name
	 */
	IxcRegistryPath(String path) throws IllegalArgumentException {
		if (path == null) {
			throw new IllegalArgumentException("path is null");
		}
		
		StringTokenizer tokenize = new StringTokenizer(path, "/");
		int tokenNum = tokenize.countTokens();
		// Org, app and at least one name token are required.
		if (tokenNum < 3) {
			throw new IllegalArgumentException("Invalid IxcRegistryPath [" + path + "]");
		}
		String sOrgID = tokenize.nextToken();
		String sAppID = tokenize.nextToken();
		try {
		    // Parsed as a long and then narrowed, so eight-digit hex ids fit in an int.
		    orgID = (int)Long.parseLong(sOrgID, 16);
		    appID = Integer.parseInt(sAppID, 16);
		} catch(NumberFormatException e) {
			throw new IllegalArgumentException(e.toString());
		}
		// Skips both ids and three slashes, e.g. "/1a/5/svc" gives 2 + 1 + 3 = 6 and the name
		// "svc"; this needs a leading slash and single separators.
		name = path.substring(sOrgID.length() + sAppID.length() + 3);

		this.path = path;
		checkMembersValidity();
	}
	
	IxcRegistryPath(int key, int orgID, int appID, String name) throws IllegalArgumentException {
		this.key = key;
		this.orgID = orgID;
		this.appID = appID;
		this.name = name;

		StringBuffer builder = new StringBuffer();
		builder.append('/');
		// toHexString writes lowercase digits without leading zeros, and a lookup string must use
		// that same form to be equal.
		builder.append(Integer.toHexString(orgID));
		builder.append('/');
		builder.append(Integer.toHexString(appID));
		builder.append('/');
		builder.append(name);
		this.path = builder.toString();
		checkMembersValidity();
	}
	
	public String toString() {
		return "[IxcRegistryPath(" + path + ")]";
	}
	
	private void checkMembersValidity() throws IllegalArgumentException {
		if (appID == -1) {
			throw new IllegalArgumentException("appID is not valid");
		}
		if (orgID == -1) {
			throw new IllegalArgumentException("orgID is not valid");
		}
		if (name == null) {
			throw new IllegalArgumentException("name is not valid");
		}
	}
	public String getPath() {
		return path;
	}
	public int getAppKey() {
		return key;
	}
	public int getAID() {
		return appID;
	}
	public int getOID() {
		return orgID;
	}
	public String getName() {
		return name;
	}
	public boolean equals(Object obj) {
		if (obj instanceof IxcRegistryPath) {
			return ((IxcRegistryPath)obj).path.equals(path);
		} else {
			return false;
		}
	}

	public int hashCode() {
		return path.hashCode();
	}
}
