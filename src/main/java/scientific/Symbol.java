package scientific;

/**
 * <code>Symbol</code> is base class for all types of symbols that can appear in a calculator expression,
 * including numbers, functions, operators, and parentheses.
 */
public abstract class Symbol {

	/**
	 * The kind is fixed at construction; what it means depends on the subclass.
	 */
	protected final int kind;
	protected String text = null;
    /**
     * Children are set only through setChild, left as index 0 and right as index 1.
     */
    protected Symbol left = null;
    protected Symbol right = null;

    /**
     * Constructor.
     * @param kind constant defining the symbol kind
     */
    public Symbol(int kind) {
        this.kind = kind;
    }

    /**
     * Getter for field <code>kind</code>.
     */
    public final int getKind() {
        return this.kind;
    }

    /**
     * Getter for field <code>text</code>.
     */
    public final String getText() {
        return this.text;
    }

    /**
     * Sets the left (index 0) or right (index 1) child.
     */
    public final void setChild(Symbol child, int index) {
        // Only indexes 0 and 1 exist, so a reduce asking for more than two children fails here.
        if (index == 1) 
            this.right = child;
        else if (index == 0) 
            this.left = child;
        else
            throw new IllegalStateException("Symbol " + this + " does not support child no. " + index);
    }

    /**
     * Print all symbols in the expression to the output log.
     */
    public final void printTree(String indent) {
        // A blank line marks the start of each printed tree; each level is indented by one more
        // space.
        if (indent == null || indent.length() == 0)
            System.out.println();

        System.out.println(indent + this);

        if (this.left != null)
            this.left.printTree(indent + " ");

        if (this.right != null)
            this.right.printTree(indent + " ");
    }

    /**
     * Return the text of this symbol.
     */
    public String toString() {
        // May be null for a kind that its subclass constructor does not name.
        return this.text;
    }

    /**
     * Abstract method <code>evaluate</code> is implemented by subclasses of 
     * <code>Symbol</code> in order to calculate an expression.
     * @return the value computed using the subexpression starting with this symbol.
     */
    public abstract double evaluate(boolean degrees);

}
