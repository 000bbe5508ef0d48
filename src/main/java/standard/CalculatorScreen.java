package standard;

import com.nokia.mid.appl.calc2.Resources;

import common.control.AppController;
import common.ui.DisplayArea;
import common.ui.ScreenSize;
import common.util.MathFunctions;
import common.util.NumberUtils;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Display of the standard calculator, driven as a state machine. EMPTY leads to INPUT (first
 * number), then to OPERATOR (operator chosen), then to CALC_INPUT (second number), then to
 * CALC_RESULT after equals. displayText is the number being edited, kept with '.' as the decimal
 * point. firstOperand holds the first operand or the last result.
 */
public final class CalculatorScreen extends DisplayArea {
    /** States of the display. */
    private static final int STATE_EMPTY = 0;
    private static final int STATE_INPUT = 1;
    private static final int STATE_OPERATOR = 2;
    private static final int STATE_CALC_INPUT = 3;
    private static final int STATE_CALC_RESULT = 4;

    /** Function key codes. */
    static final int SOFTKEY_ADD = 0;
    static final int SOFTKEY_SUBTRACT = 1;
    static final int SOFTKEY_MULTIPLY = 2;
    static final int SOFTKEY_DIVIDE = 3;
    static final int SOFTKEY_EQUALS = 4;
    static final int SOFTKEY_SQUARE = 6;
    static final int SOFTKEY_PERCENT = 5;
    static final int SOFTKEY_SQRT = 7;
    static final int SOFTKEY_RECIPROCAL = 8;
    static final int SOFTKEY_TOGGLE_SIGN = 21;
    static final int SOFTKEY_CLEAR = 24;
    static final int SOFTKEY_MS = 25;
    static final int SOFTKEY_MR = 26;
    /**
     * Enters the decimal point. It is stored as '.' and localized only when drawn.
     */
    private static final int SOFTKEY_COMMA = 30;

    /** X position for number/operator display. */
    private int labelX = 0;

    /** Y position for first row (function label). */
    private int row1Y = 0;

    /** Y position for second row (first operand). */
    private int row2Y = 0;

    /** Y position for third row (second operand/result). */
    private int row3Y = 0;

    /** X position for result line start. */
    private int lineStartX = 0;

    /** X position for result line end. */
    private int lineEndX = 0;

    /** Y position for the result line. */
    private int resultLineY = 0;

    /** X position for the divide symbol and the plus operator. */
    private int plusDivideX = 0;

    /** X position for the minus operator. */
    private int minusX = 0;

    /** X position for the multiply operator. */
    private int multiplyX = 0;

    /** Y position for operator display in result state. */
    private int resultOpY = 0;

    /** Y position for the operator in the input states and for the equals sign. */
    private int operatorY = 0;

    /** Current display text. */
    private String displayText = null;

    /** Pending binary operation type (SOFTKEY_ADD … SOFTKEY_DIVIDE). */
    private int pendingOperator = -1;

    /** First operand, or the result after a calculation. */
    private String firstOperand = null;

    /** Operands of the last calculation for CALC_RESULT display. */
    private String savedFirst = null;
    private String savedSecond = null;

    /**
     * Creates a new CalculatorScreen.
     *
     * @param size the screen size (SMALL or LARGE)
     */
    public CalculatorScreen(ScreenSize size) {
        super(size);
        if (size == ScreenSize.SMALL) {
            width = 126;
            height = 65;
            x = 1;
            y = 1;
            font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE);

            iconX = 1;
            // Numbers are right-aligned to labelX, which is 122 on the small screen (126 - 4) and
            // 227 on the large one.
            labelX = width - 4;
            row1Y = 12;
            row2Y = 30;
            row3Y = 48;
            lineStartX = 4;
            lineEndX = width - 3;
            // The result line sits 2 px above row 3, between the operands and the result: at 46 on
            // the small screen and 90 on the large one.
            resultLineY = row3Y - 2;
            // Plus and divide share one x position, while minus and multiply are shifted right by
            // 2 and 1 px (5, 7, 6 small; 13, 15, 14 large).
            plusDivideX = 5;
            minusX = 7;
            multiplyX = 6;
            resultOpY = 30;
            operatorY = 48;
        } else if (size == ScreenSize.LARGE) {
            width = 236;
            height = 123;
            x = 2;
            y = 2;
            font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE);

