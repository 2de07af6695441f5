/*
 * LanguageControl subtype for audio that declares no further methods.
 */
package org.davic.media;

public interface AudioLanguageControl extends LanguageControl {
}
