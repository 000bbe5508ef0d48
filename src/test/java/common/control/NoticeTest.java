/*
 * Checks the notice that comes before the loan calculator. Back returns to the standard form and
 * the notice is shown again next time. Accept opens the LoanForm, and after that the notice no
 * longer appears, even after a restart.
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

public class NoticeTest {

    private static String text(ConfirmForm form) {
        return ((StringItem) form.get(0)).getText();
    }

    @Test
    public void loanNoticeBackKeepsItAndAcceptEndsIt() throws Exception {
        Phone.start();
        Phone.choose("Loan");
        assertEquals(Resources.getString(1), text((ConfirmForm) Phone.current(ConfirmForm.class)));
        // Back does not count as accepting, so choosing Loan again shows the notice again.
        Phone.choose("Back");
        Phone.current(CalculatorForm.class);
        Phone.choose("Loan");
        Phone.current(ConfirmForm.class);
        Phone.choose("Accept");
        Phone.current(LoanForm.class);

        Phone.choose("Scientific");
        Phone.current(CalculatorScreen2.class);
        Phone.choose("Loan");
        // Once the notice has been accepted, Loan goes straight to the LoanForm, here from the
        // scientific screen.
        Phone.current(LoanForm.class);
        Phone.choose("Exit");
        Phone.restart();
        Phone.choose("Loan");
        Phone.current(LoanForm.class);
    }
}
