package com.draratro.bdjstack.sound;

/**
 * One sound entry of a sound.bdmv style index (attributes and data range).
 */
public class SoundIndex {
    private final int channelConfiguration;
    private final int samplingFrequency;
    private final int bitsPerSample;
    private final int soundDataStartAddr;
    private final int soundDataLength;

    // Attributes in the order of the entry's fields: channel_configuration (1 mono, 3 stereo),
    // sampling_frequency (1 = 48 kHz), bits_per_sample (1 = 16 bit).
    public SoundIndex(int channelConfiguration, int samplingFrequency, int bitsPerSample,
                      int soundDataStartAddr, int soundDataLength) {
        this.channelConfiguration = channelConfiguration;
        this.samplingFrequency = samplingFrequency;
        this.bitsPerSample = bitsPerSample;
        this.soundDataStartAddr = soundDataStartAddr;
        this.soundDataLength = soundDataLength;
    }

    public int getChannelConfiguration() {
        return channelConfiguration;
    }

    public int getSamplingFrequency() {
        return samplingFrequency;
    }

    public int getBitsPerSample() {
        return bitsPerSample;
    }

    public int getSoundDataStartAddr() {
        return soundDataStartAddr;
    }

    public int getSoundDataLength() {
        return soundDataLength;
    }
}
