/*
 * Reports the total and free space of a storage area, as longs.
 */
package org.bluray.storage;

public interface DataAreaInfo {

    public long getTotalSpace();

    public long getFreeSpace();
}
