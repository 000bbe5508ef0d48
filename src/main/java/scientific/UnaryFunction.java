/*
 * Represents a one-argument function node in the parsed expression tree. The constructor maps
 * kinds 1 to 10 to display text. evaluate recursively computes the left child and applies the
 * matching MathFunctions routine. In degree mode the argument of SIN, COS and TAN is converted to
 * radians, and the results of ASIN, ACOS and ATAN are converted back to degrees.
 */
package scientific;

import common.util.MathFunctions;

/**
 * {@link UnaryFunction} implements functions of one argument.
 */
public final class UnaryFunction extends Operator {

    /**
     * Constructor
     * @param type the function kind (1 to 10)
     */
    public UnaryFunction(int type) {
        super(type);
    	// Kinds outside 1 to 10 leave text null, and evaluate throws IllegalStateException for
    	// them.
    	switch (type) {
        case 1: this.text = "\u221A"; break;
        case 2: this.text = "SIN" ; break;
        case 3: this.text = "COS" ; break;
        case 4: this.text = "TAN" ; break;
        case 5: this.text = "ASIN" ; break;
        case 6: this.text = "ACOS" ; break;
        case 7: this.text = "ATAN" ; break;
        case 8: this.text = "!" ; break;
        case 9: this.text = "LOG" ; break;
        case 10: this.text = "LN" ; break;
    	}
    }

    /* (non-Javadoc)
     * @see scientific.Symbol#evaluate(boolean)
     */
    public final double evaluate(boolean degrees) {
    	switch (this.kind) {
        // The single argument is always in left, because the parser's reduce assigns a lone
        // parameter to child index 0.
        case 1: return MathFunctions.sqrt(this.left.evaluate(degrees));
        // Degree mode example: SIN 90 becomes sin(π/2), which is about 1.
        case 2: return MathFunctions.sin(argument(degrees));
        case 3: return MathFunctions.cos(argument(degrees));
        case 4: return MathFunctions.tan(argument(degrees));
        case 5:
        	// Degree mode example: ASIN 1 gives π/2 radians, which is returned as 90.
        	double asin = MathFunctions.getInstance().asin(this.left.evaluate(degrees));
        	return degrees ? Math.toDegrees(asin) : asin;
        case 6:
        	double acos = MathFunctions.getInstance().acos(this.left.evaluate(degrees));
        	return degrees ? Math.toDegrees(acos) : acos;
        case 7:
        	double atan = MathFunctions.getInstance().atan(this.left.evaluate(degrees));
        	return degrees ? Math.toDegrees(atan) : atan;
        // Postfix '!' is parsed after its atom, which becomes this node's left child.
        case 8: return MathFunctions.factorial(this.left.evaluate(degrees));
        case 9: return MathFunctions.getInstance().log10(this.left.evaluate(degrees));
        case 10: return MathFunctions.getInstance().ln(this.left.evaluate(degrees));
        default: throw new IllegalStateException();
    	}
    }
    
    /**
     * Converts only the input of the forward trigonometric functions.
     */
    private double argument(boolean degrees) {
    	return degrees ? Math.toRadians(this.left.evaluate(degrees)) : this.left.evaluate(degrees);
    }

}
