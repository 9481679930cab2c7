/*
 * Types text and samples screen colour through an AWT Robot subclass kept as one static instance:
 * createInstance builds and stores it, getInstance hands it back, and writeString turns each
 * character into key presses, holding shift for uppercase letters and the symbols in SHIFTED.
 */
package ixnenor.admin;

import java.awt.AWTException;
import java.awt.Color;
import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.Robot;
import java.awt.event.KeyEvent;

public final class EVGenerator extends Robot {

    /**
     * Set only by a successful createInstance; null until then, and a failed call leaves any
     * earlier instance in place.
     */
    private static EVGenerator generator;

    /**
     * The symbols typed with shift held, each on the key of the character at the same place in
     * UNSHIFTED (US layout).
     */
    private static final String SHIFTED = "~!@#$%^&*()_+{}|:\"<>?";
    /**
     * Must keep the same length and order as SHIFTED, since writeString maps by index: '!' at
     * index 1 becomes '1' typed with shift held.
     */
    private static final String UNSHIFTED = "`1234567890-=[]\\;',./";

    public static EVGenerator createInstance() {
        try {
            generator = new EVGenerator();
            return generator;
        } catch (AWTException e) {
            System.err.println("Error creating EVG!");
            return null;
        }
    }

    public static EVGenerator getInstance() {
        return generator;
    }

    private EVGenerator() throws AWTException {
    }

    public void writeString(String out, int delay) {
        // The auto delay runs after every press and release, so each character costs two or four
        // delays of this many milliseconds.
        setAutoDelay(delay);
        for (int i = 0; i < out.length(); i++) {
            char c = out.charAt(i);
            int symbol = SHIFTED.indexOf(c);
            // Uppercase letters and shifted symbols are typed as their key with shift held.
            boolean shift = Character.isUpperCase(c) || symbol >= 0;
            if (symbol >= 0) {
                c = UNSHIFTED.charAt(symbol);
            }
            if (shift) {
                keyPress(KeyEvent.VK_SHIFT);
            }
            keyPress(KeyEvent.getExtendedKeyCodeForChar(c));
            keyRelease(KeyEvent.getExtendedKeyCodeForChar(c));
            if (shift) {
                keyRelease(KeyEvent.VK_SHIFT);
            }
        }
        // Reset so later Robot calls on the shared instance do not keep this delay.
        setAutoDelay(0);
    }

    public Color getColourAtMouse() {
        Point mouse = MouseInfo.getPointerInfo().getLocation();
        // Samples the pixel one step left of and above the pointer, not the one under it.
        return getPixelColor(mouse.x - 1, mouse.y - 1);
    }

    public int mouseX() {
        return MouseInfo.getPointerInfo().getLocation().x;
    }

    public int mouseY() {
        return MouseInfo.getPointerInfo().getLocation().y;
    }
}
