package javax.tv.service;

import java.util.Date;

/**
 * An object retrieved from SI data.
 */
public interface SIRetrievable
{
    public Date getUpdateTime();
}
