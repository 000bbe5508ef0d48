/*
 * Scientific calculator functions on doubles: the basic operations, sin and cos pass through to
 * Java arithmetic and Math, while atan, ln and exp are computed by their own series, and asin,
 * acos, power and log10 are built on those. Bad input raises ArithmeticException with a Resources
 * message, often filled with the offending expression, which NumberUtils.formatRounded cuts to 15
 * characters. The static methods need no object, but asin, acos, atan, power, log10 and ln are
 * instance methods reached through the getInstance singleton. No mutable state is kept, and
 * powerInt supplies the integer powers for every series term.
 */
package common.util;

import com.nokia.mid.appl.calc2.Resources;

/**
 * Pure mathematical scientific functions for the calculator.
 * <p>
 * Trigonometric and inverse trigonometric functions, factorial, integer/real powering and
 * logarithms computed via series. All functions take and return {@code double}.
 * <p>
 * Errors are signalled by {@link ArithmeticException} with a localized message looked up via
 * {@link Resources}.
 */
public final class MathFunctions {

    private static final MathFunctions INSTANCE = new MathFunctions();

    private MathFunctions() {}

    public static MathFunctions getInstance() {
        return INSTANCE;
    }

    // --- Basic arithmetic -------------------------------------------------

    public static double add(double x, double y) {
        return x + y;
    }

    public static double subtract(double x, double y) {
        return x - y;
    }

    public static double multiply(double x, double y) {
        return x * y;
    }

    public static double divide(double x, double y) throws ArithmeticException {
        // Uses an exact comparison, so -0.0 also throws, but a tiny nonzero divisor returns an
        // infinite quotient instead.
        if (y == 0.0) {
            throw new ArithmeticException(Resources.getString(4));
        }
        return x / y;
    }

    public static double percent(double x) {
        return x / 100.0;
    }

    public static double square(double x) {
        return x * x;
    }

    public static double sqrt(double x) throws ArithmeticException {
        double result = Math.sqrt(x);
        // Math.sqrt gives NaN for negative or NaN input, so those throw; -0.0 returns -0.0.
        if (Double.isNaN(result)) {
            throw new ArithmeticException(Resources.getString(6));
        }
        return result;
    }

    public static double reciprocal(double x) throws ArithmeticException {
        double result = 1.0 / x;
        // Catches division by zero and also overflow from subnormal input: 1.0 / 4.9E-324 is
        // infinite and throws the same message.
        if (Double.isInfinite(result)) {
            throw new ArithmeticException(Resources.getString(4));
        }
        return result;
    }

    // --- Trigonometric ----------------------------------------------------

    public static double sin(double x) {
        return Math.sin(x);
    }

    public static double cos(double x) {
        return Math.cos(x);
    }

    public static double tan(double x) throws ArithmeticException {
        // Rejects x only when the floating remainder is exactly zero: for x = Math.PI / 2 the
        // first remainder is 0 and the second is PI/2, so it throws, while x = 0 passes both tests
        // and returns tan(0).
        if ((x % (Math.PI / 2.0)) == 0.0 && (x % Math.PI) != 0.0) {
            String msg = Resources.getString(3,
                    new String[] {"TAN(" + NumberUtils.getInstance().formatRounded(x, 15) + ")"});
            throw new ArithmeticException(msg);
        }
        return Math.tan(x);
    }

    public final double asin(double x) throws ArithmeticException {
        if (x < -1.0 || x > 1.0) {
            String msg = Resources.getString(3,
                    new String[] {"ASIN(" + NumberUtils.getInstance().formatRounded(x, 15) + ")"});
            throw new ArithmeticException(msg);
        }
        // Uses asin(x) = atan(x / sqrt(1 - x²)); for x = 0.5 the argument is 0.5 / 0.866 ≈ 0.577,
        // whose arctangent is π/6.
        return atan(x / sqrt(1.0 - square(x)));
    }

    public final double acos(double x) throws ArithmeticException {
        if (x < -1.0 || x > 1.0) {
            String msg = Resources.getString(3,
                    new String[] {"ACOS(" + NumberUtils.getInstance().formatRounded(x, 15) + ")"});
            throw new ArithmeticException(msg);
        }
        // Uses acos(x) = π/2 − asin(x), so range errors from asin cannot arise here because the
        // same range is checked first.
        return (Math.PI / 2.0) - asin(x);
    }

