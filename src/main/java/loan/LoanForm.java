/*
 * Presents a loan form with four numeric fields where any one field can be solved from the other
 * three. Field 0 is the value computePayment returns, field 1 a rate typed in percent, field 2 the
 * term used as an exponent, and field 3 the principal. A calculate item command on a field parses
 * the other three, rejects zero or negative inputs, and writes back the result of computePayment
 * or one of its inverses: solveRate by bisection, solveTerm by logarithms, or solveAmount in
 * closed form. After each text change, itemStateChanged decides which fields offer that command.
 * Screen commands quit, switch to the standard or scientific calculator through AppController, or
 * open help.
 */
package loan;

import com.nokia.mid.appl.calc2.Resources;
import common.control.CalculatorMIDlet;
import common.control.AppController;
import common.control.Preferences;
import common.control.Settings;
import common.misc.CalculatorCommands;
import common.ui.ConfirmForm;
import common.util.MathFunctions;
import common.util.NumberUtils;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;
import javax.microedition.lcdui.ItemStateListener;
import javax.microedition.lcdui.TextField;

/**
 * Registers itself as the command, item-command and item-state listener, so every event from the
 * screen and its fields arrives in one of the three callbacks below.
 */
public final class LoanForm extends Form implements
        CommandListener,
        ItemCommandListener,
        ItemStateListener {

    /**
     * A single static command that every field shares; a field carries it only while the other
     * three fields hold text.
     */
    private static final Command calculateCommand = new Command(
            Resources.getString(16), Command.OK, 0);

    /**
     * The label is one no-break space, so the command shows no visible text; when inline editing
     * is on, it fills the default-command slot of any field that cannot be calculated yet.
     */
    private static final Command blankCommand = new Command("\u00A0",
            Command.SCREEN, 0);

    /**
     * Priorities 1 and 2 place this command and scientificCommand in that order among the screen
     * commands.
     */
    private static final Command standardCommand = new Command(
            Resources.getString(22), Command.SCREEN, 1);

    private static final Command scientificCommand = new Command(
            Resources.getString(15), Command.SCREEN, 2);

    private final CalculatorMIDlet midlet;
    private final TextField[] fields;
    /**
     * Read once in the constructor; it decides whether blankCommand is ever attached.
     */
    private boolean inlineEditing;

    public LoanForm(final CalculatorMIDlet midlet) {
        super(Resources.getString(30));

        // This must be set before initCommands runs, because that method and itemStateChanged both
        // branch on it.
        this.inlineEditing = Preferences.getInstance().isInlineEditingSupported();
        this.midlet = midlet;

        // Every handler addresses the fields by fixed index: 0 result, 1 percent rate, 2 term, 3
        // principal.
        this.fields = new TextField[4];

        // initFields must run first, because initCommands loops over the array and would find null
        // entries otherwise.
        initFields();
        initCommands();

        this.setCommandListener(this);
        this.setItemStateListener(this);
    }

    public void commandAction(final Command command,
            final Displayable displayable) {

        if (command == CalculatorCommands.exitCommand) {
            // Only this branch checks midlet for null; the other branches dereference it directly.
            if (midlet != null) {
                midlet.quit();
            }
        } else if (command == standardCommand) {
            // Pops this form before pushing the other calculator; Settings records mode 0 for this
            // choice and mode 1 in the scientific branch below.
            AppController.getInstance().popScreen();
            AppController.getInstance().pushScreen(midlet.getStandardCalculator());
            Settings.getInstance().setMode(0);
        } else if (command == scientificCommand) {
            AppController.getInstance().popScreen();
            AppController.getInstance().pushScreen(midlet.getScientificCalculator());
            Settings.getInstance().setMode(1);
        } else if (command == CalculatorCommands.helpCommand) {
            // Unlike the mode switches, help pushes its form without popping this one first.
            AppController.getInstance().pushScreen(
                    new ConfirmForm(this.midlet, false,
                    Resources.getString(1)));
        }

    }

    /**
     * The field the command came from is the unknown. A zero input gets message 14 and a negative
     * one gets message 8, in that order, and then the matching solver fills the field. An
     * ArithmeticException from a solver is shown with its own message instead of a result.
     */
    public void commandAction(final Command command, final Item item) {
        // Only calculateCommand is handled; blankCommand can reach this method and is ignored
        // here.
        if (command != calculateCommand) {
            return;
        }

        double result = 0.0D;
        String stringResult = null;
        Alert alert = null;

        if (item == fields[0]) {
            try {
                // Clamping comes before parsing, so the values read are the rewritten ones. A term
                // that Double.parseDouble accepts and that is below 0.166, including zero or a
                // negative value, becomes 0.166, so such a term no longer trips the checks below.
                clampMaxPercent();
                clampMinTerm();

                // The rate is typed in percent and used as a fraction; for example, 10 becomes
                // 0.1.
                final double rate = NumberUtils
                        .parseNumber(fields[1].getString()) / 100.0D;
                final double duration = NumberUtils
                        .parseNumber(fields[2].getString());
                final double loanAmount = NumberUtils
                        .parseNumber(fields[3].getString());

                if ((rate == 0.0D) || (duration == 0.0D)
                        || (loanAmount == 0.0D)) {
                    alert = new Alert(Resources.getString(28),
                            Resources.getString(14), null,
                            AlertType.INFO);
                    AppController.getInstance().showAlert(alert);

                    return;
                }
                if ((rate < 0.0D) || (duration < 0.0D)
                        || (loanAmount < 0.0D)) {
                    alert = new Alert(Resources.getString(28),
                            Resources.getString(8), null,
                            AlertType.INFO);
                    AppController.getInstance().showAlert(alert);

                    return;
                }

                result = computePayment(rate,
                        duration, loanAmount);

                // The width 10 equals the maximum size of field 0. A null from formatRounded is
                // reported through message 11 filled in with that same width.
                stringResult = NumberUtils.getInstance().formatRounded(
                        NumberUtils.round(result), 10);

                if (stringResult != null) {
                    fields[0].setString(stringResult);
                    // setString does not notify the ItemStateListener, so itemStateChanged is
                    // called directly to update which fields offer calculate.
                    itemStateChanged(fields[0]);
                } else {
                    String message = Resources.getString(11,
                            new String[]{String
                        .valueOf(10)});

                    alert = new Alert(Resources.getString(28),
                            message, null, AlertType.INFO);
                    AppController.getInstance().showAlert(alert);

                }
            } catch (ArithmeticException e) {
                alert = new Alert(Resources.getString(28),
                        e.getMessage(), null, AlertType.INFO);
                AppController.getInstance().showAlert(alert);
            }

        } else if (item == fields[1]) {
            try {
                // Only the term is clamped, because the rate is the unknown in this branch.
                clampMinTerm();

                final double monthlyPayment = NumberUtils
                        .parseNumber(fields[0].getString());
                final double duration = NumberUtils
                        .parseNumber(fields[2].getString());
                final double loanAmount = NumberUtils
                        .parseNumber(fields[3].getString());

                if ((monthlyPayment == 0.0D) || (duration == 0.0D)
                        || (loanAmount == 0.0D)) {
                    alert = new Alert(Resources.getString(28),
                            Resources.getString(14), null,
                            AlertType.INFO);
                    AppController.getInstance().showAlert(alert);

                    return;
                }
                if ((monthlyPayment < 0.0D) || (duration < 0.0D)
                        || (loanAmount < 0.0D)) {
                    alert = new Alert(Resources.getString(28),
                            Resources.getString(8), null,
                            AlertType.INFO);
                    AppController.getInstance().showAlert(alert);

                    return;
                }

                // solveRate returns a fraction, not a percent.
                result = solveRate(monthlyPayment, duration,
                        loanAmount);

                // The result is scaled back to percent for the five-character rate field; for
                // example, 0.1 is written as 10.
                stringResult = NumberUtils.getInstance().formatRounded(
                        NumberUtils.round(result * 100.0D), 5);

                if (stringResult != null) {
                    fields[1].setString(stringResult);
                    itemStateChanged(fields[1]);
                } else {
                    String message = Resources.getString(11,
                            new String[]{String
                        .valueOf(5)});

                    alert = new Alert(Resources.getString(28),
                            message, null, AlertType.INFO);
                    AppController.getInstance().showAlert(alert);
                }
            } catch (ArithmeticException e) {
                alert = new Alert(Resources.getString(28),
                        e.getMessage(), null, AlertType.INFO);
                AppController.getInstance().showAlert(alert);
            }

        } else if (item == fields[2]) {
            try {
                // Only the rate is clamped, because the term is the unknown in this branch.
                clampMaxPercent();

                final double monthlyPayment = NumberUtils
                        .parseNumber(fields[0].getString());
                final double rate = NumberUtils
                        .parseNumber(fields[1].getString()) / 100.0D;
                final double loanAmount = NumberUtils
                        .parseNumber(fields[3].getString());

                if ((monthlyPayment == 0.0D) || (rate == 0.0D)
                        || (loanAmount == 0.0D)) {
                    alert = new Alert(Resources.getString(28),
                            Resources.getString(14), null,
                            AlertType.INFO);
                    AppController.getInstance().showAlert(alert);

                    return;
                }
                if ((monthlyPayment < 0.0D) || (rate < 0.0D)
                        || (loanAmount < 0.0D)) {
                    alert = new Alert(Resources.getString(28),
                            Resources.getString(8), null,
                            AlertType.INFO);
                    AppController.getInstance().showAlert(alert);

                    return;
                }

                result = solveTerm(monthlyPayment, rate,
                        loanAmount);

                // Width 5 matches the maximum size of the term field.
                stringResult = NumberUtils.getInstance().formatRounded(
                        NumberUtils.round(result), 5);

                if (stringResult != null) {
                    fields[2].setString(stringResult);
                    itemStateChanged(fields[2]);
                } else {
                    String message = Resources.getString(11,
                            new String[]{String
                        .valueOf(5)});

                    alert = new Alert(Resources.getString(28),
                            message, null, AlertType.INFO);
                    AppController.getInstance().showAlert(alert);
                }
            } catch (ArithmeticException e) {
                alert = new Alert(Resources.getString(28),
                e.getMessage(), null, AlertType.INFO);
                AppController.getInstance().showAlert(alert);
            }

        } else if (item == fields[3]) {
            try {
                // The principal is the unknown here, so both the rate and the term inputs are
                // clamped.
                clampMaxPercent();
                clampMinTerm();

                final double monthlyPayment = NumberUtils
                        .parseNumber(fields[0].getString());
                final double rate = NumberUtils
                        .parseNumber(fields[1].getString()) / 100.0D;
                final double duration = NumberUtils
                        .parseNumber(fields[2].getString());

                if ((monthlyPayment == 0.0D) || (rate == 0.0D)
                        || (duration == 0.0D)) {
                    alert = new Alert(Resources.getString(28),
                            Resources.getString(14), null,
                            AlertType.INFO);
                    AppController.getInstance().showAlert(alert);

                    return;
                }
                if ((monthlyPayment < 0.0D) || (rate < 0.0D)
                        || (duration < 0.0D)) {
                    alert = new Alert(Resources.getString(28),
                            Resources.getString(8), null,
                            AlertType.INFO);
                    AppController.getInstance().showAlert(alert);

                    return;
                }

                result = solveAmount(monthlyPayment, rate, duration);

                // Width 10 matches the maximum size of the principal field.
                stringResult = NumberUtils.getInstance().formatRounded(
                        NumberUtils.round(result), 10);

                if (stringResult != null) {
                    fields[3].setString(stringResult);
                    itemStateChanged(fields[3]);
                } else {
                    String message = Resources.getString(11,
                            new String[]{String
                        .valueOf(10)});

                    alert = new Alert(Resources.getString(28),
                            message, null, AlertType.INFO);
                    AppController.getInstance().showAlert(alert);
                }
            } catch (ArithmeticException e) {
                alert = new Alert(Resources.getString(28),
                        e.getMessage(), null, AlertType.INFO);
                AppController.getInstance().showAlert(alert);
            }

        }
    }

    /**
     * For each field, calculateCommand becomes its default command exactly when the other three
     * fields are non-empty; otherwise it is removed. Each else-if tests the exact negation of its
     * if, so one branch always runs. For example, with fields 1 to 3 filled and field 0 empty,
     * only field 0 offers calculate; once all four hold text, all four do.
     */
    public void itemStateChanged(final Item item) {
        if (item instanceof TextField) {
            if ((fields[1].getString().length() > 0)
                    && (fields[2].getString().length() > 0)
                    && (fields[3].getString().length() > 0)) {
                // setDefaultCommand also adds the command, and the previous default (blankCommand)
                // stays on the item as an ordinary command, which is why it is removed next.
                fields[0].setDefaultCommand(calculateCommand);

                if (inlineEditing) {
                    fields[0].removeCommand(blankCommand);
                }

            } else if ((fields[1].getString().length() == 0)
                    || (fields[2].getString().length() == 0)
                    || (fields[3].getString().length() == 0)) {
                if (inlineEditing) {
                    // Without inline editing no blank default is set, so the field is left with no
                    // default command.
                    fields[0].setDefaultCommand(blankCommand);
                }

                fields[0].removeCommand(calculateCommand);
            }

            if ((fields[0].getString().length() > 0)
                    && (fields[2].getString().length() > 0)
                    && (fields[3].getString().length() > 0)) {
                fields[1].setDefaultCommand(calculateCommand);

                if (inlineEditing) {
                    fields[1].removeCommand(blankCommand);
                }

            } else if ((fields[0].getString().length() == 0)
                    || (fields[2].getString().length() == 0)
                    || (fields[3].getString().length() == 0)) {
                if (inlineEditing) {
                    fields[1].setDefaultCommand(blankCommand);
                }

                fields[1].removeCommand(calculateCommand);
            }

            if ((fields[0].getString().length() > 0)
                    && (fields[1].getString().length() > 0)
                    && (fields[3].getString().length() > 0)) {
                fields[2].setDefaultCommand(calculateCommand);

                if (inlineEditing) {
                    fields[2].removeCommand(blankCommand);
                }

            } else if ((fields[0].getString().length() == 0)
                    || (fields[1].getString().length() == 0)
                    || (fields[3].getString().length() == 0)) {
                if (inlineEditing) {
                    fields[2].setDefaultCommand(blankCommand);
                }

                fields[2].removeCommand(calculateCommand);
            }

            if ((fields[0].getString().length() > 0)
                    && (fields[1].getString().length() > 0)
                    && (fields[2].getString().length() > 0)) {
                fields[3].setDefaultCommand(calculateCommand);

                if (inlineEditing) {
                    fields[3].removeCommand(blankCommand);
                }

            } else if ((fields[0].getString().length() == 0)
                    || (fields[1].getString().length() == 0)
                    || (fields[2].getString().length() == 0)) {
                if (inlineEditing) {
                    fields[3].setDefaultCommand(blankCommand);
                }

                fields[3].removeCommand(calculateCommand);
            }

            // This runs after every text change, including the direct calls from commandAction
            // after a result is written.
            NumberUtils.getInstance().collectGarbageIfDue();
        }
    }

    /**
     * Screen commands are added to the form; item commands are added per field later by
     * itemStateChanged.
     */
    private void initCommands() {
        this.addCommand(CalculatorCommands.exitCommand);
        this.addCommand(standardCommand);
        this.addCommand(scientificCommand);
        this.addCommand(CalculatorCommands.helpCommand);

        if (inlineEditing) {
            // Every field starts with blankCommand as its default, matching the all-empty state
            // that itemStateChanged maintains later.
            for (int i = 0; i < fields.length; i++) {
                fields[i].setDefaultCommand(blankCommand);
            }
        }
    }

    /**
     * Fields 0 and 3 allow 10 characters and fields 1 and 2 allow 5, the same widths commandAction
     * passes to formatRounded. Each field sends its item commands to this form and starts empty.
     */
    private void initFields() {
        String title = Resources.getString(24);
        this.fields[0] = new TextField(title,
                null, 10, TextField.DECIMAL);
        this.fields[0].setItemCommandListener(this);
        this.append(this.fields[0]);

        title = Resources.getString(23);
        this.fields[1] = new TextField(title,
                null, 5, TextField.DECIMAL);
        this.fields[1].setItemCommandListener(this);
        this.append(this.fields[1]);

        title = Resources.getString(25);
        this.fields[2] = new TextField(title,
                null, 5, TextField.DECIMAL);
        this.fields[2].setItemCommandListener(this);
        this.append(this.fields[2]);

        title = Resources.getString(26);
        this.fields[3] = new TextField(title,
                null, 10, TextField.DECIMAL);
        this.fields[3].setItemCommandListener(this);
        this.append(this.fields[3]);
    }

    /**
     * Multiplies the principal by annualToMonthly's factor, then by (g - 1) / (rate * g) with g =
     * (1 + rate)^duration. Example: rate 0.1, duration 2, amount 100 gives total 1265 and g 1.21,
     * so the result is 1265 * 0.21 / 0.121 ≈ 2195.45.
     */
    private double computePayment(final double rate,
            final double duration, final double loanAmount)
            throws ArithmeticException {

        final double total = annualToMonthly(loanAmount, rate);
        final double growth = MathFunctions.getInstance().power(
                1.0D + rate, duration);

        // A zero rate would divide by zero. The callers reject a zero rate, and solveRate's probes
        // never land on zero.
        if ((growth == 0.0D) || (rate == 0.0D)) {
            throw new ArithmeticException(Resources.getString(4));
        }

        return total * (growth - 1.0D)
                / (rate * growth);
    }

    // Bisection search over the rate, in percent, for the given payment
    private double solveRate(final double monthlyPayment,
            final double duration, final double loanAmount)
            throws ArithmeticException {

        // Starts at 50 percent with step 25 and runs at most 10 passes, so the probes stay between
        // about 0.05 and 99.95 percent. The last step applied is 25 / 512 ≈ 0.049 points.
        int i = 0;
        double ratePercent = 50.0D;
        double step = ratePercent / 2.0D;

        while (i < 10) {
            final double result = computePayment(ratePercent / 100.0D,
                    duration, loanAmount);

            // A computed value above the target raises the rate, and one below it lowers the rate.
            // An exact match stops the search early.
            if (result > monthlyPayment) {
                ratePercent += step;
            } else if (result < monthlyPayment) {
                ratePercent -= step;
            } else if (result == monthlyPayment) {
                break;
            }

            // Halving after each move is what narrows the bracket; the step is never reset.
            step /= 2.0D;

            i++;
        }

        // Converted to a fraction, which the caller multiplies by 100 again for display.
        return ratePercent / 100.0D;
    }

    /**
     * Inverts computePayment for the exponent: n = -ln(1 - rate * payment / total) / ln(1 + rate).
     * Example: rate 0.1, payment 2195.4545 and amount 100 give total 1265 and ratio 0.17355, so n
     * = 0.19062 / 0.09531 ≈ 2.
     */
    private double solveTerm(final double monthlyPayment,
            final double rate, final double loanAmount)
            throws ArithmeticException {

        final double total = annualToMonthly(loanAmount, rate);
        final double numerator = MathFunctions.getInstance().ln(
                1.0D - rate * monthlyPayment / total);
        final double denominator = MathFunctions.getInstance().ln(
                1.0D + rate);

        // ln(1 + rate) is zero only for a zero rate, which the caller already rejects.
        if (denominator == 0.0D) {
            throw new ArithmeticException(Resources.getString(4));
        }

        return -numerator / denominator;
    }

    /**
     * Inverts computePayment for the principal: payment * rate * g / (g - 1), divided by
     * monthlyToAnnual's factor. Example: payment 2195.4545, rate 0.1, duration 2 give g 1.21, so
     * 2195.4545 * 0.57619 ≈ 1265, and 1265 / 12.65 = 100.
     */
    private double solveAmount(final double monthlyPayment,
            final double rate, final double duration)
            throws ArithmeticException {

        final double growth = MathFunctions.getInstance().power(
                1.0D + rate, duration);

        // g equals 1 when the rate or duration is zero, which would make the divisor (g - 1) zero.
        if (growth == 1.0D) {
            throw new ArithmeticException(Resources.getString(4));
        }

        return monthlyToAnnual(monthlyPayment
                * (rate * growth) / (growth - 1.0D), rate);
    }

    /**
     * Divides by 12 + 6.5 * rate, the same factor annualToMonthly multiplies by; for rate 0.1 that
     * factor is 12.65. The factor is zero only at a negative rate, which the callers reject.
     */
    private static double monthlyToAnnual(final double amount,
            final double rate) throws ArithmeticException {
        final double denominator = 12.0D + rate / 2.0D * 13.0D;

        if (denominator == 0.0D) {
            throw new ArithmeticException(Resources.getString(4));
        }

        return amount / denominator;
    }

    /**
     * The multiplier undoes monthlyToAnnual exactly, which keeps computePayment and solveAmount
     * consistent as a round trip.
     */
    private static double annualToMonthly(final double amount,
            final double rate) {
        final double multiplier = 12.0D + rate / 2.0D * 13.0D;

        return amount * multiplier;
    }

    /**
     * Raises a term below 0.166 to 0.166. Empty or non-numeric text throws NumberFormatException
     * and is left unchanged. It uses Double.parseDouble, not the NumberUtils parser that reads the
     * fields afterwards.
     */
    private void clampMinTerm() {
        try {
            final double term = Double.parseDouble(fields[2].getString());

            if (term < 0.166D) {
                // Double.toString gives "0.166", five characters, so it fits the size-5 term
                // field.
                fields[2].setString(Double.toString(0.166D));
            }
        } catch (NumberFormatException e) {
            // non-numeric input is left as it is
        }
    }

    /**
     * Caps the percent rate at 100. Empty or non-numeric text is left unchanged, and the
     * replacement "100.0" is five characters, within the field's size.
     */
    private void clampMaxPercent() {
        try {
            final double rate = Double.parseDouble(fields[1].getString());

            if (rate > 100.0D) {
                fields[1].setString(Double.toString(100.0D));
            }
        } catch (NumberFormatException e) {
            // non-numeric input is left as it is
        }
    }
}
