/*
 * Holds the calculator suite's fixed user-facing texts (help, error messages, labels) in one array
 * addressed by integer index. Callers pass a numeric index to fetch a text, and the two-argument
 * lookup also fills in numbered {n} placeholders.
 */
package com.nokia.mid.appl.calc2;

/**
 * The string table of the calculator suite.
 */
public final class Resources {

    /** Texts by index. */
    private static final String[] texts = {
        // 0: scientific help
        "Enter numbers with the number keys and the decimal point with #. "
            + "Choose the other keys on the grid with the arrow keys and press them with Select; "
            + "* turns the page. = evaluates the expression. "
            + "Degrees and Radians switch the angle unit. Clear deletes the last entry.",
        // 1: loan notice and loan help
        "The loan calculator gives approximate results for information only. "
            + "Fill in three of the four fields and choose Calculate on the empty one.",
        // 2: standard help
        "Enter numbers with the number keys and the decimal point with #. "
            + "The up, down, left and right keys add, subtract, multiply and divide, "
            + "the middle key gives the result. * opens the function menu. "
            + "Clear deletes the last digit.",
        "{0} is not defined",
        "Division by zero",
        "Syntax error",
        "Invalid input",
        "Expression too long",
        "Negative values are not allowed",
        "Syntax error in {0}",
        "Missing closing parenthesis",
        "Result longer than {0} digits",
        "Invalid expression",
        "Incomplete expression",
        "Three fields must hold non-zero values",
        "Scientific",
        "Calculate",
        "Clear",
        "Degrees",
        "Radians",
        "Help",
        "Loan",
        "Standard",
        "Interest rate (%)",
        "Loan amount",
        "Term (years)",
        "Monthly payment",
        ".",
        "Calculator",
        "Information",
        "Loan calculator",
        "Back",
        "Exit",
        "Accept",
        "Select"
    };

    /**
     * The private constructor blocks instantiation, so the class is used only through its static
     * lookups.
     */
    private Resources() {
    }

    /**
     * Get a text.
     * 
     * @param index
     * @return the text.
     */
    public static String getString(int index) {
        // An index outside the table throws ArrayIndexOutOfBoundsException; there is no fallback
        // text.
        return texts[index];
    }

    /**
     * Get a text with each argument put in its {n} place.
     * 
     * @param index
     * @param args
     * @return the text.
     */
    public static String getString(int index, String[] args) {
        String text = texts[index];
        // Arguments are matched to placeholders by position. A text with no {i} for an argument
        // ignores that argument, and a placeholder with no argument stays in the result as
        // written.
        for (int i = 0; i < args.length; i++) {
            String place = "{" + i + "}";
            // Only the first occurrence of each placeholder is replaced.
            int pos = text.indexOf(place);
            if (pos >= 0) {
                // Each pass searches the text already changed by earlier passes. For example,
                // index 11 with args {"12"} gives "Result longer than 12 digits".
                text = text.substring(0, pos) + args[i] + text.substring(pos + place.length());
            }
        }
        // The table entry is untouched, because the substitution builds new strings.
        return text;
    }
}
