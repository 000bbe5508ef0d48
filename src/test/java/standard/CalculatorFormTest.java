/*
 * Works the standard calculator through keys and commands. Digits are typed as they are, # is the
 * decimal point, U, D, L and R act as +, -, x and ÷, and the command labelled with a non-breaking
 * space gives the result. Other functions sit on a menu that * slides up. The menu's selection is
 * tracked across tests, and each test starts by pressing the menu's C.
 */
package standard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import common.control.Phone;

import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;

public class CalculatorFormTest {

    /** The function menu's buttons, in order. */
    private static final String MENU = "1/x % x\u00b2 \u221a \u00b1 MS MR C";

    /** Where the menu's selection stands; it stays between uses. */
    private static int selected = 0;

    @Before
    public void clear() {
        // Phone starts the host only once per JVM, so this call just makes sure it is running.
        Phone.start();
        menu("C");
    }

    /** Slides up the function menu, selects the button with this label and presses it. */
    private static void menu(String label) {
        Phone.keys("*");
        // Waiting for Select, and afterwards for Exit, makes sure the menu has opened and has
        // closed again before the test goes on.
        Phone.await("Select");
        int index = java.util.Arrays.asList(MENU.split(" ")).indexOf(label);
        // The menu has eight buttons; Right moves one place and wraps from C back to 1/x.
        for (; selected != index; selected = (selected + 1) % 8) {
            Phone.keys("R");
        }
        Phone.choose("Select");
        Phone.await("Exit");
    }

    private static boolean shows(String text) {
        return Phone.drawn().contains(text);
    }

    @Test
    public void addsTwoNumbers() {
        Phone.keys("12U3");
        Phone.choose("\u00a0");
        assertTrue(shows("15"));
    }

    @Test
    public void pauseAndResumeKeepTheEntry() throws Exception {
        Phone.keys("12");
        MIDletAccess host = MIDletBridge.getMIDletAccess();
        host.pauseApp();
        host.startApp();
        assertTrue(shows("12"));
    }

    @Test
    public void chainsResultsAndOperations() {
        Phone.keys("12U3");
        Phone.choose("\u00a0");
        Phone.keys("L2");
        Phone.choose("\u00a0");
        assertTrue(shows("30"));

        menu("C");
        // The second + completes 2+3 and shows 5; then 4 - 1 gives (5+4)-1 = 8.
        Phone.keys("2U3U");
        assertTrue(shows("5"));
        Phone.keys("4D1");
        Phone.choose("\u00a0");
        assertTrue(shows("8"));
    }

    @Test
    public void clearStepsBack() {
        assertNull(Phone.command("Clear"));
        Phone.keys("123");
        Phone.choose("Clear");
        assertTrue(shows("12"));

        Phone.keys("R4");
        Phone.choose("\u00a0");
        assertTrue(shows("3"));
        Phone.choose("Clear");
        Phone.keys("8");
        Phone.choose("\u00a0");
        assertTrue(shows("0.25"));

        menu("C");
        assertNull(Phone.command("Clear"));
        Phone.keys("*");
        // Back closes the menu without pressing any button, which leaves 0 shown.
        Phone.choose("Back");
        Phone.await("Exit");
        assertTrue(shows("0"));
    }

    @Test
    public void decimalPointAndFunctions() {
        Phone.keys("9");
        menu("1/x");
        assertTrue(shows("0.11111111"));

        menu("C");
        Phone.keys("50");
        menu("%");
        assertTrue(shows("0.5"));

        menu("C");
        Phone.keys("7");
        menu("x\u00b2");
        assertTrue(shows("49"));

        menu("C");
        // # is the decimal point here: 1.5 + 1 = 2.5.
        Phone.keys("1#5U1");
        Phone.choose("\u00a0");
        assertTrue(shows("2.5"));
    }

    @Test
    public void memoryStoresAndRecalls() {
        Phone.keys("42");
        menu("MS");
        assertTrue(shows("M"));
        menu("C");
        Phone.keys("2U");
        // MR supplies the stored 42 as the second operand: 2 + 42 = 44.
        menu("MR");
        Phone.choose("\u00a0");
        assertTrue(shows("44"));
    }

    @Test
    public void errorsEndInAlertsAndTheCalculatorGoesOn() {
        Phone.keys("4R0");
        Phone.choose("\u00a0");
        assertEquals("Division by zero", Phone.alert());
        // After the alert is dismissed, the calculator accepts new input.
        Phone.keys("2");
        Phone.choose("\u00a0");
        assertTrue(shows("2"));

        menu("C");
        Phone.keys("4");
        menu("\u00b1");
        menu("\u221a");
        assertEquals("Invalid input", Phone.alert());
        // The failed square root leaves -4 on the display.
        assertTrue(shows("-4"));

        menu("C");
        // 999999 x 999999 = 999998000001, which has twelve digits.
        Phone.keys("999999L999999");
        Phone.choose("\u00a0");
        assertEquals("Result longer than 10 digits", Phone.alert());

        menu("C");
        Phone.keys("1234567890");
        menu("\u00b1");
        // With the minus sign, -1234567890 would need 11 characters, so ± is refused and the
        // negated number is not shown.
        assertEquals("Result longer than 10 digits", Phone.alert());
        assertFalse(shows("-1234567890"));
    }
}
