package common.ui;

import com.nokia.mid.appl.calc2.Resources;
import common.control.CalculatorMIDlet;
import common.control.Preferences;
import common.util.NumberUtils;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Graphics;

/**
 * Common code for all Canvas classes/screens.
 */
public abstract class BaseCanvas extends Canvas implements CommandListener {

    /** Loan calculator command. */
    protected final static Command loanCommand = new Command(Resources.getString(21), Command.SCREEN, 2);

    /** Clear command. */
    protected final static Command clearCommand = new Command(Resources.getString(17), Command.BACK, 0);

    /** MIDlet being run. */
    protected final CalculatorMIDlet midlet;

    /** Selected background color. */
    protected final int backgroundColor;

    /** ScreenSize of the canvas. */
    protected final ScreenSize screenSize;

    /** Display area widget. */
    protected DisplayArea displayArea = null;
    
    /** Button panel widget. */
    protected ButtonPanel buttonPanel = null;
    
    /** <code>true</code> if soft keys are shown. */
    protected boolean softKeysShown = false;

    /**
     * Base class constructor.
     * 
     * @param midlet
     *            MIDlet to be run.
     */
    public BaseCanvas(CalculatorMIDlet midlet) {
        // Fields are set in this order so that screenSize can read the canvas dimensions.
        this.midlet = midlet;
        backgroundColor = Preferences.getInstance().getBackgroundColor();
        // Only exact supported resolutions resolve. On any other size the field stays null after
        // the midlet is notified, so subclasses must cope with a null screenSize.
        screenSize = ScreenSize.forSize(getWidth(), getHeight());
        if (screenSize == null) {
            // resolution not supported
            midlet.onUnsupportedResolution();
        }
    }
    
    // Interface
    
    /*
     * (non-Javadoc)
     * @see javax.microedition.lcdui.Canvas#paint(javax.microedition.lcdui.Graphics)
     */
    public void paint(Graphics graphics) {
        // Gives NumberUtils a chance to collect garbage on every repaint.
        NumberUtils.getInstance().collectGarbageIfDue();
        // 0xFFFFFFFF is the same "no colour" marker as Widget's default; with it, the canvas
        // background is left unfilled.
        if (backgroundColor != 0xFFFFFFFF) {
            graphics.setColor(backgroundColor);
            graphics.fillRect(0, 0, getWidth(), getHeight());
        }
        // displayArea starts null, so a subclass must set it before the first paint.
        displayArea.paint(graphics);
    }

    /**
     * Make sure soft keys are displayed.
     */
    public final void showSoftKeys() {
        // softKeysShown tracks only whether the Clear command is currently added.
        addCommand(clearCommand);
        softKeysShown = true;
    }
    
    /**
     * Make sure soft keys are not displayed.
     */
    public final void hideSoftKeys() {
        removeCommand(clearCommand);
        softKeysShown = false;
    }
    
    /**
     * Check if soft keys are shown.
     * 
     * @return <code>true</code> if shown.
     */
    public final boolean isSoftKeysShown() {
        return softKeysShown;
    }
}
