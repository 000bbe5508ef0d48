/*
 * Checks that the first start shows the standard CalculatorForm at 240 by 248 on the stub device,
 * with 0 drawn on its canvas.
 */
package common.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Displayable;

import org.junit.Test;

import standard.CalculatorForm;

public class StartTest {

    @Test
    public void firstStartShowsTheStandardCalculator() {
        Displayable shown = Phone.start();
        assertTrue(shown instanceof CalculatorForm);
        assertEquals(240, shown.getWidth());
        assertEquals(248, shown.getHeight());
        assertTrue(Phone.drawn().contains("0"));
    }
}
