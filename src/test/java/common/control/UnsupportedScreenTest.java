/*
 * Starts on the emulator's default device, whose canvas size the calculator does not support, and
 * expects the calculator MIDlet to end.
 */
package common.control;

import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class UnsupportedScreenTest {

    @Test
    public void endsOnACanvasSizeItDoesNotSupport() {
        Phone.start(new String[] {"-d", "org/microemu/device/default/device.xml"});
        // Gives the MIDlet half a second to end before the check.
        Phone.pause(500);
        assertFalse(MIDletBridge.getCurrentMIDlet() instanceof CalculatorMIDlet);
    }
}
