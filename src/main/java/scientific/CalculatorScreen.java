/*
 * Keeps a scientific calculator expression as a Vector of Symbol tokens, turns key and command
 * presses into edits at the end of that vector, and paints it as wrapped text lines with a result
 * row beneath. Edits go through pushToken, or a removal followed by rebuildLines, which re-wraps
 * the token texts into the lines vector and resets scrolling. The scroll fields and the
 * open-parenthesis count must be kept in step with the tokens by each editing method. The
 * inherited state field switches between editing (0) and showing a result (1). evaluate hands the
 * tokens to ExpressionEvaluator and moves to 1, and most commands in state 1 first clear the
 * expression and seed it with the result.
 */
package scientific;

import com.nokia.mid.appl.calc2.Resources;

import common.control.AppController;
import common.ui.DisplayArea;
import common.ui.ScreenSize;
import common.util.NumberUtils;

import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class CalculatorScreen extends DisplayArea {

  /**
   * Passed to ExpressionEvaluator and chooses the degree or radian indicator; starts true and
   * changes only through setDegreeMode.
   */
  private boolean degreeMode;

  private int labelX; //X-coordinate for RAD/DEG indicator.

  private int parenIndicatorX; //X-coordinate for '()' indicator.

  // up/down arrow sprite.
  private final Sprite arrowSprite;

  // X-coordinate for the scroll-down arrow
  private int scrollDownX;

  // X-coordinate for the scroll-up arrow
  private int scrollUpX;

  // max line width on display
  private int maxLineWidth;

  // X-coordinate for text
  private int textX;

  /**
   * Top Y of the first expression line; each later line moves down by the font height plus
   * lineGap.
   */
  private int firstLineY;

  /**
   * Added to the font height between lines; negative on the large layout, which packs lines closer
   * than the font height.
   */
  private int lineGap;

  /**
   * Lines the editing view shows at once; the result view shows one fewer so the rule and result
   * fit below.
   */
  private int visibleLines;

  /**
   * The expression in entry order; the edits inspect its end through peek.
   */
  private Vector tokens;

  // result of evaluation
  private String result;

  /**
   * StringBuffers holding the wrapped token text, rebuilt from scratch by rebuildLines, which
   * always leaves at least one.
   */
  private Vector lines;

  /**
   * Index of the last line, where rebuildLines appends the next token text.
   */
  private int currentLine;

  /**
   * Index of the first line drawn in the editing view.
   */
  private int scrollOffset;

  /**
   * Moves in step with scrollOffset; scrollDown stops and the down arrow disappears once it
   * reaches the last line.
   */
  private int cursorLine;

  /**
   * Count of '(' tokens not yet matched; a ')' is refused at zero, evaluate is refused above zero,
   * and the '()' indicator shows above zero.
   */
  private int openParens;

  private int lineStartX;

  private int lineEndX;

  /**
   * Y of the rule drawn above the result, from lineStartX to lineEndX.
   */
  private int resultLineY;

  private int equalsX;

  private int equalsY;

  /**
   * The result is drawn right-aligned to this X.
   */
  private int resultX;

  private int resultY;

  /**
   * Starts in degree mode with an empty expression; for a ScreenSize other than SMALL and LARGE
   * the layout fields keep the zeros set here.
   */
  public CalculatorScreen(ScreenSize screenSize) {
    super(screenSize);
    this.degreeMode = true;
    this.labelX = 0;
    this.openParens = 0;
    this.parenIndicatorX = 0;
    this.scrollDownX = 0;
    this.scrollUpX = 0;
    this.maxLineWidth = 0;
    this.textX = 0;
    this.firstLineY = 0;
    this.lineGap = 0;
    this.visibleLines = 0;
    this.tokens = new Vector();
    this.result = null;
    this.lines = new Vector();
    this.currentLine = 0;
    this.scrollOffset = 0;
    this.cursorLine = 0;
    this.lineStartX = 0;
    this.lineEndX = 0;
    this.resultLineY = 0;
    this.equalsX = 0;
    this.equalsY = 0;
    this.resultX = 0;
    this.resultY = 0;

    // One arrow image serves both scroll arrows; drawModeIndicators rotates it by 180 degrees for
    // the down arrow.
    Image arrowImage = NumberUtils.loadImage("/images/arrow_large_status.png");
    this.arrowSprite = new Sprite(arrowImage);

    if (screenSize == ScreenSize.SMALL) {
      width = 126;
      height = 55;
      x = 1;
      y = 1;
      font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
      iconX = 24;
      labelX = 6;
      parenIndicatorX = 41;
      scrollDownX = 110;
      scrollUpX = 117;
      maxLineWidth = 120;
      textX = 4;
      firstLineY = 12;
      lineGap = 3;
      lineStartX = 4;
      lineEndX = 123;
      resultLineY = 40;
      equalsX = 5;
      equalsY = 42;
      resultX = 123;
      resultY = 42;
      visibleLines = 3;
    }
    else if (screenSize == ScreenSize.LARGE) {
      width = 236;
      height = 122;
      x = 2;
      y = 2;
      font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE);
      iconX = 60;
      labelX = 9;
      parenIndicatorX = 94;
      scrollDownX = 210;
      scrollUpX = 222;
      maxLineWidth = 230;
      textX = 6;
      firstLineY = 20;
      lineGap = -2;
      lineStartX = 7;
      lineEndX = 232;
      resultLineY = 100;
      equalsX = 8;
      equalsY = 98;
      resultX = 232;
      resultY = 98;
      visibleLines = 4;
    }
    // Uses the same reset path as the clear command; canvas may not be attached yet, which
    // clearAll checks.
    clearAll();
  }

  /**
   * DisplayArea paints first, then the indicators, the expression lines and, in the result state,
   * the result row.
   */
  public final void paint(Graphics g) {
    super.paint(g);
    drawModeIndicators(g);
    drawLines(g);
    drawResult(g);
  }

  /**
   * Only digit keys and '#' act here; '#' goes through onPress(20), the same path as the
   * decimal-point command.
   */
  public final void handleKey(int keyCode, int type) {
    super.handleKey(keyCode, type);

    if (state == 0) {
      // open screen.
      if (keyCode >= Canvas.KEY_NUM0 && keyCode <= Canvas.KEY_NUM9) {
        // MIDP gives KEY_NUM0 to KEY_NUM9 the character codes of '0' to '9', so the cast yields
        // the digit text.
        inputDigits(String.valueOf((char)keyCode));
        return;
      }
      else if (keyCode == Canvas.KEY_POUND) {
        // '#'
        onPress(20);
        return;
      }
      else {
        return;
      }
    }
    else if (state == 1) {
      // result screen.
      if (keyCode >= Canvas.KEY_NUM0 && keyCode <= Canvas.KEY_NUM9) {
        // A digit on the result view starts a new expression: clearAll sets state 0, so the
        // recursive call takes the editing branch and enters the digit.
        clearAll();
        handleKey(keyCode, type);
        return;
      }
      else if (keyCode == Canvas.KEY_POUND) {
        // '#'
        onPress(20);
        return;
      }
      else {
        return;
      }
    }
  }

  /**
   * Dispatches a command code according to state; in the editing state each code changes only the
   * end of the expression.
   */
  public final void onPress(int commandCode) {
    if (state == 0) {
      // open screen.
      switch (commandCode) {
        case 0:
        case 1:
        case 2:
        case 3:
        case 6:
        case 16:
          // These codes become binary operators through applyUnary, which first checks what
          // precedes them.
          applyUnary(commandCode);
          break;
        case 4:
          evaluate();
          break;
        case 5:
          applyPercent();
          break;
        case 7:
        case 9:
        case 10:
        case 11:
        case 12:
        case 13:
        case 14:
        case 15:
        case 17:
        case 18:
          // pushFunction adds the function token and, for every code here except 15, an opening
          // parenthesis for its argument.
          pushFunction(commandCode);
          break;
        case 8:
          reciprocal();
          break;
        case 19:
          pushPi();
          break;
        case 20:
          inputDigits(".");
          break;
        case 21:
          negate();
          break;
        case 22:
          pushParen(Parenthesis.LEFT_PAREN);
          break;
        case 23:
          pushParen(Parenthesis.RIGHT_PAREN);
          break;
        case 24:
          clearAll();
          break;
        case 25:
          storeMemory();
          break;
        case 26:
          recallMemory();
          break;
        case 27:
          scrollUp();
          break;
        case 28:
          scrollDown();
          break;
      }
    }
    else if (state == 1) {
      // result screen.
      switch (commandCode) {
        // Codes with no case on the result view, 4, 27 and 28 among them, do nothing.
        case 0:
        case 1:
        case 2:
        case 3:
        case 6:
        case 16:
          // The previous result becomes the left operand; pushNumber wraps a negative result in
          // parentheses.
          clearAll();
          pushNumber(result);
          applyUnary(commandCode);
          break;
        case 5:
          clearAll();
          pushNumber(result);
          applyPercent();
          break;
        case 7:
        case 9:
        case 10:
        case 11:
        case 12:
        case 13:
        case 14:
        case 17:
        case 18:
          // The result becomes the function's argument and the ')' closes it, giving function,
          // '(', result, ')'; the result is pushed as a bare NumberNode here, without the wrapping
          // pushNumber gives negatives.
          clearAll();
          pushFunction(commandCode);
          pushToken(new NumberNode(result));
          pushParen(Parenthesis.RIGHT_PAREN);
          break;
        case 8:
          clearAll();
          pushNumber(result);
          reciprocal();
          break;
        // Code 15 follows its operand without a parenthesis, so the result is pushed before the
        // function.
        case 15:
          clearAll();
          pushNumber(result);
          pushFunction(commandCode);
          break;
        case 19:
          clearAll();
          pushPi();
          break;
        // A point is appended only when the result has none; a result that already holds one is
        // re-entered unchanged so digits can follow.
        case 20: {
          clearAll();
          int pos = result.indexOf(".");
          if (pos < 0) {
            pushNumber(result);
            inputDigits(".");
          }
          else {
            pushNumber(result);
          }
          break;
        }
        case 21:
          clearAll();
          pushNumber(result);
          negate();
          break;
        case 22:
          clearAll();
          // Leaves the parenthesis open, so more input can follow the result inside it.
          pushParen(Parenthesis.LEFT_PAREN);
          pushNumber(result);
          break;
        case 23:
          clearAll();
          pushParen(Parenthesis.LEFT_PAREN);
          pushNumber(result);
          pushParen(Parenthesis.RIGHT_PAREN);
          break;
        case 24:
          clearAll();
          break;
        case 25:
          // Storing keeps the result view as it is, whereas recalling below replaces it with a new
          // expression.
          storeMemory();
          break;
        case 26:
          clearAll();
          recallMemory();
          break;
      }
    }
  }

  /**
   * Undoes one step at the end of the expression: a number loses its last character, any other
   * token is removed, and on the result view the same tokens become editable again.
   */
  public final void clear() {
    if (state == 0) {
      // open screen.
      if (tokens.size() <= 0) {
        return;
      }

      Symbol symbol = (Symbol)tokens.lastElement();
      if (symbol == null) {
        return;
      }

      if (symbol instanceof NumberNode) {
        // backspace returns true only once the text is empty, and only then is the token itself
        // removed.
        boolean removeSymbol = ((NumberNode)symbol).backspace();
        if (!removeSymbol) {
          // rebuildLines resets the view to the top, so it is moved back to the last line when the
          // lines overflow.
          rebuildLines();
          if (lines.size() > visibleLines - 1) {
            scrollToEnd();
          }
          repaintCanvas();
          return;
        }
      }
      else if (symbol.equals(Parenthesis.LEFT_PAREN)) {
        // Removing a '(' lowers the count and removing a ')' reopens its partner, so openParens
        // keeps matching the unmatched '(' tokens.
        openParens--;
      }
      else if (symbol.equals(Parenthesis.RIGHT_PAREN)) {
        openParens++;
      }
      tokens.removeElementAt(tokens.size() - 1);
      rebuildLines();
      if (lines.size() > visibleLines - 1) {
        scrollToEnd();
      }
      // An emptied expression goes through clearAll so the soft keys are hidden and the state
      // reset.
      if (tokens.size() == 0) {
        clearAll();
      }
    }
    else if (state == 1) {
      // Tokens stay untouched, so the expression that was evaluated can be edited further.
      setState(0);
      scrollToEnd();
    }
    repaintCanvas();
  }

  final void setDegreeMode(boolean mode) {
    this.degreeMode = mode;
  }

  /**
   * Empties the expression, resets lines and scrolling through rebuildLines, hides the soft keys
   * that pushToken showed for the first token, zeroes openParens and returns to the editing state;
   * memory and degreeMode are kept.
   */
  private void clearAll() {
    tokens.removeAllElements();
    rebuildLines();
    if (canvas != null) {
      canvas.hideSoftKeys();
    }
    openParens = 0;
    setState(0);
  }

  /**
   * Stores the number at the end of the expression, either bare or in the '(' number ')' form
   * pushNumber gives negatives; on the result view the result is stored as is.
   */
  private void storeMemory() {
    String memStr = null;
    if (state == 0) {
      Symbol token1st = peek(1);
      Symbol token2nd = peek(2);
      Symbol token3rd = peek(3);
      if (token1st == null) {
        return;
      }

      if (token1st instanceof NumberNode) {
        NumberNode number = (NumberNode)token1st;
        memStr = number.getText();
      }
      else if (token1st.equals(Parenthesis.RIGHT_PAREN) &&
          token2nd instanceof NumberNode &&
          token3rd.equals(Parenthesis.LEFT_PAREN)) {
        NumberNode number = (NumberNode)token2nd;
        memStr = number.getText();
      }
      if (memStr == null) {
        return;
      }
      // Only the texts '0' and '-0' count as zero here; storing them clears the memory and hides
      // its indicator.
      if (memStr.equals("0") || memStr.equals("-0")) {
        this.memory = null;
        this.showMemory = false;
      }
      else {
        this.memory = memStr;
        this.showMemory = true;
      }
    }
    else if (state == 1) {
      this.memory = result;
      this.showMemory = true;
    }
  }

  /**
   * Returns false with nothing changed when memory is empty; otherwise a trailing bare number is
   * replaced by the memory value, and on the result view a new expression starts with it.
   */
  private boolean recallMemory() {
    if (memory == null || memory.length() == 0) {
      return false;
    }

    if (state == 0) {
      Symbol last = peek(1);
      if (last instanceof NumberNode) {
        // The lines are re-wrapped by the pushToken call inside pushNumber below.
        tokens.removeElement(last);
      }
      pushNumber(memory);
    }
    else if (state == 1) {
      clearAll();
      pushNumber(memory);
    }
    repaintCanvas();
    return true;
  }

  private void setState(int newState) {
    if (newState < 0 && newState > 1) {
      return;
    }
    this.state = newState;
  }

  /**
   * Appends one token and re-wraps all lines; returns false without change for null or when full.
   * The limit counts tokens plus open parentheses, and ')' is exempt, so with 97 tokens and 3 open
   * only ')' is accepted.
   */
  private boolean pushToken(Symbol symbol) {
    if (symbol == null) {
      return false;
    }

    if (symbol != Parenthesis.RIGHT_PAREN) {
      if (tokens.size() + openParens >= 100) {
        String message = Resources.getString(7);
        Alert alert = new Alert(Resources.getString(28), message, null, AlertType.INFO);
        AppController.getInstance().showAlert(alert);
        return false;
      }
    }
    tokens.addElement(symbol);
    rebuildLines();
    // currentLine is the last line index, so this scrolls only when the lines outnumber
    // visibleLines.
    if (currentLine > visibleLines - 1) {
      scrollToEnd();
    }
    // The first token of an expression shows the soft keys that clearAll hides.
    if (tokens.size() == 1) {
      if (canvas != null) {
        canvas.showSoftKeys();
      }
    }
    return true;
  }

  /**
   * Maps command codes to UnaryFunction kinds and opens the argument parenthesis after the
   * function token; code 15 must follow a number or ')' and is pushed alone, and other codes push
   * nothing.
   */
  private void pushFunction(int functionType) {
    Symbol token = peek(1);
    switch (functionType) {
      case 7:
        pushToken(new UnaryFunction(1));
        break;
      case 9:
        pushToken(new UnaryFunction(2));
        break;
      case 10:
        pushToken(new UnaryFunction(3));
        break;
      case 11:
        pushToken(new UnaryFunction(4));
        break;
      case 12:
        pushToken(new UnaryFunction(5));
        break;
      case 13:
        pushToken(new UnaryFunction(6));
        break;
      case 14:
        pushToken(new UnaryFunction(7));
        break;
      case 15:
        // postfix function: follows a number or ')' and opens no parenthesis.
        if (token instanceof NumberNode) {
          pushToken(new UnaryFunction(8));
        }
        else if (token instanceof Parenthesis) {
          if (token.equals(Parenthesis.RIGHT_PAREN)) {
            pushToken(new UnaryFunction(8));
          }
        }
        return;
      case 17:
        pushToken(new UnaryFunction(9));
        break;
      case 18:
        pushToken(new UnaryFunction(10));
        break;
      default:
        return;
    }
    pushParen(Parenthesis.LEFT_PAREN);
  }

  /**
   * Adds operator code after the last token if that token can take one: a number, ')', a
   * UnaryFunction whose text is '^2' or '!', or, for operator 1 only, '('. A trailing
   * BinaryOperator is removed and the call repeated, so [5, op0] with operator 2 becomes [5, op2].
   */
  private void applyUnary(int operator) {
    Symbol last = peek(1);
    Symbol seclast = peek(2);
    if (last == null) {
      return;
    }

    if (last instanceof NumberNode) {
      pushOperator(operator);
      return;
    }

    if (last.equals(Parenthesis.RIGHT_PAREN)) {
      pushOperator(operator);
      return;
    }

    if (last.equals(Parenthesis.LEFT_PAREN)) {
      if (operator == 1) {
        pushOperator(operator);
        return;
      }
      return;
    }

    if (last instanceof UnaryFunction) {
      if (last.getText().equals("^2") || last.getText().equals("!")) {
        pushOperator(operator);
        return;
      }
      return;
    }

    if (last instanceof BinaryOperator) {
      // A kind-1 operator right after '(' stays in place, and the new operator is not added.
      if (last.getKind() == 1) {
        if (seclast != null) {
          if (seclast.equals(Parenthesis.LEFT_PAREN)) {
            return;
          }
        }
      }
      tokens.removeElement(last);
      applyUnary(operator);
    }

  }

  /**
   * Codes 0 to 3 give BinaryOperator kinds 0 to 3 and codes 6 and 16 both give kind 4, with code 6
   * also pushing the number 2 as the right operand; any other code pushes nothing.
   */
  private void pushOperator(int operatorType) {
    switch (operatorType) {
      case 0:
        pushToken(new BinaryOperator(0));
        break;
      case 1:
        pushToken(new BinaryOperator(1));
        break;
      case 2:
        pushToken(new BinaryOperator(2));
        break;
      case 3:
        pushToken(new BinaryOperator(3));
        break;
      case 6:
        pushToken(new BinaryOperator(4));
        pushNumber("2");
        break;
      case 16:
        pushToken(new BinaryOperator(4));
        break;
    }
  }

  /**
   * A negative number is entered as '(' number ')', the form storeMemory, reciprocal, negate and
   * applyPercent look for at the end of the expression.
   */
  private void pushNumber(String text) {
    NumberNode number = new NumberNode(text);
    if (number.isNegative()) {
      pushParen(Parenthesis.LEFT_PAREN);
      pushToken(number);
      pushParen(Parenthesis.RIGHT_PAREN);
    }
    else {
      pushToken(number);
    }
  }

  /**
   * Extends a trailing number or, after any other token or on an empty expression, starts a new
   * number.
   */
  private void inputDigits(String text) {
    Symbol token = peek(1);
    if (token != null) {

      if (token instanceof NumberNode) {
        NumberNode number = (NumberNode)token;
        number.appendDigit(text);
        // Removing and re-adding the same token lets pushToken re-wrap the lines for the longer
        // text.
        tokens.removeElement(token);
        pushToken(token);
        if (currentLine > visibleLines - 1) {
          scrollToEnd();
        }
        return;
      }
    }
    // A number started with '.' is stored as '0.' by the NumberNode constructor.
    pushNumber(text);
  }

  private void pushPi() {
    Symbol token = peek(1);
    if (token instanceof NumberNode) {
      NumberNode number = (NumberNode)token;
      if (number.getText().equals("0") || number.getText().equals("-")) {
        tokens.removeElement(number);
        pushNumber("\u03c0");
        return;
      }
      else {
        applyUnary(2);
      }
    }
    pushNumber("\u03c0");
  }

  /**
   * openParens rises only when a '(' was actually pushed and falls only when a ')' was, and a ')'
   * with nothing open is dropped.
   */
  private void pushParen(Parenthesis paren) {
    if (paren.equals(Parenthesis.LEFT_PAREN)) {
      if (!pushToken(paren)) {
        return;
      }
      openParens++;
    }
    else if (paren.equals(Parenthesis.RIGHT_PAREN)) {
      if (tokens.size() >= 100) {
        if (openParens == 0) {
          String message = Resources.getString(7);
          Alert alert = new Alert(Resources.getString(28), message, null, AlertType.INFO);
          AppController.getInstance().showAlert(alert);
        }
      }
      if (openParens <= 0) {
        return;
      }
      if (!pushToken(paren)) {
        return;
      }
      openParens--;
    }
    else {
      return;
    }
  }

  /**
   * Turns a trailing operand x into '(' 1 op3 x ')' and turns that form back into x when applied
   * to it again. A wrapped negative '(' number ')' is unwrapped and the call repeated, so a
   * negative x ends up as '(' 1 op3 '(' -x ')' ')', the fourth shape handled here. Pressing twice
   * on 4 gives '(' 1 op3 4 ')', then 4 again.
   */
  private void reciprocal() {
    Symbol t1 = peek(1);
    Symbol t2 = peek(2);
    Symbol t3 = peek(3);
    Symbol t4 = peek(4);
    Symbol t5 = peek(5);
    Symbol t6 = peek(6);
    Symbol t7 = peek(7);
    if (t1 != null) {
      if (t1 instanceof NumberNode) {
        tokens.removeElement(t1);
        pushParen(Parenthesis.LEFT_PAREN);
        pushNumber("1");
        applyUnary(3);
        pushNumber(t1.getText());
        pushParen(Parenthesis.RIGHT_PAREN);
        return;
      }
      if (t1.equals(Parenthesis.RIGHT_PAREN) && t2 instanceof NumberNode &&
          t3.equals(Parenthesis.LEFT_PAREN)) {
        // Removing a matched '(' and ')' together leaves openParens correct without adjusting it.
        tokens.removeElementAt(tokens.size() - 1);
        tokens.removeElementAt(tokens.size() - 1);
        tokens.removeElementAt(tokens.size() - 1);
        pushToken(t2);
        reciprocal();
        return;
      }
      if (t1.equals(Parenthesis.RIGHT_PAREN) && t2 instanceof NumberNode &&
          t3 instanceof BinaryOperator && t4 instanceof NumberNode &&
          t5.equals(Parenthesis.LEFT_PAREN)) {
        // Only a term whose operator has kind 3 and whose left operand is '1' is unwrapped; any
        // other parenthesised term is left as it is and nothing is added.
        if (t3.getKind() != 3 || !t4.getText().equals("1")) {
          return;
        }
        tokens.removeElementAt(tokens.size() - 1);
        tokens.removeElementAt(tokens.size() - 1);
        tokens.removeElementAt(tokens.size() - 1);
        tokens.removeElementAt(tokens.size() - 1);
        tokens.removeElementAt(tokens.size() - 1);
        pushNumber(t2.getText());
        return;
      }
      if (t1.equals(Parenthesis.RIGHT_PAREN) && t2.equals(Parenthesis.RIGHT_PAREN)
          && t3 instanceof NumberNode && t4.equals(Parenthesis.LEFT_PAREN)
          && t5 instanceof BinaryOperator &&
          t6 instanceof NumberNode && t7.equals(Parenthesis.LEFT_PAREN)) {
        if (t5.getKind() != 3 || !t6.getText().equals("1")) {
          return;
        }
        tokens.removeElementAt(tokens.size() - 1);
        tokens.removeElementAt(tokens.size() - 1);
        tokens.removeElementAt(tokens.size() - 1);
        tokens.removeElementAt(tokens.size() - 1);
        tokens.removeElementAt(tokens.size() - 1);
        tokens.removeElementAt(tokens.size() - 1);
        tokens.removeElementAt(tokens.size() - 1);
        pushNumber(t3.getText());
        return;
      }
    }
    // Reached on an empty expression or a tail that matches no shape: starts a new '1 op3' term,
    // leaving the operand to be typed next.
    pushNumber("1");
    applyUnary(3);
  }

  /**
   * Divides the trailing number by 100 through NumberNode.percent; a wrapped negative is unwrapped
   * first and re-entered through pushNumber so it keeps its parentheses, and other tails are
   * ignored.
   */
  private void applyPercent() {
    Symbol t1 = peek(1);
    Symbol t2 = peek(2);
    Symbol t3 = peek(3);
    if (t1 == null) {
      return;
    }
    if (t1 instanceof NumberNode) {
      NumberNode number = (NumberNode)t1;
      number.percent();
      tokens.removeElement(number);
      pushToken(number);
    }
    else if (t1.equals(Parenthesis.RIGHT_PAREN) && t2 instanceof NumberNode &&
        t3.equals(Parenthesis.LEFT_PAREN)) {
      tokens.removeElementAt(tokens.size() - 1);
      tokens.removeElementAt(tokens.size() - 1);
      tokens.removeElementAt(tokens.size() - 1);
      NumberNode number = (NumberNode)t2;
      number.percent();
      pushNumber(number.text);
    }
  }

  /**
   * Does nothing on an empty expression and refuses while a '(' is unmatched; otherwise the value
   * is formatted by formatRounded with 15 and the result state is entered. Each failure shows an
   * alert and leaves the expression editable.
   */
  private void evaluate() {
    if (tokens.size() == 0) {
      return;
    }

    if (openParens > 0) {
      String message = Resources.getString(10);
      Alert alert = new Alert(Resources.getString(28), message, null, AlertType.INFO);
      AppController.getInstance().showAlert(alert);
      return;
    }

    double value;
    try {
      ExpressionEvaluator ev = new ExpressionEvaluator(tokens, degreeMode);
      value = ev.evaluate();
    }
    catch (ArithmeticException e) {
      Alert alert = new Alert(Resources.getString(28), e.getMessage(), null, AlertType.INFO);
      AppController.getInstance().showAlert(alert);
      return;
    }
    catch (IllegalStateException e) {
      Alert alert = new Alert(Resources.getString(28), Resources.getString(12), null, AlertType.INFO);
      AppController.getInstance().showAlert(alert);
      return;
    }

    result = NumberUtils.getInstance().formatRounded(value, 15);
    // A null from formatRounded is reported with message 11, with 15 filled in, and the state
    // stays unchanged.
    if (result == null) {
      String message = Resources.getString(11, new String[] {String.valueOf(15)});
      Alert alert = new Alert(Resources.getString(28), message, null, AlertType.INFO);
      AppController.getInstance().showAlert(alert);
      return;
    }
    // Negative zero is shown and reused as '0', so later commands that seed from result never
    // receive '-0'.
    if (result.equals("-0")) {
      result = "0";
    }

    setState(1);
  }

  /**
   * Toggles the sign of the trailing operand, keeping negatives in the '(' number ')' form, and
   * leaves non-negative zero alone. '(' -5 ')' is unwrapped and becomes 5. For a parenthesised
   * binary term ending in a number, the ')' is lifted off, the inner number negated and the ')'
   * put back, so '(' 1 op3 4 ')' becomes '(' 1 op3 '(' -4 ')' ')'.
   */
  private void negate() {
    Symbol t1 = peek(1);
    Symbol t2 = peek(2);
    Symbol t3 = peek(3);
    Symbol t4 = peek(4);
    Symbol t5 = peek(5);
    Symbol t6 = peek(6);
    Symbol t7 = peek(7);
    if (t1 == null) {
      return;
    }
    if (t1 instanceof NumberNode) {
      NumberNode number = (NumberNode)t1;
      if (!number.isNegative()) {
        if (number.isZero()) {
          return;
        }
      }
      // toggleSign returns false, after showing an alert, when the text is at its length limit;
      // the token is then left as it was.
      if (number.toggleSign()) {
        tokens.removeElement(number);
        if (number.isNegative()) {
          pushParen(Parenthesis.LEFT_PAREN);
          pushToken(number);
          pushParen(Parenthesis.RIGHT_PAREN);
        }
        else {
          pushToken(number);
        }
      }
      else {
        return;
      }
    }
    else if (t1.equals(Parenthesis.RIGHT_PAREN) && t2 instanceof NumberNode &&
        t3.equals(Parenthesis.LEFT_PAREN)) {
      tokens.removeElementAt(tokens.size() - 1);
      tokens.removeElementAt(tokens.size() - 1);
      tokens.removeElementAt(tokens.size() - 1);
      pushToken(t2);
      negate();
    }
    else if (t1.equals(Parenthesis.RIGHT_PAREN) && t2 instanceof NumberNode &&
        t3 instanceof BinaryOperator && t4 instanceof NumberNode &&
        t5.equals(Parenthesis.LEFT_PAREN)) {
      tokens.removeElementAt(tokens.size() - 1);
      negate();
      // Re-added with pushToken rather than pushParen because its removal never raised openParens,
      // so the count must not fall again.
      pushToken(t1);
    }
    else if (t1.equals(Parenthesis.RIGHT_PAREN) && t2.equals(Parenthesis.RIGHT_PAREN)
        && t3 instanceof NumberNode && t4.equals(Parenthesis.LEFT_PAREN)
        && t5 instanceof BinaryOperator &&
        t6 instanceof NumberNode && t7.equals(Parenthesis.LEFT_PAREN)) {
      tokens.removeElementAt(tokens.size() - 1);
      negate();
      pushToken(t1);
    }
    else if (t1 instanceof BinaryOperator) {
      // A trailing operator of kind 0 is replaced by operator 1 and one of kind 1 by operator 0,
      // through applyUnary's replacement path; other kinds are ignored.
      int operationType = 0;
      if (t1.getKind() == 0) {
        operationType = 1;
      }
      else if (t1.getKind() == 1) {
        operationType = 0;
      }
      else {
        return;
      }
      applyUnary(operationType);
    }
  }

  /**
   * Both scroll methods do nothing while every line fits in visibleLines.
   */
  private void scrollUp() {
    if (lines.size() <= visibleLines) {
      return;
    }
    if (scrollOffset > 0) {
      scrollOffset--;
      cursorLine--;
    }
  }

  private void scrollDown() {
    if (lines.size() <= visibleLines) {
      return;
    }
    // Stops once cursorLine reaches the last line; after scrollToEnd that is immediately the case.
    if (cursorLine < lines.size() - 1) {
      scrollOffset++;
      cursorLine++;
    }
  }

  /**
   * Shows the last visibleLines lines, e.g. 5 lines with 3 visible give scrollOffset 2 and
   * cursorLine 4; does nothing when everything fits.
   */
  private void scrollToEnd() {
    int count = lines.size() - visibleLines;
    if (count <= 0) {
      return;
    }
    scrollOffset = lines.size() - visibleLines;
    cursorLine = currentLine;
  }

  /**
   * Returns the token n places from the end, 1 being the last, or null when n is not positive or
   * exceeds the token count; callers rely on that null to test tail shapes without size checks.
   */
  private Symbol peek(int preTokens) {
    if (preTokens <= 0) {
      return null;
    }

    if (tokens.size() < preTokens) {
      return null;
    }

    return (Symbol)tokens.elementAt(tokens.size() - preTokens);
  }

  /**
   * Re-wraps the whole expression: each token's text joins the current line unless the pixel width
   * measured with font would pass maxLineWidth, in which case a new line starts first. A token is
   * never split across lines. Scrolling is reset to the top, so callers call scrollToEnd
   * afterwards to keep the end in view.
   */
  private void rebuildLines() {
    StringBuffer line = null;
    int lineWidth = 0;
    lines.removeAllElements();
    line = new StringBuffer();
    lines.addElement(line);
    currentLine = 0;
    scrollOffset = 0;
    cursorLine = 0;
    for (int i = 0; i < tokens.size(); i++) {
      Symbol symbol = (Symbol)tokens.elementAt(i);
      line = currentLineBuffer();
      lineWidth = font.stringWidth(line.toString());
      lineWidth += font.stringWidth(symbol.getText());
      if (lineWidth > maxLineWidth) {
        StringBuffer newLine = new StringBuffer();
        lines.addElement(newLine);
        currentLine++;
      }
      line = currentLineBuffer();
      line.append(symbol.getText());
    }
  }

  /**
   * Small screens draw indicators as frames of iconSprite (0 in degree mode, 1 otherwise, 3 for
   * open parentheses), while large screens draw text in smallFont and restore font afterwards.
   * Scroll arrows appear only while editing with lines overflowing: up while scrollOffset is above
   * zero, down while cursorLine is above the last line.
   */
  private void drawModeIndicators(Graphics g) {
    if (degreeMode) {
      if (screenSize == ScreenSize.SMALL) {
        iconSprite.setFrame(0);
        iconSprite.setPosition(labelX, iconY);
        iconSprite.paint(g);
      }
      else if (screenSize == ScreenSize.LARGE) {
        g.setFont(smallFont);
        g.drawString("DEG", labelX, iconY + 1, Graphics.TOP | Graphics.LEFT);
        g.setFont(font);
      }
    }
    else {
      if (screenSize == ScreenSize.SMALL) {
        iconSprite.setFrame(1);
        iconSprite.setPosition(labelX, iconY);
        iconSprite.paint(g);
      }
      else if (screenSize == ScreenSize.LARGE) {
        g.setFont(smallFont);
        g.drawString("RAD", labelX, iconY + 1, Graphics.TOP | Graphics.LEFT);
        g.setFont(font);
      }
    }

    if (openParens > 0) {
      if (screenSize == ScreenSize.SMALL) {
        iconSprite.setFrame(3);
        iconSprite.setPosition(parenIndicatorX, iconY);
        iconSprite.paint(g);
      }
      else if (screenSize == ScreenSize.LARGE) {
        g.setFont(smallFont);
        g.drawString("()", parenIndicatorX, iconY, Graphics.TOP | Graphics.LEFT);
        g.setFont(font);
      }
    }

    if (state == 0) {
      int arrowY = iconY;
      if (screenSize == ScreenSize.LARGE) {
        // The large layout places the arrows 10 pixels below the indicator row.
        arrowY += 10;
      }
      if (lines.size() > visibleLines) {
        if (scrollOffset > 0) {
          arrowSprite.setTransform(Sprite.TRANS_NONE);
          arrowSprite.setPosition(scrollUpX, arrowY);
          arrowSprite.paint(g);
        }
      }

      if (lines.size() > visibleLines) {
        if (cursorLine < lines.size() - 1) {
          arrowSprite.setTransform(Sprite.TRANS_ROT180);
          arrowSprite.setPosition(scrollDownX, arrowY);
          arrowSprite.paint(g);
        }
      }
    }
  }

  private void drawLines(Graphics g) {
    int currentY = firstLineY;
    g.setFont(font);

    if (state == 0) {
      // The loop ends early at the last line when fewer than visibleLines remain below
      // scrollOffset.
      for (int i = scrollOffset; i < scrollOffset + visibleLines; i++) {
        if (i == lines.size()) {
          return;
        }
        g.drawString(NumberUtils.localizeDecimal(lines.elementAt(i).toString()), textX, currentY, Graphics.TOP |
            Graphics.LEFT);
        currentY += font.getHeight() + lineGap;
      }
    }
    else if (state == 1) {
      // display the last lines that fit above the result.
      int displayStartLineIndex = lines.size() - visibleLines + 1;
      for (int i = displayStartLineIndex; i < lines.size(); i++) {
        if (i < 0) {
          i = 0;
        }
        g.drawString(NumberUtils.localizeDecimal(lines.elementAt(i).toString()), textX,
            currentY, Graphics.TOP | Graphics.LEFT);
        currentY += font.getHeight() + lineGap;
      }
    }
  }

  private void drawResult(Graphics g) {
    if (state == 1) {
      // result screen.
      g.setFont(font);
      g.drawLine(lineStartX, resultLineY, lineEndX, resultLineY);
      g.drawString("=", equalsX, equalsY, Graphics.TOP | Graphics.LEFT);
      // The result is localised like the expression text and anchored by its right edge.
      g.drawString(NumberUtils.localizeDecimal(result), resultX, resultY, Graphics.TOP | Graphics.RIGHT);
    }
  }

  /**
   * currentLine always indexes an element, because rebuildLines adds a line before it raises
   * currentLine.
   */
  private StringBuffer currentLineBuffer() {
    return (StringBuffer)lines.elementAt(currentLine);
  }
}
