package common.ui;

import common.misc.CalculatorCommands;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;

/**
 * Base class for panels containing grids of buttons.
 */
public abstract class ButtonPanel extends Widget {

    /** Canvas class. */
    protected BaseCanvas canvas = null;
    
    /** Buttons on this panel. */
    protected Vector buttons = new Vector();
    
    /** Currently selected button. */
    protected Button selectedButton = null;
    
    /** Index of currently selected button. */
    protected int selectedIndex = 0;
    
    /** Margin around the buttons. */
    protected int margin = 0;
    
    /** Number of rows of buttons. */
    protected int rows = 0;
    
    /** Currently selected row. */
    protected int selectedRow = 0;
    
    /** Currently selected column. */
    protected int selectedColumn = 0;

    /**
     * Base class constructor.
     * 
     * @param screenSize
     *  The ScreenSize value to display.
     */
    public ButtonPanel(ScreenSize screenSize) {
        super(screenSize);
    }

    /**
     * Notify canvas that an area of the panel needs to be repainted.
     */
    public final void repaintCanvas() {
        if (canvas != null) {
            canvas.repaint();
        }
    }
    
    // Implementation
    
    /**
     * Handle a command.
     * 
     * @param c
     * @param d
     */
    public void handleCommand(Command c, Displayable d) {
        if (c == CalculatorCommands.selectCommand) {
            // selectedButton stays null until the first addButton, so Select on an empty panel
            // fails.
            selectedButton.press();
        }
    }
    
    /**
     * Handle a key event.
     * 
     * @param keyCode
     * @param gameAction
     */
    public void handleKey(int keyCode, int gameAction) {
        // number keys 2, 4, 6 and 8 do not move the selection
        if (keyCode != Canvas.KEY_NUM6 && keyCode != Canvas.KEY_NUM4
                && keyCode != Canvas.KEY_NUM8 && keyCode != Canvas.KEY_NUM2)
        {
            if (gameAction == Canvas.UP) {
                moveUp();
            } else if (gameAction == Canvas.RIGHT) {
                moveRight();
            } else if (gameAction == Canvas.DOWN) {
                moveDown();
            } else if (gameAction == Canvas.LEFT) {
                moveLeft();
            }
        }
        // Row and column are recomputed after every key, including ignored ones.
        updateRowColumn();
    }

    /**
     * Set canvas for this panel.
     * 
     * @param canvas
     */
    public final void setCanvas(BaseCanvas canvas) {
        this.canvas = canvas;
    }

    /**
     * Pass a reference to the display area to all buttons.
     * 
     * @param display
     */
    public final void setDisplay(DisplayArea display) {
        for (int i = 0; i < buttons.size(); i++) {
            Button button = (Button) buttons.elementAt(i);
            button.setDisplay(display);
        }
    }
    
    /**
     * Add a button.
     * 
     * @param index
     */
    protected final void addButton(int index) {
        // Indices outside 0 to 28 are dropped silently.
        if (index < 0 || index > 28) {
            return;
        }
        // Buttons fill a four-column grid in insertion order, with a margin before each cell. For
        // example, column 2 with 30 px buttons and margin 2 gives 2*30 + 3*2 = 66. Offsets are
        // taken from the panel's x and y at the time of adding.
        int column = buttons.size() % 4;
        int row = buttons.size() / 4;
        Button button = new Button(screenSize, index);
        button.setPanel(this);
        int xOffset = (column * button.getWidth()) + ((column + 1) * margin);
        int yOffset = (row * button.getHeight()) + ((row + 1) * margin);
        button.setX(x + xOffset);
        button.setY(y + yOffset);
        buttons.addElement(button);
        // The first button starts selected, matching selectedIndex 0.
        if (buttons.size() == 1) {
            button.setSelected(true);
            selectedButton = button;
        }
        // rows is size/4 rounded up; for example, 10 buttons give 3 rows.
        rows = buttons.size() / 4;
        if (buttons.size() % 4 != 0) {
            rows++;
        }
    }
    
    /**
     * Go up one row.
     */
    protected void moveUp() {
        selectedButton.setSelected(false);
        // From the top row this wraps to the same column in the bottom row, or to the last button
        // if that row is short. For example, with 10 buttons, index 3 gives -1 + 12 = 11, which is
        // clamped to 9.
        selectedIndex -= 4;
        if (selectedIndex < 0) {
            selectedIndex += (rows * 4);
            if (selectedIndex > buttons.size() - 1) {
                selectedIndex = buttons.size() - 1;
            }
        }
        selectedButton = (Button) buttons.elementAt(selectedIndex);
        selectedButton.setSelected(true);
    }

    /**
     * Move right one column.
     */
    protected void moveRight() {
        selectedButton.setSelected(false);
        // Right and left step through the linear order, wrapping across row ends and around the
        // whole grid.
        selectedIndex = selectedIndex == buttons.size() - 1 ? 0 : selectedIndex + 1;
        selectedButton = (Button) buttons.elementAt(selectedIndex);
        selectedButton.setSelected(true);
    }

    /**
     * Move down one row.
     */
    protected void moveDown() {
        selectedButton.setSelected(false);
        selectedIndex += 4;
        // Past the end this wraps back to the top. With 10 buttons, index 8 becomes 0, while index
        // 7 gives 11 - 12 = -1 and lands on 9.
        if (selectedIndex > buttons.size() - 1) {
            selectedIndex -= (rows * 4);
            if (selectedIndex < 0) {
                selectedIndex = buttons.size() - 1;
            }
        }
        selectedButton = (Button) buttons.elementAt(selectedIndex);
        selectedButton.setSelected(true);
    }
    
    /**
     * Move left one column.
     */
    protected void moveLeft() {
        selectedButton.setSelected(false);
        selectedIndex = selectedIndex == 0 ? buttons.size() - 1 : selectedIndex - 1;
        selectedButton = (Button) buttons.elementAt(selectedIndex);
        selectedButton.setSelected(true);
    }

    /**
     * Set selected row and column values.
     */
    protected final void updateRowColumn() {
      // Derived from the linear index with four columns; for example, index 9 is row 2, column 1.
      selectedRow = selectedIndex / 4;
      selectedColumn = selectedIndex % 4;
    }

}