            iconX = 8;
            labelX = width - 9;
            row1Y = 28;
            row2Y = 60;
            row3Y = 92;
            lineStartX = 10;
            lineEndX = width - 6;
            resultLineY = row3Y - 2;
            plusDivideX = 13;
            minusX =15;
            multiplyX = 14;
            resultOpY = 60;
            operatorY = 92;

        }
        // Reset calculator state
        setState(STATE_EMPTY);
    }


    /**
     * Draws the display content based on the current state.
     */
    public final void paint(Graphics g) {
        super.paint(g);

        // Each state draws only when all the fields it needs are set, and otherwise leaves just
        // what super.paint drew.
        switch (state) {
            case STATE_EMPTY:
                if (displayText != null) {
                    g.drawString(NumberUtils.localizeDecimal(displayText), labelX, row3Y, Graphics.TOP | Graphics.RIGHT);
                } else {
                    // Empty state: faint "0"
                    g.setColor(0x888888);
                    g.drawString("0", labelX, row3Y, Graphics.TOP | Graphics.RIGHT);
                    g.setColor(0x000000); // Restore default color
                }
                break;

            case STATE_INPUT:
                if (displayText != null) {
                    g.drawString(NumberUtils.localizeDecimal(displayText), labelX, row3Y, Graphics.TOP | Graphics.RIGHT);
                }
                break;

            case STATE_OPERATOR:
                // Row 2: first operand
                if (firstOperand != null && pendingOperator != -1) {
                    g.drawString(NumberUtils.localizeDecimal(firstOperand), labelX, row2Y, Graphics.TOP | Graphics.RIGHT);

                    // Draw operator hint at the starting Y of the input line
                    if (pendingOperator == SOFTKEY_ADD || pendingOperator == SOFTKEY_DIVIDE) {
                        // In STATE_OPERATOR row 3 is still empty, so the operator is drawn alone
                        // on the line where the second operand will appear.
                        drawOperatorSymbol(g, plusDivideX, operatorY);
                    } else if (pendingOperator == SOFTKEY_SUBTRACT) {
                        drawOperatorSymbol(g, minusX, operatorY);
                    } else if (pendingOperator == SOFTKEY_MULTIPLY) {
                        drawOperatorSymbol(g, multiplyX, operatorY);
                    }
                }
                break;

            case STATE_CALC_INPUT:
                // Row 2: firstOperand, Row 3: current display (user input or continuation)
                if (firstOperand != null && displayText != null && pendingOperator != -1) {
                    g.drawString(NumberUtils.localizeDecimal(firstOperand), labelX, row2Y, Graphics.TOP | Graphics.RIGHT);
                    g.drawString(NumberUtils.localizeDecimal(displayText), labelX, row3Y, Graphics.TOP | Graphics.RIGHT);

                    // Draw operator hint at the starting Y of the input line
                    if (pendingOperator == SOFTKEY_ADD || pendingOperator == SOFTKEY_DIVIDE) {
                        drawOperatorSymbol(g, plusDivideX, operatorY);
                    } else if (pendingOperator == SOFTKEY_SUBTRACT) {
                        drawOperatorSymbol(g, minusX, operatorY);
                    } else if (pendingOperator == SOFTKEY_MULTIPLY) {
                        drawOperatorSymbol(g, multiplyX, operatorY);
                    }
                }
                break;

            case STATE_CALC_RESULT:
                // firstOperand holds the calculation result; savedFirst and savedSecond hold the operands
                if (savedFirst != null && savedSecond != null && firstOperand != null && pendingOperator != -1) {
                    // Row 1: first operand
                    g.drawString(NumberUtils.localizeDecimal(savedFirst), labelX, row1Y, Graphics.TOP | Graphics.RIGHT);

                    // Row 2: second operand
                    g.drawString(NumberUtils.localizeDecimal(savedSecond), labelX, row2Y, Graphics.TOP | Graphics.RIGHT);

                    // Draw operator on the left side of the second operand
                    if (pendingOperator == SOFTKEY_ADD || pendingOperator == SOFTKEY_DIVIDE) {
                        drawOperatorSymbol(g, plusDivideX, resultOpY);
                    } else if (pendingOperator == SOFTKEY_SUBTRACT) {
                        drawOperatorSymbol(g, minusX, resultOpY);
                    } else if (pendingOperator == SOFTKEY_MULTIPLY) {
                        drawOperatorSymbol(g, multiplyX, resultOpY);
                    }

                    // Draw result line and equals sign
                    g.drawLine(lineStartX, resultLineY, lineEndX, resultLineY);
                    // The equals sign takes the row 3 position on the left, opposite the
                    // right-aligned result.
                    g.drawString("=", plusDivideX, operatorY, Graphics.TOP | Graphics.LEFT);

                    // Row 3: result
                    g.drawString(NumberUtils.localizeDecimal(firstOperand), labelX, row3Y, Graphics.TOP | Graphics.RIGHT);
                }
                break;

        }
    }

    /**
     * Handles key press events.
     */
    public final void handleKey(int keyCode, int keyAction) {
        super.handleKey(keyCode, keyAction);

        // MIDP number key codes equal the character codes of '0' to '9', so (char) keyCode is the
        // typed digit.
        switch (state) {
            case STATE_EMPTY:
                // Start digit input
                if (keyCode >= '0' && keyCode <= '9') {
                    displayText = "" + (char) keyCode;
                    setState(STATE_INPUT);
                }
                break;

            case STATE_INPUT:
                // Append digit — only if total length (incl. sign) < 10
                if (keyCode >= '0' && keyCode <= '9' && displayText.length() < 10) {
                    // A lone "0" or "-0" is replaced instead of extended, which also drops the
                    // sign: "-0" then 5 gives "5". The 10-character limit counts the point too, so
                    // "1.23456789" takes no more digits.
                    if (displayText.equals("0") || displayText.equals("-0")) {
                        displayText = "" + (char) keyCode;
                    } else {
                        displayText += (char) keyCode;
                    }
                }
                break;

            case STATE_OPERATOR:
                // Start second operand digit input
                if (keyCode >= '0' && keyCode <= '9') {
                    displayText = "" + (char) keyCode;
                    setState(STATE_CALC_INPUT);
                }
                break;

            case STATE_CALC_INPUT:
                // Append digit — only if total length (incl. sign) < 10
                if (keyCode >= '0' && keyCode <= '9' && displayText.length() < 10) {
                    if (displayText.equals("0") || displayText.equals("-0")) {
                        displayText = "" + (char) keyCode;
                    } else {
                        displayText += (char) keyCode;
                    }
                }
                break;

            case STATE_CALC_RESULT:
                // Start new input
                if (keyCode >= '0' && keyCode <= '9') {
                    displayText = "" + (char) keyCode;
                    // A digit after a result starts a fresh calculation. The old operands stay in
                    // their fields until they are overwritten.
                    pendingOperator = -1;
                    setState(STATE_INPUT);
                }
                break;

        }
    }

    /**
     * Handles a calculator function key.
     */
    public final void onPress(int softkey) {
        // Each state reacts only to the keys listed for it, and other soft keys are ignored. Clear
        // is handled after the switch so that it works in every state.
        switch (state) {
            case STATE_EMPTY:
                if (softkey == SOFTKEY_COMMA) {
                    // Start with "0."
                    displayText = "0.";
                    setState(STATE_INPUT);
                } else if (softkey == SOFTKEY_MR) {
                    if (recallMemory()) {
                        setState(STATE_INPUT);
                    }
                }
                break;

            case STATE_INPUT:
                if (softkey == SOFTKEY_COMMA) {
                    // The point is added at most once, and only up to 8 characters, so at least
                    // one digit can still follow within 10 characters.
                    if (displayText.length() <= 8 && displayText.indexOf(".") < 0) {
                        displayText += ".";
                    }
                } else if (softkey == SOFTKEY_ADD || softkey == SOFTKEY_SUBTRACT ||
                           softkey == SOFTKEY_MULTIPLY || softkey == SOFTKEY_DIVIDE) {
                    // Store first operand, set operator, and start new input
                    pendingOperator = softkey;
                    // The first operand is normalised through parse and toPlainString, so
                    // firstOperand is not the raw typed text.
                    firstOperand = NumberUtils.getInstance().toPlainString(NumberUtils.parseNumber(displayText));
                    displayText = null;
                    setState(STATE_OPERATOR);
                } else if (softkey == SOFTKEY_RECIPROCAL || softkey == SOFTKEY_SQUARE ||
                           softkey == SOFTKEY_SQRT || softkey == SOFTKEY_PERCENT ||
                           softkey == SOFTKEY_TOGGLE_SIGN) {
                    applyUnaryFunction(softkey);
                } else if (softkey == SOFTKEY_MS) {
                    storeMemory();
                } else if (softkey == SOFTKEY_MR) {
                    recallMemory();
                }
                break;

            case STATE_OPERATOR:
                if (softkey == SOFTKEY_COMMA) {
                    // Start with "0." for second operand
                    displayText = "0.";
                    setState(STATE_CALC_INPUT);
                } else if (softkey == SOFTKEY_ADD || softkey == SOFTKEY_SUBTRACT ||
                           softkey == SOFTKEY_MULTIPLY || softkey == SOFTKEY_DIVIDE) {
                    // Change operator mid-operation
                    pendingOperator = softkey;
                } else if (softkey == SOFTKEY_MR) {
                    // A recalled value becomes the second operand. Without a stored value the
                    // state stays at OPERATOR.
                    if (recallMemory()) {
                        setState(STATE_CALC_INPUT);
                    }
                }
                break;

            // An operator here first computes the pending operation, and its result becomes
            // firstOperand for the next one. If the calculation fails (division error or too many
            // digits), the state and pending operator stay unchanged and the second operand
            // remains editable.
            case STATE_CALC_INPUT:
                if (softkey == SOFTKEY_COMMA) {
                    if (displayText.length() <= 8 && displayText.indexOf(".") < 0) {
                        displayText += ".";
                    }
                } else if (softkey == SOFTKEY_ADD || softkey == SOFTKEY_SUBTRACT ||
                           softkey == SOFTKEY_MULTIPLY || softkey == SOFTKEY_DIVIDE) {
                    // Apply current operation and continue
                    if (applyBinaryOperation()) {
                        pendingOperator = softkey;
                        setState(STATE_OPERATOR);
                    }
                } else if (softkey == SOFTKEY_RECIPROCAL || softkey == SOFTKEY_SQUARE ||
                           softkey == SOFTKEY_SQRT || softkey == SOFTKEY_PERCENT ||
                           softkey == SOFTKEY_TOGGLE_SIGN) {
                    applyUnaryFunction(softkey);
                } else if (softkey == SOFTKEY_MS) {
                    storeMemory();
                } else if (softkey == SOFTKEY_MR) {
                    recallMemory();
                } else if (softkey == SOFTKEY_EQUALS) {
                    // Apply binary operation: firstOperand OPERATION displayText
                    if (applyBinaryOperation()) {
                        setState(STATE_CALC_RESULT);
                    }
                }
                break;

            case STATE_CALC_RESULT:
                if (softkey == SOFTKEY_COMMA) {
                    // Start new input with "0."
                    displayText = "0.";
                    pendingOperator = -1;
                    setState(STATE_INPUT);
                } else if (softkey == SOFTKEY_ADD || softkey == SOFTKEY_SUBTRACT ||
                           softkey == SOFTKEY_MULTIPLY || softkey == SOFTKEY_DIVIDE) {
                    // Chain: take result (currently in firstOperand) as base for next operation
                    pendingOperator = softkey;
                    // applyBinaryOperation already copied the result into displayText, so the
                    // result is reused unchanged as the first operand.
                    setState(STATE_OPERATOR);
                } else if (softkey == SOFTKEY_RECIPROCAL || softkey == SOFTKEY_SQUARE ||
                           softkey == SOFTKEY_SQRT || softkey == SOFTKEY_PERCENT ||
                           softkey == SOFTKEY_TOGGLE_SIGN) {
                    applyUnaryFunction(softkey);
                } else if (softkey == SOFTKEY_MS) {
                    storeMemory();
                } else if (softkey == SOFTKEY_MR) {
                    if (recallMemory()) {
                        setState(STATE_INPUT);
                    }
                }
                break;

        }
        // No case above acts on SOFTKEY_CLEAR, so this full reset is the only effect of that key
        // in any state.
        if (softkey == SOFTKEY_CLEAR) {
           setState(STATE_EMPTY);
        }
    }

    /**
     * Handles the Clear command: removes the last character or steps back one state.
     */
    public final void clear() {
        switch (state) {
            // Backspace. "7" or "-7" goes back to EMPTY, which resets everything, while "-12"
            // becomes "-1". STATE_EMPTY has no case, so Clear only repaints there.
            case STATE_INPUT:
                // Remove last digit or return to EMPTY if only sign remains
                if (displayText.length() == 1 || (displayText.length() == 2 && displayText.charAt(0) == '-')) {
                    setState(STATE_EMPTY);
                } else {
                    displayText = displayText.substring(0, displayText.length() - 1);
                }
                break;
            // The restored text is the normalised firstOperand, not what was typed.
            case STATE_OPERATOR:
                // Back to STATE_INPUT with firstOperand as displayText
                displayText = firstOperand;
                pendingOperator = -1;
                setState(STATE_INPUT);
                break;
            case STATE_CALC_INPUT:
                // Remove last digit or return to STATE_OPERATOR if only sign remains
                if (displayText.length() == 1 || (displayText.length() == 2 && displayText.charAt(0) == '-')) {
                    displayText = null;
                    setState(STATE_OPERATOR);
                } else {
                    displayText = displayText.substring(0, displayText.length() - 1);
                }
                break;
            // The calculation is reopened. firstOperand goes back from the result to the first
            // operand, and pendingOperator is kept, so equals runs the same operation again.
            case STATE_CALC_RESULT:
                // Return to the second operand input with the operands of the last calculation
                firstOperand = savedFirst;
                displayText = savedSecond;
                setState(STATE_CALC_INPUT);
                break;
        }
        repaintCanvas();
    }

    /**
     * Resets calculator to initial state.
     */
    private void resetCalculator() {
        // memory is not touched, so a stored value survives a reset.
        displayText = null;
        pendingOperator = -1;
        firstOperand = null;
        savedFirst = null;
        savedSecond = null;
        if (canvas != null) {
            canvas.hideSoftKeys();
        }
    }

    /**
     * Stores current display value as MS memory, or clears memory.
     */
    private void storeMemory() {
        // Only the exact texts "0" and "-0" clear the memory and its indicator, so "0." is stored
        // as given. A null or empty display leaves memory as it was.
        if (displayText != null && displayText.length() != 0) {
            if (displayText.equals("0") || displayText.equals("-0")) {
                memory = null;
                showMemory = false;
            } else {
                memory = displayText;
                showMemory = true;
            }
        }
    }

    /**
     * Restores MR memory to current display.
     */
    private boolean recallMemory() {
        // Returns whether a value was recalled, so callers change state only in that case. The
        // recalled text replaces displayText with no length check.
        if (memory != null && memory.length() != 0) {
            displayText = memory;
            repaintCanvas();
            return true;
        }
        return false;
    }

    /**
     * Sets the current state.
     */
    private void setState(int newState) {
        if (newState < 0 && newState > STATE_CALC_RESULT) {
            return; // Invalid state
        }

        this.state = newState;

        // Only EMPTY and INPUT have side effects: EMPTY resets every field and hides the soft
        // keys, and INPUT shows them. Other states leave soft-key visibility as it is.
        switch (this.state) {
            case STATE_EMPTY:
                resetCalculator();
                break;
            case STATE_INPUT:
                if (canvas != null) {
                    canvas.showSoftKeys();
                }
                break;
        }
    }

    /**
     * Toggles the sign of the current displayText (+/-).
     * Adds "-" prefix if not present, removes it if present.
     * Shows info alert if max 10 digits would be exceeded.
     */
    private void toggleSign() {
        if (displayText == null || displayText.length() == 0) {
            return;
        }
        // Zero never receives a sign, and "0." falls back to "0" instead of becoming "-0.".
        if (displayText.equals("0")) {
            return;
        }
        if (displayText.equals("0.")) {
            displayText = "0";
            return;
        }
        char firstChar = displayText.charAt(0);
        // A lone "-" is left as it is. Adding the sign is refused at 10 characters, the same limit
        // used for digits.
        if (firstChar == '-') {
            // Remove sign
            if (displayText.length() > 1) {
                displayText = displayText.substring(1);
            }
        } else {
            // Add sign - check total length won't exceed 10
            if (displayText.length() < 10) {
                displayText = "-" + displayText;
            } else {
                String message = Resources.getString(11, new String[]{String.valueOf(10)});
                Alert alert = new Alert(Resources.getString(28), message, null, AlertType.INFO);
                AppController.getInstance().showAlert(alert);
            }
        }
    }

    /**
     * Applies single-operand functions (reciprocal, sqrt, square, percent, toggle sign)
     * on the current displayText value. From STATE_CALC_RESULT the display returns to STATE_INPUT.
     */
    private void applyUnaryFunction(int operation) {
        // Parsed before the switch, but toggle sign works on the text and ignores this value.
        double value = NumberUtils.parseNumber(displayText);
        double result = 0;

        switch (operation) {
            case SOFTKEY_TOGGLE_SIGN:
                toggleSign();
                // Changing the sign of a result turns it into editable input.
                if (this.state == STATE_CALC_RESULT) {
                    this.setState(STATE_INPUT);
                }
                return;
            case SOFTKEY_SQUARE:
                result = MathFunctions.square(value);
                break;
            case SOFTKEY_SQRT:
                try {
                    result = MathFunctions.sqrt(value);
                } catch (ArithmeticException e) {
                    Alert errorAlert = new Alert(Resources.getString(28), e.getMessage(), null, AlertType.INFO);
                    AppController.getInstance().showAlert(errorAlert);
                    return;
                }
                break;
            case SOFTKEY_PERCENT:
                result = MathFunctions.percent(value);
                break;
            case SOFTKEY_RECIPROCAL:
                try {
                    result = MathFunctions.reciprocal(value);
                } catch (ArithmeticException e) {
                    Alert errorAlert = new Alert(Resources.getString(28), e.getMessage(), null, AlertType.INFO);
                    AppController.getInstance().showAlert(errorAlert);
                    return;
                }
                break;
        }

        // A null from formatRounded means the result does not fit in 10 digits. The max-digits
        // alert is shown and displayText is left unchanged.
        String rounded = NumberUtils.getInstance().formatRounded(result, 10);
        if (rounded != null) {
            displayText = NumberUtils.normalizeNegativeZero(rounded);
            // Leave the result view and continue with the new value
            if ( this.state == STATE_CALC_RESULT) {
                this.setState(STATE_INPUT);
            }
        } else {
            String message = Resources.getString(11, new String[]{String.valueOf(10)});
            Alert alert = new Alert(Resources.getString(28), message, null, AlertType.INFO);
            AppController.getInstance().showAlert(alert);
        }
    }

    /**
     * Performs the binary operation: firstOperand OPERATION currentInput.
     * Stores the two input values in savedFirst/savedSecond (for CALC_RESULT display),
     * and the calculation result in firstOperand.
     * Returns true if the calculation succeeded, false on error.
     */
    private boolean applyBinaryOperation() {
        // savedFirst and savedSecond are set before the calculation, so they are overwritten even
        // when division fails.
        double first = NumberUtils.parseNumber(firstOperand);
        double second = NumberUtils.parseNumber(displayText);

        // Store for calculation result display
        savedFirst = NumberUtils.getInstance().toPlainString(first);
        savedSecond = NumberUtils.getInstance().toPlainString(second);

        double result = 0;

        // If the pending operator is not one of the four, result stays 0.
        switch (pendingOperator) {
            case SOFTKEY_ADD:
                result = MathFunctions.add(first, second);
                break;
            case SOFTKEY_SUBTRACT:
                result = MathFunctions.subtract(first, second);
                break;
            case SOFTKEY_MULTIPLY:
                result = MathFunctions.multiply(first, second);
                break;
            case SOFTKEY_DIVIDE:
                try {
                    result = MathFunctions.divide(first, second);
                } catch (ArithmeticException e) {
                    Alert errorAlert = new Alert(Resources.getString(28), e.getMessage(), null, AlertType.INFO);
                    AppController.getInstance().showAlert(errorAlert);
                    return false;
                }
                break;
        }

        String rounded = NumberUtils.getInstance().formatRounded(result, 10);
        if (rounded != null) {
            firstOperand = NumberUtils.normalizeNegativeZero(rounded);
            displayText = firstOperand; // Sync for CALC_RESULT and subsequent operations
            return true;
        } else {
            String message = Resources.getString(11, new String[]{String.valueOf(10)});
            Alert alert = new Alert(Resources.getString(28), message, null, AlertType.INFO);
            AppController.getInstance().showAlert(alert);
            return false;
        }
    }

    /**
     * Draws the operator symbol at the given position based on the current pending operator.
     */
    private void drawOperatorSymbol(Graphics g, int x, int y) {
        // Divide is drawn as U+00F7 and multiply as the letter x.
        switch (pendingOperator) {
            case SOFTKEY_SUBTRACT:
                g.drawString("-", x, y, Graphics.TOP | Graphics.LEFT);
                break;
            case SOFTKEY_MULTIPLY:
                g.drawString("x", x, y, Graphics.TOP | Graphics.LEFT);
                break;
            case SOFTKEY_ADD:
                g.drawString("+", x, y, Graphics.TOP | Graphics.LEFT);
                break;
            case SOFTKEY_DIVIDE:
                g.drawString("\u00f7", x, y, Graphics.TOP | Graphics.LEFT);
                break;
        }
    }

}
