package scientific;

import common.util.MathFunctions;

/**
 * {@link BinaryOperator} implements operators with a left-hand and a right-hand operand.
 * These are all mathematic infix-operators.
 */
public final class BinaryOperator extends Operator {

	/**
	 * Constructor
	 * @param type the operator kind (0 to 4)
	 */
    public BinaryOperator(int type) {
        // The kind is stored before the text is set; a kind outside 0 to 4 is accepted here,
        // leaves the text null and only fails later in evaluate.
        super(type);
    	switch (type) {
		case 0: this.text = "+"; break;
		case 1: this.text = "-"; break;
		case 2: this.text = "x"; break;
		case 3: this.text = "/"; break;
		case 4: this.text = "^"; break;
    	}
    }

    /* (non-Javadoc)
	 * @see scientific.Symbol#evaluate(boolean)
     */
    public final double evaluate(boolean degrees) {
    	switch (this.kind) {
        // Both children must have been set by the parser's two-child reduce: left is index 0 and
        // right is index 1.
        case 0: return MathFunctions.add(this.left.evaluate(degrees), this.right.evaluate(degrees));
        case 1: return MathFunctions.subtract(this.left.evaluate(degrees), this.right.evaluate(degrees));
        case 2: return MathFunctions.multiply(this.left.evaluate(degrees), this.right.evaluate(degrees));
        case 3: return MathFunctions.divide(this.left.evaluate(degrees), this.right.evaluate(degrees));
        case 4:
        	// The exponent is evaluated first so its value can pick the integer or the real power
        	// routine, e.g. 2^3 goes to powerInt and 2^0.5 to power.
        	double exp = this.right.evaluate(degrees);
        	if (Math.floor(exp) == exp)
        		// perform integer power
        		return MathFunctions.powerInt(this.left.evaluate(degrees), (int) exp);
        	else
        		// perform real number power
        		return MathFunctions.getInstance().power(this.left.evaluate(degrees), exp);
        // Reached only for a kind outside 0 to 4.
        default: throw new IllegalStateException();
    	}
    }
}