    public final double atan(double x) {
        // Applies atan(x) = 2·atan(x / (1 + sqrt(1 + x²))) repeatedly: for x = 1.5 the first pass
        // gives ≈ 0.535, still above 0.5, and the second gives ≈ 0.251, which falls into the |x| <
        // 1 series.
        if (abs(x) > 0.5 && abs(x) < 2.0 && abs(x) != 1.0) {
            // Near |x| == 1 the series converge slowly: halve the angle first
            return 2.0 * atan(x / (1.0 + sqrt(1.0 + square(x))));
        }
        double s = 0.0;
        double result;
        // Inner Maclaurin series x·Σ(−x²)^k/(2k+1), cut off at a fixed 100 terms.
        if (abs(x) < 1.0) {
            for (int k = 0; k < 100; ++k) {
                s += powerInt(-1.0 * square(x), k) / (2 * k + 1);
            }
            result = x * s;
        } else if (abs(x) == 1.0) {
            // Average of the inner and outer series at |x| == 1
            double s1 = 0.0;
            for (int k = 0; k < 100; ++k) {
                s1 += powerInt(-1.0 * square(x), k) / (2 * k + 1);
            }
            s1 = x * s1;
            double s2 = 0.0;
            for (int k = 0; k < 100; ++k) {
                s2 += powerInt(-1.0 * square(x), -k) / (2 * k + 1);
            }
            // The outer series for |x| > 1 is π/2·sign(x) − (1/x)·Σ(−x²)^(−k)/(2k+1); at |x| = 1
            // both series converge only slowly, so their results are averaged.
            result = (s1 + (Math.PI * sign(x) / 2.0 - (1.0 / x) * s2)) / 2.0;
        } else {
            double s2 = 0.0;
            for (int k = 0; k < 100; ++k) {
                s2 += powerInt(-1.0 * square(x), -k) / (2 * k + 1);
            }
            // Reached only for |x| ≥ 2 once the halving above has run, and powerInt with a
            // negative exponent supplies the powers of 1/x.
            result = (Math.PI * sign(x) / 2.0) - (1.0 / x) * s2;
        }
        return result;
    }

    // --- Number theory ----------------------------------------------------

    public static double factorial(double x) throws ArithmeticException {
        // Non-integers are rejected; NaN also fails this test because NaN never equals itself.
        if (Math.floor(x) != x) {
            String msg = Resources.getString(3,
                    new String[] {NumberUtils.getInstance().formatRounded(x, 15) + "!"});
            throw new ArithmeticException(msg);
        }
        if (x < 0.0) {
            String msg = Resources.getString(3,
                    new String[] {NumberUtils.getInstance().formatRounded(x, 15) + "!"});
            throw new ArithmeticException(msg);
        }
        // 170! is the largest factorial a double can hold, so larger inputs, including positive
        // infinity, are rejected before the loop.
        if (x > 170.0) {
            String msg = Resources.getString(11,
                    new String[] {String.valueOf(15)});
            throw new ArithmeticException(msg);
        }
        if (x == 0.0) {
            return 1.0;
        }
        double y = x;
        // Starts from x and multiplies by each integer down to 2: x = 5 gives 5·4·3·2 = 120, while
        // x = 1 skips the loop and returns 1.
        for (long n = (long) x - 1L; n > 1L; n--) {
            y *= n;
        }
        return y;
    }

    public static double powerInt(double x, int n) throws ArithmeticException {
        // The n == 0 check runs before the x == 0 check, so 0 raised to 0 gives 1.
        if (n == 0) {
            return 1.0;
        }
        if (n == 1) {
            return x;
        }
        if (x == 0.0) {
            return 0.0;
        }
        if (x == 1.0) {
            return 1.0;
        }
        if (n > 999999) {
            String msg = Resources.getString(11,
                    new String[] {String.valueOf(15)});
            throw new ArithmeticException(msg);
        }

        boolean negative = false;
        double y = x;
        if (n < 0) {
            negative = true;
            n = -n;
        }
        // y already holds one factor, so only n − 1 more multiplications are needed: x = 2, n = −3
        // loops twice to give 8, then takes the reciprocal 0.125.
        n--;
        for (int i = 0; i < n; ++i) {
            y *= x;
        }
        if (negative) {
            y = 1.0 / y;
        }
        return y;
    }

