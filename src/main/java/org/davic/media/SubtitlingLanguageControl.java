/*
 * LanguageControl that also reads and sets whether subtitling is on.
 */
package org.davic.media;

public interface SubtitlingLanguageControl extends LanguageControl {

    public boolean isSubtitlingOn();

    public boolean setSubtitling(boolean new_value);
}
