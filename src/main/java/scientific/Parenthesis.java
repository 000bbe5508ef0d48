/*
 * Supplies two shared parenthesis tokens, which CalculatorScreen compares by identity or equals;
 * evaluating either throws IllegalStateException.
 */
package scientific;

public final class Parenthesis extends Symbol {

  public static final Parenthesis LEFT_PAREN = new Parenthesis(0, "(");
  public static final Parenthesis RIGHT_PAREN = new Parenthesis(1, ")");

  private Parenthesis(int kind, String string) {
    super(kind);
    text = string;
  }

  public final double evaluate(boolean degreeMode) {
    throw new IllegalStateException("Parenthesis is not used to calculate on node stack.");
  }

}
