/*
 * JMF Control for languages: lists the available ones, reports the current one, and selects one by
 * string or the default, which returns a String; both selections declare checked exceptions.
 */
package org.davic.media;

import javax.media.Control;

public interface LanguageControl extends Control {

    public String[] listAvailableLanguages();

    public void selectLanguage(String lang)
            throws LanguageNotAvailableException, NotAuthorizedException;

    public String getCurrentLanguage();

    public String selectDefaultLanguage() throws NotAuthorizedException;
}
