/*
 * Checks that numbers are formatted to fit a display of a given width, with the last kept digit
 * rounded and null returned when the number cannot fit, and that round gives cents.
 */
package common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class NumberUtilsTest {

    private static final NumberUtils numbers = NumberUtils.getInstance();

    @Test
    public void formatRoundsTheLastKeptDigit() {
        assertEquals("0.66666667", numbers.formatRounded(2.0 / 3, 10));
        // The width counts every character: 0.66666667 fills 10, and the minus sign costs one
        // digit, which leaves -0.6666667.
        assertEquals("-0.6666667", numbers.formatRounded(-2.0 / 3, 10));
        // Rounding can carry into the integer part, and trailing zeros are dropped, so
        // 0.99999999999 becomes 1.
        assertEquals("1", numbers.formatRounded(0.99999999999, 10));
        assertEquals("1234567891", numbers.formatRounded(1234567890.6, 10));
        assertEquals("1234567890", numbers.formatRounded(1234567890.4, 10));
        assertEquals("0.5", numbers.formatRounded(Math.sin(Math.PI / 6), 15));
        assertEquals("0", numbers.formatRounded(1e-20, 15));
        assertEquals("0.00000015", numbers.formatRounded(1.5e-7, 15));
        assertEquals("1234500000000", numbers.formatRounded(1.2345e12, 15));
    }

    @Test
    public void roundsToCents() {
        assertEquals(-1.24, NumberUtils.round(-1.236), 0);
    }

    @Test
    public void formatRefusesWhatDoesNotFit() {
        assertNull(numbers.formatRounded(12345678901.0, 10));
        // 9999999999.5 rounds up to 10000000000, which has eleven digits and no longer fits in 10.
        assertNull(numbers.formatRounded(9999999999.5, 10));
        assertNull(numbers.formatRounded(99999999.0 * 99999999.0, 15));
        assertNull(numbers.formatRounded(Double.POSITIVE_INFINITY, 15));
    }
}
