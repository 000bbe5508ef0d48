/*
 * Shows a message form with a Back command and, when asked, an Accept command, and handles them
 * through the AppController screen stack. Back pops this form; Accept pops this form and the
 * screen beneath it, then pushes the loan calculator taken from the MIDlet.
 */
package common.ui;

import com.nokia.mid.appl.calc2.Resources;
import common.control.AppController;
import common.control.CalculatorMIDlet;
import common.control.Settings;
import common.misc.CalculatorCommands;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

/**
 * Dialog that confirms a user action with a message.
 */
public final class ConfirmForm extends Form implements CommandListener {

    /** The MIDlet being run. */
    private final CalculatorMIDlet midlet;

    /** <code>true</code> if Accept command is to be shown. */
    private final boolean showAccept;

    /**
     * Ctor.
     */
    public ConfirmForm(CalculatorMIDlet midlet, boolean showAccept, String text) {
        super(Resources.getString(29));
        
        this.midlet = midlet;        
        this.showAccept = showAccept;
        
        initCommands();
        
        append(text);
    }
    
    // Interface

    /*
     * (non-Javadoc)
     * @see javax.microedition.lcdui.CommandListener#commandAction(javax.microedition.lcdui.Command,
     *      javax.microedition.lcdui.Displayable)
     */
    public final void commandAction(Command c, Displayable d) {
        if (c == CalculatorCommands.backCommand) {
            AppController.getInstance().popScreen();
            // When the form offers Accept, leaving by Back sets the loan notice setting to true,
            // while Accept sets it to false.
            if (showAccept) {
                Settings.getInstance().setLoanNoticeOn(true);
            }
        }
        if (midlet != null) {
            // Accept is handled only when the form was built with showAccept and a non-null
            // midlet, because the loan calculator comes from the midlet; the two pops remove this
            // form and the screen under it.
            if (showAccept && c == CalculatorCommands.acceptCommand) {
                AppController.getInstance().popScreen();
                AppController.getInstance().popScreen();
                AppController.getInstance().pushScreen(midlet.getLoanCalculator());
                Settings.getInstance().setLoanNoticeOn(false);
            }
        }
    }

    // Implementation

    /**
     * Setup the commands.
     */
    private void initCommands() {
        setCommandListener(this);
        addCommand(CalculatorCommands.backCommand);
        // Accept is added only when the constructor asked for it, matching the check in
        // commandAction.
        if (showAccept) {
            addCommand(CalculatorCommands.acceptCommand);
        }
    }
}
