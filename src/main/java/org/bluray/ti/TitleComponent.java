/*
 * Service component that adds a title-specific stream number, sub-path id and coding type.
 */
package org.bluray.ti;

import javax.tv.service.navigation.ServiceComponent;

public interface TitleComponent extends ServiceComponent {

    public int getStreamNumber();

    public int getSubPathId();

    public CodingType getCodingType();
}
