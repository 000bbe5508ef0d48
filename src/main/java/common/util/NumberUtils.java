package common.util;

import java.io.IOException;

import javax.microedition.lcdui.Image;

import com.nokia.mid.appl.calc2.Resources;

/**
 * Number formatting and parsing helpers, plus image loading and throttled garbage collection.
 */
public final class NumberUtils {

    private static final NumberUtils INSTANCE = new NumberUtils();

    /**
     * Zero lets the first call collect at once, since the clock is far past five seconds.
     */
    private long lastGcTime = 0L;

    private NumberUtils() {}

    public static NumberUtils getInstance() {
        return INSTANCE;
    }

    /** Load a packaged image by resource path, returning null if it cannot be read. */
    public static Image loadImage(String path) {
        if (path == null) {
            return null;
        }
        try {
            return Image.createImage(path);
        } catch (IOException ioError) {
            ioError.printStackTrace();
            return null;
        }
    }

    /** Runs the garbage collector at most once every five seconds. */
    public final void collectGarbageIfDue() {
        long now = System.currentTimeMillis();
        if (now - lastGcTime > 5000L) {
            lastGcTime = now;
            System.gc();
            Thread.yield();
        }
    }

    /** Round to two decimal places. */
    public static double round(double value) {
        // Halves round toward positive infinity: 0.125 gives floor(13.0)/100 = 0.13, and -0.125
        // gives floor(-12.0)/100 = -0.12.
        return Math.floor(value * 100.0D + 0.5D) / 100.0D;
    }

    /** Replace the period decimal separator with the localized separator. */
    public static String localizeDecimal(String number) {
        if (number == null) {
            return "";
        }
        // Only the first character of resource 27 is used as the separator.
        return number.replace('.', Resources.getString(27).charAt(0));
    }

    /**
     * Convert a double to a plain decimal string, expanding any scientific notation produced by
     * {@link Double#toString(double)} and trimming trailing zeros. Returns null for NaN/Infinity.
     */
    public final String toPlainString(double value) {
        if (Double.isNaN(value)) {
            return null;
        }
        if (Double.isInfinite(value)) {
            return null;
        }
        String s = Double.toString(value);
        // Double.toString uses this form below 1e-3 and from 1e7 upward, always with one digit
        // before the point.
        int eIndex = s.indexOf('E');
        if (eIndex >= 0) {
            int exp = Integer.parseInt(s.substring(eIndex + 1));
            String intPart = s.substring(s.indexOf(".") - 1, s.indexOf("."));
            String decPart = s.substring(s.indexOf(".") + 1, eIndex);
            String sign = (s.charAt(0) == '-') ? "-" : "";

            if (exp < 0) {
                // 1.2345E-5 gives "0." + four zeros + "12345" = 0.000012345.
                s = sign + "0" + "." + zeros(Math.abs(exp + 1)) + intPart + decPart;
            } else if (exp < decPart.length()) {
                // The point lands inside the digits: 1.23456789E7 gives 12345678.9.
                s = sign + intPart + decPart.substring(0, exp) + "." + decPart.substring(exp);
            } else {
                // All digits move left of the point and are padded: 1.2345E8 gives 123450000.
                s = sign + intPart + decPart + zeros(exp - decPart.length());
            }
        }
        return trimTrailingZeros(s);
    }

    /**
     * Format a double to at most the given number of characters, rounding the last kept digit
     * upward when the next one is 5 or more. Returns null if the value cannot be shown in that
     * width.
     */
    public final String formatRounded(double value, int significantDigits) {
        String plain = toPlainString(value);
        if (plain == null) {
            return null;
        }

        // significantDigits counts characters, including sign and point. Shorter strings skip
        // rounding and are only trimmed.
        String result = plain;
        if (result.length() > significantDigits) {
            int pos = significantDigits;
            // With the point at index 10 the test moves one place right. For a width of 10 that
            // lands on the first fraction digit instead of the point.
            if (result.indexOf(".") == 10) {
                ++pos;
            }

            // A point at this position compares below '5', so it never starts a carry.
            if (result.charAt(pos) >= '5') {
                // Carry: turn trailing nines into zeros, stopping at the first other digit
                while (--pos >= 0) {
                    if (result.charAt(pos) == '.') {
                        continue;
                    }
                    if (result.charAt(pos) != '9') {
                        break;
                    }
                    result = result.substring(0, pos) + "0" + result.substring(pos + 1);
                }

                // pos ends on the first digit that is not 9. It ends on the sign (0) or before the
                // string (-1) when every digit was 9, e.g. 9.996 at width 4 becomes 10.000 and
                // then 10.
                if (result.charAt(0) == '-') {
                    if (pos == 0) {
                        result = "-1" + result.substring(1);
                    } else {
                        result = "-" + result.substring(1, pos)
                                 + (char) (result.charAt(pos) + 1)
                                 + result.substring(pos + 1);
                    }
                } else {
                    if (pos == -1) {
                        result = "1" + result;
                    } else {
                        result = result.substring(0, pos)
                                 + (char) (result.charAt(pos) + 1)
                                 + result.substring(pos + 1);
                    }
                }
            }

            // If no point falls within the kept characters plus one, the integer part does not fit
            // the width and null is returned.
            if (result.substring(0, Math.min(result.length(), significantDigits + 1)).indexOf(".") < 0) {
                return null;
            }
        }

        return trimTrailingZeros(result.substring(0, Math.min(result.length(), significantDigits)));
    }

    /** Parse an operand, accepting the pi symbol; null or empty gives 0. */
    public static double parseNumber(String s) {
        if (s != null && !s.equals("")) {
            if (s.equals("π")) {
                return Math.PI;
            }
            if (s.equals("-π")) {
                return -Math.PI;
            }
            // Any other text goes to Double.parseDouble, which throws NumberFormatException if it
            // is not a number.
            return Double.parseDouble(s);
        }
        return 0.0;
    }

    /** Normalise "-0" to "0"; null gives an empty string. */
    public static String normalizeNegativeZero(String s) {
        if (s == null) {
            return "";
        }
        return s.equals("-0") ? "0" : s;
    }

    private static String zeros(int n) {
        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < n; i++) {
            buf.append("0");
        }
        return buf.toString();
    }

    private static String trimTrailingZeros(String s) {
        // Strings without a point, or starting with one, are returned unchanged, so an integer
        // keeps its zeros. "12.500" gives "12.5" and "12.000" gives "12".
        if (s == null || s.indexOf(".") <= 0) {
            return s;
        }
        int pos = s.length() - 1;
        while (s.charAt(pos) == '0') {
            pos--;
        }
        if (s.charAt(pos) != '.') {
            ++pos;
        }
        return s.substring(0, pos);
    }
}
