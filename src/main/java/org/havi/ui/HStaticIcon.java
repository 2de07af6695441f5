/*
 * Shows a single image as a component that takes no input, with a default look shared by all
 * instances and kept in a StaticManager that starts with a new HGraphicLook. Each constructor
 * passes the current default look to HVisible and sets the image, possibly null, for state value
 * 7. setLook accepts null or an HGraphicLook and rejects any other look.
 */
package org.havi.ui;

import com.draratro.mhpstack.mhpsupport.appsupport.StaticManager;

import java.awt.Image;

public class HStaticIcon extends HVisible implements org.havi.ui.HNoInputPreferred {

    private static StaticManager _defaultHStaticIconLook = new StaticManager(new HGraphicLook());

    public HStaticIcon() {
        super(getDefaultLook());
        setGraphicContent(null, 7);
    }

    public HStaticIcon(Image image, int x, int y, int width, int height) {
        super(getDefaultLook(), x, y, width, height);
        setGraphicContent(image, 7);
    }

    public HStaticIcon(Image image) {
        super(getDefaultLook());
        setGraphicContent(image, 7);
    }

    public void setLook(org.havi.ui.HLook look) throws org.havi.ui.HInvalidLookException {
        if (look != null) {
            // The HGraphicLook class is resolved by name on first use and cached in
            // graphicLookClass; null skips the check and goes straight to the superclass.
            if (!(org.havi.ui.HStaticIcon.graphicLookClass == null ? (org.havi.ui.HStaticIcon.graphicLookClass = classForName("org.havi.ui.HGraphicLook")) : org.havi.ui.HStaticIcon.graphicLookClass).isInstance(look)) {
                throw new org.havi.ui.HInvalidLookException();
            }
        }
        super.setLook(look);
    }

    public static void setDefaultLook(HGraphicLook look) {
        // Affects only icons constructed afterwards, since constructors read the default look when
        // they run.
        _defaultHStaticIconLook.setStatic(look);
    }

    public static HGraphicLook getDefaultLook() {
        return (HGraphicLook) _defaultHStaticIconLook.getStatic();
    }
    static Class graphicLookClass;

    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            // Turns the checked ClassNotFoundException into an unchecked error so callers need not
            // declare it.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
