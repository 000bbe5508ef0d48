package common.control;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.lang.reflect.Method;
import java.util.Vector;

import common.ui.BaseCanvas;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;
import org.microemu.device.j2se.J2SEDisplayGraphics;
import org.microemu.device.j2se.J2SEMutableImage;

/**
 * Test helper: runs the suite in MicroEmulator's headless host on the stub phone and reads
 * what its screens show.
 */
public final class Phone {

    private static boolean started = false;

    private Phone() {
    }

    /** Starts the MIDlet as the host does, once per test JVM, and returns the first screen. */
    public static synchronized Displayable start() {
        if (!started) {
            started = true;
            Headless.main(new String[] {"--usesystemclassloader", "-d", "phone/device.xml",
                    "common.control.CalculatorMIDlet"});
        }
        return current(Displayable.class);
    }

    /** Starts the MIDlet again in the same host, with the same record stores. */
    public static Displayable restart() throws Exception {
        Method instance = Common.class.getDeclaredMethod("getInstance");
        instance.setAccessible(true);
        ((Common) instance.invoke(null)).initMIDlet(true);
        return current(Displayable.class);
    }

    /** The running MIDlet. */
    public static MIDlet midlet() {
        return MIDletBridge.getCurrentMIDlet();
    }

    /** Waits for the host to show a screen of the given type and returns it. */
    public static Displayable current(Class type) {
        Displayable shown = null;
        for (int i = 0; i < 200; i++) {
            shown = MIDletBridge.getMIDletAccess().getDisplayAccess().getCurrent();
            if (type.isInstance(shown)) {
                return shown;
            }
            pause(10);
        }
        throw new AssertionError("expected a " + type.getName() + " on the screen, found " + shown);
    }

    /** The text of the alert on the screen. */
    public static String alert() {
        return ((Alert) current(Alert.class)).getString();
    }

    /** Paints the canvas and returns the strings it draws, in order. */
    public static Vector drawn(BaseCanvas canvas) {
        final Vector strings = new Vector();
        J2SEMutableImage image = new J2SEMutableImage(canvas.getWidth(), canvas.getHeight());
        Graphics2D awt = (Graphics2D) ((BufferedImage) image.getImage()).getGraphics();
        canvas.paint(new J2SEDisplayGraphics(awt, image) {
            public void drawString(String str, int x, int y, int anchor) {
                strings.addElement(str);
                super.drawString(str, x, y, anchor);
            }
        });
        return strings;
    }

    public static void pause(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
