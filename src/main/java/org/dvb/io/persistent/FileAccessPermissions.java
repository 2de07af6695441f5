/*
 * Holds six read and write flags for the world, the organisation and the application, and
 * setPermissions always sets all six together. The package-private int constructor and toInt
 * convert to and from Unix style octal rights, so the flags survive a round trip through storage.
 * For example, 0644 gives application read and write plus organisation read and world read, and
 * toInt turns those flags back into 0644.
 */
package org.dvb.io.persistent;

/**
 * Read and write rights of a persistent file for the world, the owner's
 * organisation and the owning application.
 */
public class FileAccessPermissions {
	// Unix style bits, as PSAttributes keeps them: application 0600, organisation 0060, world 0006
	private static final int APP_READ = 0400;
	private static final int APP_WRITE = 0200;
	private static final int ORG_READ = 0040;
	private static final int ORG_WRITE = 0020;
	private static final int WORLD_READ = 0004;
	private static final int WORLD_WRITE = 0002;

	private boolean readWorld;
	private boolean writeWorld;
	private boolean readOrganisation;
	private boolean writeOrganisation;
	private boolean readApplication;
	private boolean writeApplication;

	public FileAccessPermissions(boolean readWorldAccessRight, boolean writeWorldAccessRight,
			boolean readOrganisationAccessRight, boolean writeOrganisationAccessRight,
			boolean readApplicationAccessRight, boolean writeApplicationAccessRight) {
		setPermissions(readWorldAccessRight, writeWorldAccessRight,
				readOrganisationAccessRight, writeOrganisationAccessRight,
				readApplicationAccessRight, writeApplicationAccessRight);
	}

	/** from the Unix style rights of PSAttributes */
	FileAccessPermissions(int rights) {
		// Each mask is tested on its own, so any other bits, such as the execute bits, are
		// dropped: 0755 comes back from toInt as 0644. The arguments run world, organisation,
		// application, matching the public constructor rather than the order of the bits.
		this((rights & WORLD_READ) != 0, (rights & WORLD_WRITE) != 0,
				(rights & ORG_READ) != 0, (rights & ORG_WRITE) != 0,
				(rights & APP_READ) != 0, (rights & APP_WRITE) != 0);
	}

	/** the Unix style rights of PSAttributes */
	int toInt() {
		// Starts from zero and ORs in one mask for each true flag, so application read and write
		// alone give 0600.
		int rights = 0;
		if (readWorld) rights |= WORLD_READ;
		if (writeWorld) rights |= WORLD_WRITE;
		if (readOrganisation) rights |= ORG_READ;
		if (writeOrganisation) rights |= ORG_WRITE;
		if (readApplication) rights |= APP_READ;
		if (writeApplication) rights |= APP_WRITE;
		return rights;
	}

	public boolean hasReadWorldAccessRight() { return readWorld; }
	public boolean hasWriteWorldAccessRight() { return writeWorld; }
	public boolean hasReadOrganisationAccessRight() { return readOrganisation; }
	public boolean hasWriteOrganisationAccessRight() { return writeOrganisation; }
	public boolean hasReadApplicationAccessRight() { return readApplication; }
	public boolean hasWriteApplicationAccessRight() { return writeApplication; }

	public void setPermissions(boolean readWorldAccessRight, boolean writeWorldAccessRight,
			boolean readOrganisationAccessRight, boolean writeOrganisationAccessRight,
			boolean readApplicationAccessRight, boolean writeApplicationAccessRight) {
		// Every call replaces all six flags, and there is no way to change one flag alone.
		readWorld = readWorldAccessRight;
		writeWorld = writeWorldAccessRight;
		readOrganisation = readOrganisationAccessRight;
		writeOrganisation = writeOrganisationAccessRight;
		readApplication = readApplicationAccessRight;
		writeApplication = writeApplicationAccessRight;
	}
}