    public final double power(double x, double y) throws ArithmeticException {
        double result;

        // Shortcuts follow the same order as powerInt, so 0 to the power 0 is 1.
        if (y == 0.0) {
            result = 1.0;
        } else if (y == 1.0) {
            result = x;
        } else if (x == 0.0) {
            result = 0.0;
        } else if (x == 1.0) {
            result = 1.0;
        } else if (y > 999999.0) {
            String msg = Resources.getString(11,
                    new String[] {String.valueOf(15)});
            throw new ArithmeticException(msg);
        } else {
            // Computes |x|^y as exp(y·ln|x|), then negates it when x is negative and y odd: x =
            // −2, y = 3 gives −8, while y = 2 stays at 4. A negative base with a fractional
            // exponent falls through to the error branch.
            if (!(x < 0.0) || (Math.floor(y) == y)) {
                // a negative base takes the sign of an odd integer exponent
                result = exp(y * ln(abs(x)));
                if (x < 0.0 && (y % 2.0) != 0.0) {
                    result = -result;
                }
            } else {
                String msg;
                // A negative exponent is wrapped in parentheses in the message so that its sign
                // reads clearly after the caret.
                if (y < 0.0) {
                    msg = Resources.getString(3,
                            new String[] {"(" + NumberUtils.getInstance().formatRounded(x, 15) + ")" + "^"
                                          + "(" + NumberUtils.getInstance().formatRounded(y, 15) + ")"});
                } else {
                    msg = Resources.getString(3,
                            new String[] {"(" + NumberUtils.getInstance().formatRounded(x, 15) + ")" + "^"
                                          + NumberUtils.getInstance().formatRounded(y, 15)});
                }
                throw new ArithmeticException(msg);
            }
        }
        return result;
    }

    public final double log10(double x) throws ArithmeticException {
        if (x <= 0.0) {
            String msg = Resources.getString(3,
                    new String[] {"log(" + NumberUtils.getInstance().formatRounded(x, 15) + ")"});
            throw new ArithmeticException(msg);
        }
        // Change of base from the series logarithm, so precision follows that of ln.
        return ln(x) / ln(10.0);
    }

    public final double ln(double x) throws ArithmeticException {
        if (x <= 0.0) {
            String msg = Resources.getString(3,
                    new String[] {"ln(" + NumberUtils.getInstance().formatRounded(x, 15) + ")"});
            throw new ArithmeticException(msg);
        }
        // Scale x by powers of two into [1/sqrt(2), sqrt(2)] before using the series
        int i = 0;
        // Finds i so that x = 2^i·m with m near 1: for x = 10 the loop tests 10, 5, 2.5 and stops
        // at 1.25 with i = 3, so the result is 3·ln 2 + lnSeries(1.25).
        if (x > sqrt(2.0)) {
            while (powerInt(2.0, -i) * x > sqrt(2.0)) {
                ++i;
            }
        } else if (x < 1.0 / sqrt(2.0)) {
            while (powerInt(2.0, i) * x < 1.0 / sqrt(2.0)) {
                ++i;
            }
            // For small x the count of doublings becomes a negative exponent, so powerInt(2.0, −i)
            // below scales x upward.
            i = -i;
        }
        return i * 0.6931471805599453 + lnSeries(powerInt(2.0, -i) * x);
    }

    private double lnSeries(double x) {
        double s = 0.0;
        // Uses ln x = 2·Σ t^(2k+1)/(2k+1) with t = (x − 1)/(x + 1); after scaling, |t| ≤ (√2 −
        // 1)/(√2 + 1) ≈ 0.172, which is why 10 terms suffice.
        x = (x - 1.0) / (x + 1.0);
        for (int k = 0; k < 10; ++k) {
            s += (1.0 / (2 * k + 1.0)) * powerInt(x, 2 * k + 1);
        }
        return 2.0 * s;
    }

    // --- Helpers ----------------------------------------------------------

    private static double abs(double x) {
        return x < 0.0 ? -x : x;
    }

    private static int sign(double x) {
        return x > 0.0 ? 1 : (x == 0.0 ? 0 : -1);
    }

    /** e^x by Taylor series; negative arguments use the reciprocal. */
    private static double exp(double x) {
        if (x == 0.0) {
            return 1.0;
        }
        if (x == 1.0) {
            return Math.E;
        }
        double sum = 1.0;
        boolean isNegative = false;
        // A negative argument is computed as 1/e^|x|, which keeps every series term positive and
        // avoids cancellation.
        if (x < 0.0) {
            isNegative = true;
            x = -x;
        }
        double term = x;
        int n = 2;
        // sum until the terms, past the largest one, no longer change the sum
        while (n < 100 || term > sum * 1.0E-17) {
            sum += term;
            term = term * x / n;
            ++n;
        }
        if (isNegative) {
            sum = 1.0 / sum;
        }
        return sum;
    }
}
