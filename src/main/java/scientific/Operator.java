package scientific;

/**
 * {@link Operator} is the base class of functions and operators.
 */
public abstract class Operator extends Symbol {

	/**
	 * Constructor
	 * @param type one of the kinds handled by the sub-classes
	 * {@link UnaryFunction} and {@link BinaryOperator}.
	 */
	protected Operator(int type) {
        // Kinds overlap between subclasses: kind 2 is multiply for BinaryOperator and SIN for
        // UnaryFunction, so checks test both class and kind.
        super(type);
    }

}
