package common.control;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;

import common.ui.BaseCanvas;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Item;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;
import org.microemu.device.j2se.J2SEDisplayGraphics;
import org.microemu.device.j2se.J2SEMutableImage;

/**
 * Test helper: runs the suite in MicroEmulator's headless host on the stub phone, works its
 * keys and commands through the host and reads what its screens show.
 */
public final class Phone {

    /**
     * Headless.main runs only once per JVM, so later start calls and their options are ignored.
     */
    private static boolean started = false;

    /** The last picture painted by {@link #drawn()}. */
    private static BufferedImage picture = null;

    /** The last screen seen that is not an alert. */
    private static Displayable screen = null;

    private Phone() {
    }

    /** Starts the MIDlet as the host does, once per test JVM, and returns the first screen. */
    public static Displayable start() {
        start(new String[] {"-d", "phone/device.xml"});
        return current(Displayable.class);
    }

    /** Starts the MIDlet as the host does with these options, once per test JVM. */
    public static synchronized void start(String[] options) {
        if (!started) {
            started = true;
            // The host gets the class-loader flag, then the given options, then the MIDlet class
            // last; two options make four arguments.
            String[] args = new String[options.length + 2];
            args[0] = "--usesystemclassloader";
            System.arraycopy(options, 0, args, 1, options.length);
            args[args.length - 1] = "common.control.CalculatorMIDlet";
            Headless.main(args);
        }
    }

    /** Starts the MIDlet again in the same host, with the same record stores. */
    public static Displayable restart() throws Exception {
        // Common.getInstance is reached by reflection with setAccessible, and the host and its
        // record stores stay as they are.
        Method instance = Common.class.getDeclaredMethod("getInstance");
        instance.setAccessible(true);
        ((Common) instance.invoke(null)).initMIDlet(true);
        return current(Displayable.class);
    }

    private static DisplayAccess host() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    /** Waits for the host to show a screen of the given type and returns it. */
    public static Displayable current(Class type) {
        Displayable shown = null;
        // Up to 300 rounds of settling and 10 ms pauses, at least three seconds, before failing.
        for (int i = 0; i < 300; i++) {
            settle();
            shown = host().getCurrent();
            // Alerts are not kept in screen, so await and choose still find the commands of the
            // screen under an alert.
            if (!(shown instanceof Alert)) {
                screen = shown;
            }
            if (type.isInstance(shown)) {
                return shown;
            }
            pause(10);
        }
        throw new AssertionError("expected a " + type.getName() + " on the screen, found " + shown);
    }

    /** Waits until the host has handled the events sent so far. */
    private static void settle() {
        final CountDownLatch done = new CountDownLatch(1);
        // callSerially queues the runnable behind the events already sent, so the latch opens once
        // they are handled.
        host().getDisplay().callSerially(new Runnable() {
            public void run() {
                done.countDown();
            }
        });
        try {
            done.await();
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Presses keys on the current screen: digits, '#' and '*' as they are, and U, D, L, R for
     * the arrow keys.
     */
    public static void keys(String keys) {
        Canvas canvas = (Canvas) current(Canvas.class);
        for (int i = 0; i < keys.length(); i++) {
            char key = keys.charAt(i);
            // Digits, '#' and '*' use their character as key code, so '5' sends 53; U, D, L and R
            // ask the canvas for its game-action key codes.
            int code = "UDLR".indexOf(key) < 0 ? key : canvas.getKeyCode(
                    new int[] {Canvas.UP, Canvas.DOWN, Canvas.LEFT, Canvas.RIGHT}["UDLR".indexOf(key)]);
            host().keyPressed(code);
            host().keyReleased(code);
            // Settles after each key so the next one meets the updated screen.
            settle();
        }
    }

    /** The command with this label on the current screen, or null. */
    public static Command command(String label) {
        return command(current(Displayable.class), label);
    }

    private static Command command(Displayable shown, String label) {
        try {
            // getCommands is reached by reflection, and the first command with the label wins.
            Method commands = Displayable.class.getDeclaredMethod("getCommands");
            commands.setAccessible(true);
            Vector all = (Vector) commands.invoke(shown);
            for (int i = 0; i < all.size(); i++) {
                if (((Command) all.elementAt(i)).getLabel().equals(label)) {
                    return (Command) all.elementAt(i);
                }
            }
            return null;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * The item's default command, which the phone's select key fires, if it has this label;
     * else null. (MicroEmulator keeps it apart from the item's other commands.)
     */
    public static Command command(Item item, String label) {
        try {
            // The default command sits in a field of its own, read by reflection.
            Field field = Item.class.getDeclaredField("defaultCommand");
            field.setAccessible(true);
            Command command = (Command) field.get(item);
            return command != null && command.getLabel().equals(label) ? command : null;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Waits for the last screen shown, an alert over it or not, to offer this command. */
    public static void await(String label) {
        current(Displayable.class);
        // Commands may be added after the screen appears, so this polls for about three seconds.
        for (int i = 0; i < 300 && command(screen, label) == null; i++) {
            pause(10);
        }
        // Checked again because the loop may end by count.
        if (command(screen, label) == null) {
            throw new AssertionError("no command " + label + " on " + screen);
        }
    }

    /** Chooses the command with this label on the current screen, as the host does. */
    public static void choose(String label) {
        await(label);
        // The command is sent to the last non-alert screen, even while an alert covers it.
        host().commandAction(command(screen, label), screen);
        settle();
    }

    /** Returns the text of the alert on the screen and dismisses it. */
    public static String alert() {
        Alert alert = (Alert) current(Alert.class);
        host().commandAction(Alert.DISMISS_COMMAND, alert);
        settle();
        // The alert keeps its text after it is dismissed.
        return alert.getString();
    }

    /** Paints the current canvas and returns the strings it draws, in order. */
    public static Vector drawn() {
        final Vector strings = new Vector();
        BaseCanvas canvas = (BaseCanvas) current(BaseCanvas.class);
        // Paints off screen at the canvas size, recording each drawString, and keeps the picture
        // for pixel.
        J2SEMutableImage image = new J2SEMutableImage(canvas.getWidth(), canvas.getHeight());
        picture = (BufferedImage) image.getImage();
        Graphics2D awt = (Graphics2D) picture.getGraphics();
        awt.setClip(0, 0, canvas.getWidth(), canvas.getHeight());
        J2SEDisplayGraphics graphics = new J2SEDisplayGraphics(awt, image) {
            public void drawString(String str, int x, int y, int anchor) {
                strings.addElement(str);
                super.drawString(str, x, y, anchor);
            }
        };
        canvas.paint(graphics);
        return strings;
    }

    /** The colour of a pixel in the last picture painted. */
    public static int pixel(int x, int y) {
        // Drops alpha to give 0xRRGGBB, so opaque 0xFF000080 becomes 0x000080.
        return picture.getRGB(x, y) & 0xFFFFFF;
    }

    public static void pause(long millis) {
        // An interruption fails the test as an AssertionError.
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
