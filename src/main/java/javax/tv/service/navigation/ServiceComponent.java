/*
 * Adds a name, a language, a stream type and the owning Service to the inherited SIElement
 * methods.
 */
package javax.tv.service.navigation;

import javax.tv.service.SIElement;
import javax.tv.service.Service;

/**
 * An elementary stream of a service.
 */
public interface ServiceComponent extends SIElement
{
    public String getName();

    public String getAssociatedLanguage();

    public StreamType getStreamType();

    public Service getService();
}
