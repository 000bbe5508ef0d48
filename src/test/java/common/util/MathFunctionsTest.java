/*
 * Checks the calculator's math library. Inputs outside a function's domain throw an
 * ArithmeticException carrying the message the screens show, and the series-based functions agree
 * with Java's Math within small tolerances. The error helper runs one named function and returns
 * the exception's message, or null if the function returns normally.
 */
package common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class MathFunctionsTest {

    /**
     * Log, ln, the inverse trig functions and power are called on this shared instance, while
     * factorial, sqrt, reciprocal and divide are called as static methods.
     */
    private static final MathFunctions math = MathFunctions.getInstance();

    /** The message of the error that the function gives for x, or null. */
    private static String error(String function, double x) {
        try {
            if (function.equals("log")) {
                math.log10(x);
            } else if (function.equals("ln")) {
                math.ln(x);
            } else if (function.equals("asin")) {
                math.asin(x);
            } else if (function.equals("acos")) {
                math.acos(x);
            } else if (function.equals("!")) {
                MathFunctions.factorial(x);
            } else if (function.equals("sqrt")) {
                MathFunctions.sqrt(x);
            } else if (function.equals("1/x")) {
                MathFunctions.reciprocal(x);
            } else if (function.equals("/")) {
                MathFunctions.divide(1, x);
            } else if (function.equals("(-8)^")) {
                math.power(-8, x);
            }
        } catch (ArithmeticException e) {
            // Only ArithmeticException is caught here, so any other exception fails the test.
            return e.getMessage();
        }
        return null;
    }

    @Test
    public void valuesOutsideTheDomainAreErrors() {
        assertEquals("log(0) is not defined", error("log", 0));
        assertEquals("ln(-1) is not defined", error("ln", -1));
        assertEquals("ASIN(2) is not defined", error("asin", 2));
        assertEquals("ACOS(-2) is not defined", error("acos", -2));
        assertEquals("2.5! is not defined", error("!", 2.5));
        assertEquals("-1! is not defined", error("!", -1));
        // A factorial too large to show is refused with the length message rather than with a
        // domain message.
        assertEquals("Result longer than 15 digits", error("!", 171));
        assertEquals("Invalid input", error("sqrt", -1));
        assertEquals("Division by zero", error("1/x", 0));
        assertEquals("Division by zero", error("/", 0));
        // A negative base with a fractional exponent has no real value, and a negative exponent is
        // written in parentheses in the message.
        assertEquals("(-8)^0.5 is not defined", error("(-8)^", 0.5));
        assertEquals("(-8)^(-0.5) is not defined", error("(-8)^", -0.5));
        // acos(1) is the edge of the domain and returns without error.
        assertNull(error("acos", 1));
    }

    @Test
    public void seriesGiveTheFunctionValues() {
        assertEquals(Math.PI / 4, math.atan(1), 1e-15);
        assertEquals(Math.atan(0.5), math.atan(0.5), 1e-15);
        assertEquals(Math.atan(-3), math.atan(-3), 1e-15);
        assertEquals(Math.PI / 6, math.asin(0.5), 1e-15);
        assertEquals(Math.PI / 3, math.acos(0.5), 1e-15);
        assertEquals(Math.log(10), math.ln(10), 1e-14);
        assertEquals(Math.log(0.01), math.ln(0.01), 1e-14);
        assertEquals(3, math.log10(1000), 1e-14);
        assertEquals(Math.sqrt(2), math.power(2, 0.5), 1e-14);
        assertEquals(Math.pow(2, -1.5), math.power(2, -1.5), 1e-14);
        // A negative base works when the exponent is an integer: (-2)^3 is -8 and (-2)^-2 is 0.25.
        assertEquals(-8, math.power(-2, 3), 1e-14);
        assertEquals(0.25, math.power(-2, -2), 1e-14);
        // At 10^50.5 an absolute tolerance means nothing, so the ratio to Math.pow is compared
        // with 1 instead.
        assertEquals(1, math.power(10, 50.5) / Math.pow(10, 50.5), 1e-13);
        assertEquals(Math.atan(0.99), math.atan(0.99), 1e-15);
        assertEquals(Math.atan(-1.01), math.atan(-1.01), 1e-15);
        assertEquals(Math.asin(0.7), math.asin(0.7), 1e-15);
        // powerInt and factorial give exact values here, so the tolerance is 0.
        assertEquals(0.25, MathFunctions.powerInt(2, -2), 0);
        assertEquals(120, MathFunctions.factorial(5), 0);
        assertEquals(1, MathFunctions.factorial(0), 0);
    }
}
