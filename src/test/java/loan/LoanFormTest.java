/*
 * Drives the loan form directly. Each test types values into the four fields (amount, rate, term,
 * payment), tells the form about each change, and fires the Calculate command that the form sets
 * as a field's default command. The form solves for the empty field and writes the result into it,
 * and bad input ends in alerts that Phone reads and dismisses.
 */
package loan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import common.control.Phone;

import javax.microedition.lcdui.TextField;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class LoanFormTest {

    /**
     * A single form, opened once for the class after the loan notice. Each test begins by emptying
     * all four fields.
     */
    private static LoanForm form;

    @BeforeClass
    public static void openLoan() {
        Phone.start();
        Phone.choose("Loan");
        Phone.choose("Accept");
        form = (LoanForm) Phone.current(LoanForm.class);
    }

    @Before
    public void empty() {
        enter("", "", "", "");
    }

    private static TextField field(int index) {
        return (TextField) form.get(index);
    }

    /** Types into the four fields, as a user does: amount, rate (%), term (years), payment. */
    private static void enter(String amount, String rate, String term, String payment) {
        String[] values = {amount, rate, term, payment};
        for (int i = 0; i < 4; i++) {
            field(i).setString(values[i]);
            // Setting a TextField's text from code does not notify the form's listener, so each
            // change is reported by hand, as typing would report it.
            form.itemStateChanged(field(i));
        }
    }

    /** Chooses Calculate on the field and returns what the field then holds. */
    private static String calculate(int index) {
        // The command is looked up by label as the field's default command, and choosing it calls
        // the form's handler as the select key would.
        form.commandAction(Phone.command(field(index), "Calculate"), field(index));
        return field(index).getString();
    }

    @Test
    public void calculatesTheMonthlyPayment() {
        enter("10000", "5", "10", "");
        // With amount, rate and term filled in, the amount field offers no Calculate, so the test
        // solves through the empty payment field.
        assertNull(Phone.command(field(0), "Calculate"));
        assertEquals("105.07", calculate(3));
    }

    @Test
    public void solvesForEachEmptyField() {
        enter("", "5", "10", "105.07");
        assertEquals(10000, Double.parseDouble(calculate(0)), 1);
        enter("10000", "", "10", "105.07");
        assertEquals(5, Double.parseDouble(calculate(1)), 0.05);
        enter("10000", "5", "", "105.07");
        assertEquals(10, Double.parseDouble(calculate(2)), 0.01);
        assertNotNull(Phone.command(field(0), "Calculate"));
    }

    @Test
    public void zeroNegativeAndOversizedValuesEndInAlerts() {
        enter("10000", "0", "10", "");
        calculate(3);
        assertEquals("Three fields must hold non-zero values", Phone.alert());
        enter("-10000", "5", "10", "");
        calculate(3);
        assertEquals("Negative values are not allowed", Phone.alert());
        enter("", "0.01", "99999", "999999999");
        // A result longer than 10 digits is not written; the field stays empty and an alert
        // explains why.
        assertEquals("", calculate(0));
        assertEquals("Result longer than 10 digits", Phone.alert());
        enter("10000", "5", "", "40");
        calculate(2);
        assertEquals("ln(-0.014198782961) is not defined", Phone.alert());
    }

    @Test
    public void rateAndTermAreClamped() {
        enter("10000", "150", "0.1", "");
        calculate(3);
        // Rate and term are clamped and written back: 150 becomes 100.0 and 0.1 years becomes
        // 0.166.
        assertEquals("100.0", field(1).getString());
        assertEquals("0.166", field(2).getString());
    }
}
