/*
 * Runs the standard calculator screen: the constructor builds a display area, a scrolling button
 * panel and three key-pad rows, and points each of them at this canvas and at the shared display.
 * An int mode decides what paint draws, which soft commands are attached and where key and command
 * events are routed. In display mode, digits go to the display, the four directions pick
 * arithmetic operators on the bottom row, star opens the menu and pound presses the middle row.
 * setMode is what attaches commands and repaints, so it has to run after every panel exists.
 */
package standard;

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

public final class CalculatorForm extends BaseCanvas {
    /** Modes of the form. */
    static final int MODE_DISPLAY = 0;
    static final int MODE_MENU = 1;
    static final int MODE_MENU_ITEM = 2;
    static final int MODE_CONFIRM = 3;

    /** Spacer command */
    private static final Command spacerCommand = new Command("\u00a0", Command.SCREEN, 0);

    private static final Command scientificCommand = new Command(Resources.getString(15), Command.SCREEN, 1);

    /**
     * Stays -1 until the constructor calls setMode, so no mode branch runs before the panels are
     * wired.
     */
    private int mode = -1;

    /* Calculator button pads */
    private final CalcKeyPad topRow;
    private final CalcKeyPad middleRow;
    private final CalcKeyPad bottomRow;

    /** Construct the calculator with the given midlet
     * @param midlet the application
     */
    public CalculatorForm(CalculatorMIDlet midlet) {
        super(midlet);
        setTitle(Resources.getString(28));
        // The display area is created first because the button panel and all three rows are handed
        // it through setDisplay.
        this.displayArea = new CalculatorScreen(this.screenSize);
        this.buttonPanel = new ScrollMenu(this.screenSize);
        this.displayArea.setCanvas(this);
        this.buttonPanel.setCanvas(this);
        this.buttonPanel.setDisplay(this.displayArea);
        // Each row gets the screen size plus its own integer argument; all three report to this
        // form and write to the same display area.
        this.topRow = new CalcKeyPad(this.screenSize, 29);
        this.middleRow = new CalcKeyPad(this.screenSize, 30);
        this.bottomRow = new CalcKeyPad(this.screenSize, 31);
        this.topRow.setListener(this);
        this.topRow.setDisplay(this.displayArea);
        this.middleRow.setListener(this);
        this.middleRow.setDisplay(this.displayArea);
        this.bottomRow.setListener(this);
        this.bottomRow.setDisplay(this.displayArea);
        // This has to be the last step: setMode attaches commands and calls repaint, and paint
        // reaches all three rows.
        setMode(MODE_DISPLAY);
    }

    public final void paint(Graphics g) {
        // The base canvas draws first. Display mode then draws the three rows on top of it; every
        // other mode draws only the button panel.
        super.paint(g);
        if (this.mode == MODE_DISPLAY) {
            this.topRow.paint(g);
            this.middleRow.paint(g);
            this.bottomRow.paint(g);
        } else {
            this.buttonPanel.paint(g);
        }
    }

    /**
     * Invoked when a command has been invoked.
     */
    public final void commandAction(Command command, Displayable displayable) {
        // Only display mode and menu-item mode act on commands; commands that arrive in any other
        // mode are ignored.
        if (this.mode == MODE_DISPLAY)
        {
            if (command == CalculatorCommands.exitCommand) {
                if (midlet != null) {
                    midlet.quit();
                }
            } else if (command == clearCommand) {
                this.displayArea.clear();
            } else if (command == spacerCommand) {
                this.bottomRow.onKey(CalculatorScreen.SOFTKEY_EQUALS);
            } else if (command == scientificCommand) {
                // Popping before pushing swaps this screen for the scientific one instead of
                // stacking it, and the settings record the new mode as 1.
                AppController.getInstance().popScreen();
                AppController.getInstance().pushScreen(this.midlet.getScientificCalculator());
                Settings.getInstance().setMode(1);
            } else if (command == loanCommand) {
                // While the loan notice is on, the confirm form is pushed over this screen, which
                // stays on the stack; otherwise this screen is swapped out the same way as the
                // scientific switch.
                if (Settings.getInstance().isLoanNoticeOn()) {
                    AppController.getInstance().pushScreen(new ConfirmForm(this.midlet, true, Resources.getString(1)));
                } else {
                    AppController.getInstance().popScreen();
                    AppController.getInstance().pushScreen(this.midlet.getLoanCalculator());
                }
            } else if (command == CalculatorCommands.helpCommand) {
               AppController.getInstance().pushScreen(new ConfirmForm(this.midlet, false, Resources.getString(2)));
            }
        } else if (this.mode == MODE_MENU_ITEM) {
            if (command == CalculatorCommands.selectCommand) {
               this.buttonPanel.handleCommand(command, displayable);
            } else if (command == CalculatorCommands.backCommand) {
               // Back leaves the menu item through MODE_CONFIRM, which removes the commands and
               // scrolls the panel back.
               setMode(MODE_CONFIRM);
            }
        }
    }

