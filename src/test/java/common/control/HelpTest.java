/*
 * Checks that the Help command on each calculator screen shows a ConfirmForm whose first item
 * holds that screen's help string, and that Back returns to the same screen.
 */
package common.control;

import static org.junit.Assert.assertEquals;

import com.nokia.mid.appl.calc2.Resources;

import common.ui.ConfirmForm;

import javax.microedition.lcdui.StringItem;

import org.junit.Test;

import loan.LoanForm;
import scientific.CalculatorScreen2;
import standard.CalculatorForm;

public class HelpTest {

    /** Chooses Help, checks the text shown, and goes Back to the screen. */
    private static void help(Class screen, int text) {
        Phone.current(screen);
        Phone.choose("Help");
        // If Help opened no ConfirmForm, this wait fails the test after about 300 tries of 10 ms
        // each.
        ConfirmForm shown = (ConfirmForm) Phone.current(ConfirmForm.class);
        assertEquals(Resources.getString(text), ((StringItem) shown.get(0)).getText());
        Phone.choose("Back");
        Phone.current(screen);
    }

    @Test
    public void helpShowsEachScreensTextAndBackReturns() {
        Phone.start();
        help(CalculatorForm.class, 2);
        Phone.choose("Scientific");
        help(CalculatorScreen2.class, 0);
        Phone.choose("Loan");
        // The first time Loan is chosen it shows a notice, and that notice has to be accepted
        // before the LoanForm appears.
        Phone.choose("Accept");
        help(LoanForm.class, 1);
    }
}
