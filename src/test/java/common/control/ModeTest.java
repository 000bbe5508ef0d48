/*
 * Moves between the calculators with their commands, exits, and restarts the MIDlet in the same
 * host, which keeps the record stores. It then checks that the calculator used last before Exit is
 * the one shown first after the restart.
 */
package common.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import javax.microedition.rms.RecordStore;

import org.junit.Test;
import org.microemu.MIDletBridge;

import loan.LoanForm;
import scientific.CalculatorScreen2;
import standard.CalculatorForm;

public class ModeTest {

    @Test
    public void switchesCalculatorsAndRemembersTheLastMode() throws Exception {
        Phone.start();
        Phone.choose("Scientific");
        Phone.current(CalculatorScreen2.class);
        Phone.choose("Standard");
        Phone.current(CalculatorForm.class);
        Phone.choose("Scientific");
        Phone.current(CalculatorScreen2.class);

        Phone.choose("Exit");
        // After Exit the host's current MIDlet is no longer the calculator.
        assertFalse(MIDletBridge.getCurrentMIDlet() instanceof CalculatorMIDlet);
        RecordStore settings = RecordStore.openRecordStore("settings", false);
        // Leaving from the scientific screen is expected to store 1 as the first byte of record 1
        // in the settings store.
        assertEquals(1, settings.getRecord(1)[0]);
        settings.closeRecordStore();

        Phone.restart();
        Phone.current(CalculatorScreen2.class);
        Phone.choose("Loan");
        Phone.choose("Accept");
        Phone.current(LoanForm.class);
        Phone.choose("Standard");
        Phone.current(CalculatorForm.class);
        Phone.choose("Exit");
        // This time Exit is chosen on the standard screen, so the standard form is expected to
        // come back first.
        Phone.restart();
        Phone.current(CalculatorForm.class);
    }
}
