/*
 * Builds token lists from space-separated names, in the order the scientific screen enters them,
 * and feeds them to the expression evaluator. The tests check precedence, associativity, implicit
 * multiplication, angle units and the error messages for malformed input.
 */
package scientific;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.Vector;

import org.junit.Test;

public class ExpressionEvaluatorTest {

    /**
     * A function's code is its position in this list counting from 1, so √ is 1, SIN 2 and so on
     * up to LN 10. The spaces around each name make sure a name matches only as a whole.
     */
    private static final String FUNCTIONS = " \u221a SIN COS TAN ASIN ACOS ATAN ! LOG LN ";

    /** Evaluates space-separated tokens as the scientific screen enters them. */
    private static double eval(String expression, boolean degrees) {
        String[] names = expression.split(" ");
        Vector tokens = new Vector();
        for (int i = 0; i < names.length; i++) {
            String name = names[i];
            if (name.equals("(")) {
                tokens.addElement(Parenthesis.LEFT_PAREN);
            } else if (name.equals(")")) {
                tokens.addElement(Parenthesis.RIGHT_PAREN);
            } else if ("+-x/^".indexOf(name) >= 0) {
                // An operator's code is its position in +-x/^: + is 0, - 1, x 2, / 3 and ^ 4.
                tokens.addElement(new BinaryOperator("+-x/^".indexOf(name)));
            } else if (FUNCTIONS.indexOf(" " + name + " ") >= 0) {
                // For SIN, the text before " SIN " is " √", which splits into an empty part and √,
                // giving 2.
                tokens.addElement(new UnaryFunction(FUNCTIONS.substring(0, FUNCTIONS.indexOf(" " + name + " "))
                        .split(" ").length));
            } else {
                tokens.addElement(new NumberNode(name));
            }
        }
        return new ExpressionEvaluator(tokens, degrees).evaluate();
    }

    private static double eval(String expression) {
        return eval(expression, true);
    }

    private static String error(String expression, boolean degrees) {
        try {
            // fail throws AssertionError, an Error rather than a RuntimeException, so an
            // expression that evaluates without error fails the test instead of returning a
            // message.
            fail(expression + " gave " + eval(expression, degrees));
        } catch (RuntimeException e) {
            return e.getMessage();
        }
        return null;
    }

    @Test
    public void precedenceAndAssociativity() {
        assertEquals(14, eval("2 + 3 x 4"), 0);
        assertEquals(18, eval("2 x 3 ^ 2"), 0);
        assertEquals(20, eval("( 2 + 3 ) x 4"), 0);
        // - and / group to the left, so (10-4)-3 = 3 and (8/4)/2 = 1, while ^ groups to the right,
        // so 2^(3^2) = 512.
        assertEquals(3, eval("10 - 4 - 3"), 0);
        assertEquals(1, eval("8 / 4 / 2"), 0);
        assertEquals(512, eval("2 ^ 3 ^ 2"), 0);
        // ! binds tighter than +, so 1 + 3! = 7.
        assertEquals(7, eval("1 + 3 ! "), 0);
    }

    @Test
    public void implicitMultiplicationAndSign() {
        assertEquals(2 * Math.PI, eval("2 \u03c0"), 0);
        assertEquals(12, eval("3 ( 4 )"), 0);
        assertEquals(6, eval("( 2 ) ( 3 )"), 0);
        assertEquals(6, eval("( 2 ) 3"), 0);
        // A value after ! multiplies, so 3! 2 = 12.
        assertEquals(12, eval("3 ! 2"), 0);
        assertEquals(1, eval("2 SIN ( 30 )"), 1e-15);
        assertEquals(-6, eval("( - 3 ) x 2"), 0);
        assertEquals(4, eval("( - 2 ) ^ 2"), 0);
    }

    @Test
    public void degreesAndRadians() {
        assertEquals(90, eval("ASIN ( 1 )", true), 1e-12);
        assertEquals(Math.PI / 2, eval("ASIN ( 1 )", false), 1e-12);
        assertEquals(0.5, eval("COS ( 60 )", true), 1e-12);
        assertEquals(-1, eval("COS ( \u03c0 )", false), 1e-12);
        assertEquals(45, eval("ATAN ( 1 )", true), 1e-12);
        // In degrees TAN(90) is refused, and the message shows the angle converted to radians, π/2
        // to 13 decimals.
        assertEquals("TAN(" + "1.5707963267949" + ") is not defined", error("TAN ( 90 )", true));
    }

    @Test
    public void malformedExpressions() {
        assertEquals("Syntax error in +", error("2 +", true));
        assertEquals("Syntax error", error("x 2", true));
        assertEquals("Incomplete expression", error("SIN", true));
        assertEquals("Syntax error in SIN (+)", error("SIN + 2", true));
        assertEquals("Found unexpected token )/1, expected EOT/-1", error("2 ) + 3", true));
        // The number after / is the token's code: ! is 8, its place in the function list.
        assertEquals("Found unexpected token !/8, expected EOT/-1", error("3 ! !", true));
    }
}
