/*
 * Runs the scientific calculator screen: it builds a display area and a paged button grid sized
 * for the same screen, links the grid to the display, and sends every key press to both before
 * repainting. Menu commands exit the app, clear the display, switch between degree and radian
 * mode, or swap this screen for the standard or loan calculator. The degree and radian commands
 * take turns in the menu, so only one of them is shown at a time.
 */
package scientific;

import com.nokia.mid.appl.calc2.Resources;

import common.control.AppController;
import common.control.CalculatorMIDlet;
import common.control.Settings;
import common.misc.CalculatorCommands;
import common.ui.BaseCanvas;
import common.ui.ConfirmForm;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

/**
 * This class implements the advanced or scientific calculator screen.
 */
public final class CalculatorScreen2 extends BaseCanvas {

	/**
     * Constants for toggle-commands.
     */
	private final static Command radiansCommand = new Command(Resources.getString(19), Command.SCREEN, 0);
    /**
     * Only one of the radians and degrees commands is in the menu at a time. Both have priority 0,
     * so whichever is shown takes the same menu position.
     */
    private final static Command degreesCommand = new Command(Resources.getString(18), Command.SCREEN, 0);
    private final static Command standardCommand = new Command(Resources.getString(22), Command.SCREEN, 1);
    
	/**
	 * Constructor
	 * @param midlet reference to the MIDlet, for supporting top-level commands.
	 */
	public CalculatorScreen2(CalculatorMIDlet midlet) {
		// The base canvas gets the MIDlet first; the exit and screen-switch branches of
		// commandAction reach it through this.midlet.
		super(midlet);

		setTitle(Resources.getString(28));
		
        addCommands();
        
        // The display and the grid are built from the same screenSize, so their layouts match the
        // same screen.
        this.displayArea = new CalculatorScreen(screenSize);
        this.buttonPanel = new PagedGrid(screenSize);

        // set me as canvas for graphics buffers
        this.displayArea.setCanvas(this);
        // Each part needs this canvas before it is first painted.
        this.buttonPanel.setCanvas(this);

        // connect the button panel to the display
        this.buttonPanel.setDisplay(this.displayArea);
	}

	/* (non-Javadoc)
	 * @see javax.microedition.lcdui.Canvas#paint(javax.microedition.lcdui.Graphics)
	 */
    public final void paint(Graphics g) {
        // The base paint runs first, so the button grid is drawn over whatever it draws.
        super.paint(g);
        this.buttonPanel.paint(g);
    }

    /* (non-Javadoc)
     * @see javax.microedition.lcdui.CommandListener#commandAction(javax.microedition.lcdui.Command, javax.microedition.lcdui.Displayable)
     */
    public final void commandAction(Command command, Displayable d) {
        // Without a MIDlet reference, exit does nothing.
        if (command == CalculatorCommands.exitCommand) {
            if (this.midlet != null) {
                this.midlet.quit();
            }
        }
        else if (command == clearCommand) {
        	this.displayArea.clear();
        }
        else if (command == CalculatorCommands.selectCommand) {
            // Select is forwarded so the grid can act on the currently selected button.
            this.buttonPanel.handleCommand(command, d);
        }
        else if (command == degreesCommand) {
            // The cast happens only after the instanceof check. The command is then swapped, so
            // the menu always offers the mode that is not active.
            if (this.displayArea instanceof CalculatorScreen)
                ((CalculatorScreen)this.displayArea).setDegreeMode(true);
            removeCommand(degreesCommand);
            addCommand(radiansCommand);
        }
        else if (command == radiansCommand) {
            if (this.displayArea instanceof CalculatorScreen)
            	((CalculatorScreen)this.displayArea).setDegreeMode(false);
            removeCommand(radiansCommand);
            addCommand(degreesCommand);
        }
        else if (command == standardCommand) {
            // Popping before pushing replaces this screen instead of stacking the standard
            // calculator above it. Mode 0 is then stored in Settings.
            AppController.getInstance().popScreen();
            AppController.getInstance().pushScreen(this.midlet.getStandardCalculator());
            Settings.getInstance().setMode(0);
        }
        else if (command == loanCommand) {
        	// When the notice is on, a confirm form is pushed on top and this screen stays on the
        	// stack. Otherwise this screen is replaced by the loan calculator.
        	if (Settings.getInstance().isLoanNoticeOn()) {
	            // Warn the user, but only in case the loan notice is ON
	        	AppController.getInstance().pushScreen(new ConfirmForm(this.midlet, true, Resources.getString(1)));
            } else {
                AppController.getInstance().popScreen();
                AppController.getInstance().pushScreen(this.midlet.getLoanCalculator());
            }
        }
        else if (command == CalculatorCommands.helpCommand) {
            // Help is pushed on top, so this screen stays underneath it.
            AppController.getInstance().pushScreen(new ConfirmForm(this.midlet, false, Resources.getString(0)));
        }
    }
   
    /* (non-Javadoc)
     * @see javax.microedition.lcdui.Canvas#keyRepeated(int)
     */
    protected final void keyRepeated(int keyCode) {
    	// Holding a key repeats its effect, for example stepping the selection one button per
    	// repeat.
    	super.keyRepeated(keyCode);
    	// anyway we treat key repeat the same as key pressed
    	keyPressed(keyCode);
    }

    /* (non-Javadoc)
	 * @see javax.microedition.lcdui.Canvas#keyPressed(int)
     */
    protected final void keyPressed(int keyCode) {
        // The display handles the key before the button panel does, then one repaint shows both
        // changes.
        this.displayArea.handleKey(keyCode, getGameAction(keyCode));
        this.buttonPanel.handleKey(keyCode, getGameAction(keyCode));
    	repaint();
    }

    /**
     * Starts with radiansCommand, so the first toggle offered switches to radians.
     */
    private void addCommands() {
        setCommandListener(this);

        // add in the top-level commands
        addCommand(CalculatorCommands.exitCommand);
        addCommand(CalculatorCommands.selectCommand);
        addCommand(radiansCommand);    
        addCommand(standardCommand);
        addCommand(loanCommand);
        addCommand(CalculatorCommands.helpCommand);
    }
}
