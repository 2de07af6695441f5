package com.draratro.gemstack.org.dvb.application;

import java.util.BitSet;

import org.bluray.net.BDLocator;
import org.davic.net.InvalidLocatorException;
import org.davic.net.Locator;
import org.dvb.application.AppIcon;

/**
 * Application icon with a locator and a set of icon flags
 */
class AppIconImpl extends AppIcon {

    private Locator locator;
    private BitSet bits;

    /**
     * for DVB
     */
    AppIconImpl(String locator, int value) throws org.davic.net.InvalidLocatorException, NullPointerException {
        initLocator(locator);
        initBits(value);
    }

    /**
     * for Blu-ray
     */
    AppIconImpl(int onid, int tsid, int svcid, int tag, String locator, int value) throws InvalidLocatorException,
            NullPointerException {
        this.locator = new BDLocator("bd://JAR:" + locator);
        initBits(value);
    }

    /**
     * {@inheritDoc}
     */
    public Locator getLocator() {
        return locator;
    }

    /**
     * {@inheritDoc}
     */
    public BitSet getIconFlags() {
        return bits;
    }

    private void initLocator(String locator) throws org.davic.net.InvalidLocatorException, NullPointerException {
        this.locator = new BDLocator(locator);
    }

    /**
     * Sets one flag per bit of the low 16 bits of value; -1 leaves all flags
     * clear.
     */
    private void initBits(int value) {
        bits = new BitSet(16);
        if (value != -1) {
            for (int i = 0; i < 16; i++) {
                if ((value & 0x001) == 1) {
                    bits.set(i);
                }
                value = value >> 1;
            }
        }
    }

}