    /** Sets the mode state of the form and calls repaint
     * @param newMode the new mode
     */
    synchronized final void setMode(int newMode) {
        if (newMode < 0 && newMode > MODE_CONFIRM) {
            return; // Invalid state
        }

        this.mode = newMode;

        // Display and menu-item modes attach their own commands. Menu and confirm modes remove all
        // of them and scroll the panel: forward (true) when entering the menu, back (false) when
        // leaving.
        switch (this.mode) {
            case MODE_DISPLAY:
                addModeCommands();
                break;
            case MODE_MENU:
                removeCommands();
                if (this.buttonPanel instanceof ScrollMenu) {
                    ((ScrollMenu)this.buttonPanel).scroll(true);
                }
                break;
            case MODE_MENU_ITEM:
                addModeCommands();
                break;
            case MODE_CONFIRM:
                removeCommands();
                if (this.buttonPanel instanceof ScrollMenu) {
                    ((ScrollMenu)this.buttonPanel).scroll(false);
                }
                break;
        }
        repaint();
    }

    protected final void keyRepeated(int keyCode) {
        super.keyRepeated(keyCode);
        // Held keys repeat as presses only in menu-item mode, so holding a key keeps stepping
        // through the menu; in display mode a held key acts once.
        if (this.mode == MODE_MENU_ITEM) {
            keyPressed(keyCode);
        }
    }

    protected final void keyPressed(int keyCode) {
        final int action = getGameAction(keyCode);
        if (this.mode == MODE_DISPLAY) {
            // Digits are tested before game actions because on many handsets 2, 4, 6 and 8 also
            // map to UP, LEFT, RIGHT and DOWN; testing them first keeps those keys as digits.
            if (keyCode >= KEY_NUM0 && keyCode <= KEY_NUM9) {
                this.displayArea.handleKey(keyCode, getGameAction(keyCode));
            } else if (action == UP) {
                this.bottomRow.onKey(CalculatorScreen.SOFTKEY_ADD);
            } else if (action == RIGHT) {
                this.bottomRow.onKey(CalculatorScreen.SOFTKEY_DIVIDE);
            } else if (action == DOWN) {
                this.bottomRow.onKey(CalculatorScreen.SOFTKEY_SUBTRACT);
            } else if (action == LEFT) {
                this.bottomRow.onKey(CalculatorScreen.SOFTKEY_MULTIPLY);
            } else if (keyCode == KEY_STAR) {
                setMode(MODE_MENU);
            } else if (keyCode == KEY_POUND) {
                this.middleRow.press();
            }
        } else if (this.mode == MODE_MENU_ITEM) {
            if (keyCode == KEY_STAR) {
                setMode(MODE_CONFIRM);
            } else if (keyCode == KEY_POUND) {
                this.middleRow.press();
            } else {
                buttonPanel.handleKey(keyCode, action);
            }
        }
        // Repaints after every key in every mode, even when the key was ignored.
        repaint();
    }

    /** Adds the commands of the current mode.
     */
    private void addModeCommands() {
        // The listener is set again each time commands are added, so the form gets its commands
        // whichever mode added them.
        this.setCommandListener(this);
        if (this.mode == MODE_DISPLAY) {
            addCommand(CalculatorCommands.exitCommand);
            // Clear is attached only while the soft keys are shown.
            if (isSoftKeysShown()) {
                addCommand(clearCommand);
            }
            addCommand(spacerCommand);
            addCommand(scientificCommand);
            addCommand(loanCommand);
            addCommand(CalculatorCommands.helpCommand);
        } else if (this.mode == MODE_MENU_ITEM) {
            addCommand(CalculatorCommands.selectCommand);
            addCommand(CalculatorCommands.backCommand);
        }
    }

    /** Removes the application commands.
     */
    private void removeCommands() {
        // Removes every command that either mode can add; removing a command that is not attached
        // does nothing.
        removeCommand(CalculatorCommands.exitCommand);
        removeCommand(clearCommand);
        removeCommand(scientificCommand);
        removeCommand(loanCommand);
        removeCommand(CalculatorCommands.helpCommand);
        removeCommand(spacerCommand);
        removeCommand(CalculatorCommands.selectCommand);
        removeCommand(CalculatorCommands.backCommand);
    }
}
