package com.draratro.gemstack.event;

import java.awt.Color;
import java.awt.Image;

public class KeySupport {
    private static final int NUM_COLOR_KEYS = 4;

    private static String[] colorStr = null;
    private static Color[] colorVal = null;

    private static Color[] getColorVal() {
        if (colorVal == null) {
            colorVal = new Color[NUM_COLOR_KEYS];
            String str = System.getProperty("sony.colorkeys", "BRGY").toUpperCase();

            for (int i = 0; i < NUM_COLOR_KEYS && i < str.length(); i++) {
                if (str.charAt(i) == 'B') colorVal[i] = Color.blue;
                else if (str.charAt(i) == 'R') colorVal[i] = Color.red;
                else if (str.charAt(i) == 'G') colorVal[i] = Color.green;
                else if (str.charAt(i) == 'Y') colorVal[i] = Color.yellow;
            }
        }

        return colorVal;
    }

    private static String[] getColorStr() {
        if (colorStr == null) {
            colorStr = new String[NUM_COLOR_KEYS];
            String str = System.getProperty("sony.colorkeys", "BRGY").toUpperCase();
            for (int i = 0; i < NUM_COLOR_KEYS && i < str.length(); i++) {
                if (str.charAt(i) == 'B') colorStr[i] = "BLUE";
                else if (str.charAt(i) == 'R') colorStr[i] = "RED";
                else if (str.charAt(i) == 'G') colorStr[i] = "GREEN";
                else if (str.charAt(i) == 'Y') colorStr[i] = "YELLOW";
            }
        }

        return colorStr;
    }

    private KeySupport() {}

    /**
     * Returns true if a key is supported
     * @param keycode key code. KEY_XXXX
     * @return   true if support   false if not
     */
    public static boolean isKeySupported(int keycode) {
        return isRCKeySupported(keycode);
    }

    /**
     * Returns true if a key is supported as RC key
     * @param keycode key code. KEY_XXXX
     * @return   true if support   false if not
     */
    public static boolean isRCKeySupported(int keycode) {
        switch (keycode) {
        case 48:
        case 49:
        case 50:
        case 51:
        case 52:
        case 53:
        case 54:
        case 55:
        case 56:
        case 57:
            // Navigation Keys
        case 37:
        case 38:
        case 39:
        case 40:
            // Selection Keys
        case 10:
            // Color Keys
        case 403:
        case 404:
        case 405:
        case 406:
            return true;
        }
        return com.draratro.bdjstack.event.KeySupport.isRCKeySupported(keycode);
    }


    /**
     * Returns a key string defined by KEY_XXX constants
     * @param keycode key code. KEY_XXXX
     * @return      keystring preferable for displaying the logo.
     */
    public static String getString(int keycode) {
        switch (keycode) {
        case 48: return "0";
        case 49: return "1";
        case 50: return "2";
        case 51: return "3";
        case 52: return "4";
        case 53: return "5";
        case 54: return "6";
        case 55: return "7";
        case 56: return "8";
        case 57: return "9";
        case 37: return "LEFT";
        case 38: return "UP";
        case 39: return "RIGHT";
        case 40: return "DOWN";
        case 10: return "OK";
        case 403: return getColorStr()[0];
        case 404: return getColorStr()[1];
        case 405: return getColorStr()[2];
        case 406: return getColorStr()[3];
        }
        return com.draratro.bdjstack.event.KeySupport.getString(keycode);
    }

    /**
     * Returns a color for a color key
     * @param keycode key code. KEY_XXXX
     * @return   Color preferable for displaying the logo.
     */
    public static Color getColor(int keycode) {
        switch (keycode) {
        case 403: return getColorVal()[0];
        case 404: return getColorVal()[1];
        case 405: return getColorVal()[2];
        case 406: return getColorVal()[3];
        }

        return null;
    }

    /**
     * Returns an image used for the key
     * @param keycode key code. KEY_XXXX
     * @return   Image preferable for displaying the logo.
     */
    public static Image getImage(int keycode) {
        return null;
    }
}
