package com.draratro.bdjstack.ti;

import javax.tv.service.ServiceType;

/**
 * A title of the mounted disc, as listed in BDMV/index.bdmv.
 */
public class Title {

    private final int number;
    private final ServiceType type;
    private final String bdjoFile;

    Title(int number, ServiceType type, String bdjoFile) {
	this.number = number;
	this.type = type;
	this.bdjoFile = bdjoFile;
    }

    // 1-999; 0 is the top menu, 0xFFFF the first playback
    public int getNumber() {
	return number;
    }

    // one of the org.bluray.ti.TitleType singletons
    public ServiceType getType() {
	return type;
    }

    // the 5-digit BD-J object name, or null for an HDMV title
    public String getBdjoFile() {
	return bdjoFile;
    }
}
