/*
 * Works the scientific calculator through the phone. Digits come from the keypad, and every other
 * button is reached by moving a selection across a 32-button, two-page grid with Right and
 * pressing it with Select. Results are read from the strings painted on the canvas. The screen is
 * opened once for the class, so the grid's selection, page and angle unit carry over from test to
 * test, and each test begins by pressing C.
 */
package scientific;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import common.control.Phone;

import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class CalculatorScreen2Test {

    /** The keypad grid's buttons, in order: two pages of four rows. */
    private static final List GRID = Arrays.asList(("+ - x \u00f7 . \u00b1 C = 1/x % MS up x\u00b2 \u221a MR down "
            + "( ) x^y \u03c0 SIN COS TAN =2 ASIN ACOS ATAN up2 LN LOG n! down2").split(" "));

    /** Where the grid's selection stands; it stays between tests. */
    private static int selected = 0;

    @BeforeClass
    public static void openScientific() {
        Phone.start();
        Phone.choose("Scientific");
        Phone.current(CalculatorScreen2.class);
    }

    @Before
    public void clear() {
        press("C");
    }

    /** Moves the selection to each named grid button in turn and presses it with Select. */
    private static void press(String buttons) {
        String[] names = buttons.split(" ");
        for (int i = 0; i < names.length; i++) {
            // Labels that appear on both pages carry a suffix on the second page (=2, up2, down2),
            // so indexOf finds each button's own place.
            int index = GRID.indexOf(names[i]);
            // The selection cannot be read from the screen, so it is tracked here, on the
            // assumption that Right moves one place and wraps from the last button to the first.
            // Movement is forward only: going from = at index 7 to + at index 0 takes 25 presses.
            for (; selected != index; selected = (selected + 1) % 32) {
                Phone.keys("R");
            }
            Phone.choose("Select");
        }
    }

    private static boolean shows(String text) {
        // True only when some drawString call drew exactly this text.
        return Phone.drawn().contains(text);
    }

    @Test
    public void evaluatesAnExpression() {
        Phone.keys("2");
        press("+");
        Phone.keys("3");
        press("x");
        Phone.keys("4");
        press("=");
        assertTrue(shows("2+3x4"));
        assertTrue(shows("14"));
    }

    @Test
    public void functionsOnTheGrid() {
        Phone.keys("5");
        press("n! =");
        assertTrue(shows("120"));

        press("C \u221a");
        Phone.keys("16");
        press(") =");
        assertTrue(shows("4"));

        // There is no C here: a digit typed after a result starts a new expression, otherwise 2^10
        // would not give 1024.
        Phone.keys("2");
        press("x^y");
        Phone.keys("10");
        press("=");
        assertTrue(shows("1024"));

        Phone.keys("3");
        // 3x² + (-1/4) is 9 - 0.25, which gives 8.75.
        press("x\u00b2 + ( -");
        Phone.keys("4");
        press("1/x ) =");
        assertTrue(shows("8.75"));

        press("C (");
        Phone.keys("2");
        press("\u00f7");
        Phone.keys("3");
        press(") 1/x =");
        assertTrue(shows("0.6666666666667"));

        Phone.keys("5");
        press("\u00b1 x");
        Phone.keys("50");
        press("% =");
        // % divides by 100, and a negative number is drawn in parentheses: (-5)x0.5 = -2.5.
        assertTrue(shows("(-5)x0.5"));
        assertTrue(shows("-2.5"));

        Phone.keys("2");
        // A number followed by π multiplies, giving 2π.
        press("\u03c0 =");
        assertTrue(shows("6.2831853071796"));

        press("C LOG");
        Phone.keys("1000");
        press(") + LN");
        Phone.keys("1");
        press(") + ATAN");
        Phone.keys("1");
        press(") =");
        // In degrees, log(1000) + ln(1) + atan(1) = 3 + 0 + 45 = 48.
        assertTrue(shows("48"));
    }

    @Test
    public void anglesFollowTheUnitCommand() {
        assertTrue(shows("DEG"));
        press("SIN");
        Phone.keys("30");
        press(") =");
        assertTrue(shows("0.5"));

        Phone.choose("Radians");
        assertTrue(shows("RAD"));
        press("C SIN \u03c0 ) =");
        // sin(π) in radians is drawn as 0, and the 0.5 left from degrees is gone.
        assertTrue(shows("0"));
        assertFalse(shows("0.5"));

        Phone.choose("Degrees");
        assertTrue(shows("DEG"));
    }

    @Test
    public void starTurnsThePage() {
        assertTrue(shows("MS"));
        assertFalse(shows("SIN"));
        // * swaps the two pages, and only the labels of the page on show are painted.
        Phone.keys("*");
        assertTrue(shows("SIN"));
        assertFalse(shows("MS"));
        Phone.keys("*");
        assertTrue(shows("MS"));
    }

    @Test
    public void clearAndMemory() {
        assertNull(Phone.command("Clear"));
        Phone.keys("12");
        press("+");
        Phone.keys("34");
        // Clear removes the last character typed, so 12+34 becomes 12+3.
        Phone.choose("Clear");
        assertTrue(shows("12+3"));
        // MS stores the number being entered, here 3, as the later 7 x MR = 21 shows.
        press("MS");
        assertTrue(shows("M"));
        press("=");
        assertTrue(shows("15"));
        // Clear after a result goes back to editing 12+3, so the 0 typed next makes it 12+30.
        Phone.choose("Clear");
        Phone.keys("0");
        press("=");
        assertTrue(shows("12+30"));
        assertTrue(shows("42"));

        press("C");
        assertNull(Phone.command("Clear"));
        Phone.keys("7");
        press("x MR =");
        assertTrue(shows("21"));
    }

    @Test
    public void arrowsScrollALongExpression() {
        // Six 15-digit numbers joined by + make an expression too long to show at once, so up and
        // down have something to scroll.
        for (int i = 0; i < 6; i++) {
            Phone.keys("123456789012345");
            press("+");
        }
        Phone.keys("1");
        Vector end = Phone.drawn();
        press("up");
        Vector up = Phone.drawn();
        assertFalse(end.equals(up));
        press("down");
        assertEquals(end, Phone.drawn());
    }

    @Test
    public void errorsEndInAlerts() {
        press("(");
        Phone.keys("2");
        press("=");
        assertEquals("Missing closing parenthesis", Phone.alert());

        press("C LOG");
        Phone.keys("0");
        press(") =");
        assertEquals("log(0) is not defined", Phone.alert());

        press("C");
        Phone.keys("2");
        press("+ =");
        assertEquals("Syntax error in +", Phone.alert());

        press("C");
        Phone.keys("99999999");
        press("x");
        Phone.keys("99999999");
        press("=");
        // 99999999 x 99999999 has 16 digits, one more than the screen shows.
        assertEquals("Result longer than 15 digits", Phone.alert());

        press("C");
        for (int i = 0; i < 50; i++) {
            press("(");
        }
        // Fifty opening parentheses are accepted, and this 51st one is refused.
        press("(");
        assertEquals("Expression too long", Phone.alert());
    }
}
