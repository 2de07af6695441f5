/*
 * Wraps one stream of a play item as a JavaTV ServiceComponent and a Blu-ray TitleComponent. Its
 * locator combines the service's title number, the playlist and play item ids, and a component tag
 * when the stream type yields one. The constructor copies the stream's coding type, type code,
 * language, one-based number and sub-path id, so later getters never read the Stream again.
 * getStreamType maps the same type codes used for the tag onto JavaTV stream types.
 */
package com.draratro.bdjstack.javax.tv.service.navigation;

import com.draratro.bdjstack.javax.tv.service.ServiceImpl;
import com.draratro.bdjstack.ti.PlayItem;
import com.draratro.bdjstack.ti.PlayList;
import com.draratro.bdjstack.ti.Stream;
import com.draratro.gemstack.javax.tv.service.SIElementImpl;
import com.draratro.gemstack.javax.tv.service.SIManagerImpl;

import javax.tv.locator.Locator;
import javax.tv.service.Service;
import javax.tv.service.navigation.ServiceComponent;
import javax.tv.service.navigation.StreamType;

import org.bluray.net.BDLocator;
import org.bluray.ti.CodingType;
import org.bluray.ti.TitleComponent;
import org.davic.net.InvalidLocatorException;

public class ServiceComponentImpl extends SIElementImpl implements ServiceComponent, TitleComponent {

    private final ServiceImpl service;

    private final int streamType;
    private final CodingType codingType;
    private final String lang;
    private final int streamNumber;
    private final int subPathId;


    /**
     * The tag is a type prefix followed by the one-based stream number, e.g. type 0x01 with id 0
     * gives "A1:1". Type codes without a case, including 0x02, return null.
     */
    private static String getComponentTag(Stream stream) {
        if (stream == null) {
            return null;
        }
        try {
            switch (stream.getStreamType()) {
            case 0x00:
                return "V1:" + (stream.getId() + 1);
            case 0x05:
                return "V2:" + (stream.getId() + 1);
            case 0x01:
                return "A1:" + (stream.getId() + 1);
            case 0x04:
                return "A2:" + (stream.getId() + 1);
            case 0x03:
                return "P:" + (stream.getId() + 1);
            }

        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        return null;
    }

    private static Locator getComponentLocator(ServiceImpl service, PlayList playlist, PlayItem playItem, Stream stream)
            throws InvalidLocatorException {

        // A null tag produces a locator without a component array, pointing at the play item as a
        // whole.
        String componentTag = getComponentTag(stream);

        if (componentTag != null) {
            return new BDLocator(null, ((BDLocator) service.getLocator()).getTitleNumber(),
                                       playlist.getId(), playItem.getId(), -1, new String[]{componentTag});

        } else {
            return new BDLocator(null, ((BDLocator) service.getLocator()).getTitleNumber(),
                                       playlist.getId(), playItem.getId(), -1, null);
        }
    }

    public ServiceComponentImpl(SIManagerImpl manager, ServiceImpl service,
                                PlayList playlist, PlayItem playItem, Stream stream)
            throws InvalidLocatorException {

        // The update time given to the superclass is always 0.
        super(manager,
                getComponentLocator(service, playlist, playItem, stream),
                0);

        this.service = service;

        this.codingType = stream.getCodingType();
        this.streamType = stream.getStreamType();
        this.lang = stream.getLanguageCode();
        // One-based, matching the number in the component tag, e.g. id 2 gives 3.
        this.streamNumber = stream.getId() + 1;
        this.subPathId = stream.getSubPathId();
    }


    // implements ServiceComponent
    public String getName() {
        // Components carry no name, so this is always the empty string.
        return "";
    }

    // implements ServiceComponent
    public String getAssociatedLanguage() {
        // A missing language code is reported as the empty string, never null.
        return (lang != null) ? lang : "";
    }

    // implements ServiceComponent
    public StreamType getStreamType() {
        // 0x00 and 0x05 are video, 0x01 and 0x04 audio, 0x03 subtitles and 0x02 data. Any other
        // code gives UNKNOWN.
        switch (streamType) {
        case 0x00:
        case 0x05:
            return StreamType.VIDEO;
        case 0x01:
        case 0x04:
            return StreamType.AUDIO;
        case 0x03:
            return StreamType.SUBTITLES;
        case 0x02:
            return StreamType.DATA;
        default:
            return StreamType.UNKNOWN;
        }
    }

    // implements ServiceComponent
    public Service getService() {
        return service;
    }

    // implements TitleComponent
    public int getStreamNumber() {
        return streamNumber;
    }

    // implements TitleComponent
    public int getSubPathId() {
        return subPathId;
    }

    // implements TitleComponent
    public CodingType getCodingType() {
        return codingType;
    }
}
