/*
 * Holds one number of the expression as the text typed so far, edited in place and parsed only by
 * evaluate and isZero. CalculatorScreen appends digits, backspaces, toggles the sign and takes
 * percentages through these methods, and wraps the node in parentheses whenever isNegative holds.
 * Appending and sign toggling stop at 15 characters.
 */
package scientific;

import com.nokia.mid.appl.calc2.Resources;

import common.control.AppController;
import common.util.NumberUtils;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;

public final class NumberNode extends Symbol {

  public NumberNode(String str) {
    super(-1);
    text = str;
    if (str.equals(".")) {
      text = "0" + str;
    }
  }

  public final double evaluate(boolean degreeMode) {
    return NumberUtils.parseNumber(text);
  }

  public final void appendDigit(String digit) {
    if (digit == null || text == null || text.length() >= 15) {
      return;
    }

    if (digit.equals(".") && !canAddDecimal()) {
      return;
    }

    // A zero after a lone zero is ignored, and a nonzero digit replaces a lone '0' or '-0', so
    // '-0' followed by '7' gives '-7'.
    if (!text.equals("0") && !text.equals("-0") ||
        !digit.equals("0") && !digit.equals("-0")) {
      if ((text.equals("0") || text.equals("-0")) &&
          (digit.equals("1") || digit.equals("2") || digit.equals("3")
          || digit.equals("4") || digit.equals("5")
          || digit.equals("6") || digit.equals("7")
          || digit.equals("8") || digit.equals("9"))) {
        text = text.substring(0, text.length() - 1) + digit;
      }
      else if (digit.equals("\u03c0") || text.equals("\u03c0")) {
        return;
      }
      else {
        text = text + digit;
      }
    }
  }

  /**
   * Returns true when the text becomes empty, telling the caller to remove the token; a
   * two-character negative such as '-5' is emptied at once, so a lone '-' is never left.
   */
  public final boolean backspace() {
    if (text == null || text.length() == 0) {
      return true;
    }

    if (!isNegative()) {
      text = text.substring(0, text.length() - 1);
    }
    else if (text.length() > 2) {
      text = text.substring(0, text.length() - 1);
    }
    else {
      text = "";
    }
    if (text.length() == 0) {
      return true;
    }

    return false;
  }

  /**
   * Adding the sign is refused with an alert at 15 characters; removing it drops the first
   * character.
   */
  public final boolean toggleSign() {
    if (text == null) {
      return false;
    }

    if (isNegative()) {
      text = text.substring(1);
    }
    else {
      if (text.length() >= 15) {
        String message = Resources.getString(11, new String[] {String.valueOf(15)});
        Alert alert = new Alert(Resources.getString(28), message, null, AlertType.INFO);
        AppController.getInstance().showAlert(alert);
        return false;
      }
      text = "-" + text;
    }
    return true;
  }

  public final void percent() {
    if (text == null || text.length() == 0 || text.equals("0") ||
        text.equals("0.")) {
      return;
    }

    double value = NumberUtils.parseNumber(text) / 100;
    text = NumberUtils.getInstance().formatRounded(value, 15);
  }

  public final boolean isNegative() {
    int pos = text.indexOf('-');
    if (pos >= 0) {
      return true;
    }
    return false;
  }

  public final boolean isZero() {
    double value = NumberUtils.parseNumber(text);
    if (value == 0) {
      return true;
    }
    return false;
  }

  /**
   * At most 13 characters may precede the point, leaving room for it and one more digit within the
   * 15-character limit.
   */
  private boolean canAddDecimal() {
    if (text.length() > 13) {
      return false;
    }

    int pos = text.indexOf(".");
    if (pos >= 0) {
      return false;
    }
    return true;
  }

}
