package scientific;

import com.nokia.mid.appl.calc2.Resources;

import java.util.Stack;
import java.util.Vector;

/**
 * <code>ExpressionEvaluator</code> parses a number of <code>Symbol</code> instances, 
 * sorting them into a tree of nodes and leaves according to the 
 * mathematic rules defining precedence of the operators.
 * Evaluation of the symbolic expression is then easy for a tree structure like this.
 */
public final class ExpressionEvaluator {

	/**
	 * End of Text (EOT) is a dummy symbol that indicates the end of parsing (end of expression)
	 */
    private static final Symbol EOT = new Symbol(-1) {
            // EOT only ends the token list and is compared by the parser; it never becomes a tree
            // node.
            public final double evaluate(boolean degrees) { throw new IllegalStateException("EOT is not used to calculate on node stack."); }
            public final String toString() { return "EOT"; }
        };

    private final Vector tokens;

    private final boolean degrees;
    
    // parsing fields
    private int position;
    private Symbol lookahead;
    private NodeStack stack;

    /**
     * Constructor
     * @param elements actual expression to be parsed
     * @param degrees indicates whether trigonometic calculations shall be performed in degrees (vs. radians) mode
     */
    public ExpressionEvaluator(Vector elements, boolean degrees) {
        // Copies the input tokens, adding implicit multiplications and a trailing EOT. For example
        // "2 ( 3 )" becomes "2 x ( 3 ) EOT", "2 SIN 30" becomes "2 x SIN 30 EOT" and "( - 5 )"
        // becomes "( -1 x 5 ) EOT".
        this.tokens = new Vector(elements.size());
        Symbol lastToken = null;
        for (int i = 0; i < elements.size(); ++i) {
            Symbol token = (Symbol) elements.elementAt(i);
            // A minus sign directly preceded by a LEFT_PAREN is replaced by '-1' and
            // a multiplication sign, so it is calculated as a product with '-1'.
            if ((lastToken != null) && lastToken.equals(Parenthesis.LEFT_PAREN) && (token instanceof BinaryOperator) && (token.getKind() == 1)) {
                this.tokens.addElement(new NumberNode("-1"));
                final Symbol multToken = new BinaryOperator(2);
                this.tokens.addElement(multToken);
                // the multiplication sign becomes the last token; the minus sign itself is dropped
                lastToken = multToken;
                continue;
            }
            
            boolean insertMulSign = false;

            // "3 !" keeps the factorial right after its operand, so parseAtom can attach it.
            if ((token instanceof UnaryFunction) && token.getKind() == 8) {
                // special case: no multiplication sign before a factorial
                insertMulSign = false; 
            } else if (lastToken != null) {
	            if(lastToken.equals(Parenthesis.LEFT_PAREN) ||  token.equals(Parenthesis.RIGHT_PAREN) ) {
	            	insertMulSign = false;
	            } else if((lastToken.equals(Parenthesis.RIGHT_PAREN) && !(token instanceof BinaryOperator)) ||
	                  token.equals(Parenthesis.LEFT_PAREN) && !(lastToken instanceof Operator) ||
	                  !(token instanceof BinaryOperator) && !(lastToken instanceof Operator) ||
	                  !(token instanceof BinaryOperator) && (lastToken.getKind() == 8)) {
	                // multiplication sign should be inserted after a ')' that is not followed
	                // by an operator, before a '(' that follows an operand, between two operands
	                // and after a factorial that is not followed by an operator
	                insertMulSign = true;
	            } else {
	                insertMulSign = false;
	            }
	        }
            
            if (insertMulSign) {
                // insert implicit multiplication sign
                this.tokens.addElement(new BinaryOperator(2));
            }
            // put current token on actual token-stack
            this.tokens.addElement(token);

            lastToken = token;
        }
        // add the EOT token
        this.tokens.addElement(EOT);
        this.degrees = degrees;
    }

    /**
     * Main interface method, should be called when a numeric calculation should be performed.
     * @return the result value of the complete expression.
     * @throws ArithmeticException - in case the expression is invalid.
     * @throws IllegalStateException - in case an unexpected token was found.
     */
    public final double evaluate() throws ArithmeticException, IllegalStateException {
        // Parsing state is reset here, so evaluate can run again on the same tokens.
        this.position = -1;
        this.lookahead = null;
        // create node stack, which will build the syntax tree
        this.stack = new NodeStack();
        parseExpression();
        // the whole expression must be parsed, up to the end of text
        expectToken(EOT);
        // After a full parse the whole tree is the bottom node of the stack.
        Symbol result = stack.root();
        // The tree is printed to standard output on every evaluation.
        result.printTree("");
        return result.evaluate(this.degrees);
    }

    /**
     * <pre>
     * &lt;expression&gt; ::= &lt;sum&gt;
     * </pre>
     */
    private void parseExpression() {
        parseSum();
    }

    /**
     * <pre>
     * &lt;sum&gt; ::= &lt;product&gt; 
     *           | &lt;sum&gt; '+' &lt;product&gt; 
     *           | &lt;sum&gt; '-' &lt;product&gt; 
     * </pre>
     */
    private void parseSum() {
        // Each operator is consumed before mark(), so its left operand lies below the mark and its
        // right operand above it. The two-child reduce then takes both, which makes "8 - 3 - 2"
        // group as (8 - 3) - 2.
        parseProduct();
        while (true) {
            Symbol nextToken = peekToken();
            if (EOT.equals(nextToken)) return;
            if (!(nextToken instanceof BinaryOperator)) return;
            if (nextToken.getKind() == 0) { // '+'
                expectToken(nextToken);
                stack.mark();
                parseProduct();
                stack.reduce(nextToken, 2);
            } else if (nextToken.getKind() == 1) { // '-'
                expectToken(nextToken);
                stack.mark();
                parseProduct();
                stack.reduce(nextToken, 2);
            } else {
                break;
            }
        }
    }

    /**
     * <pre>
     * &lt;product&gt; ::= &lt;power&gt;
     *              | &lt;product&gt; '*' &lt;power&gt;
     *              | &lt;product&gt; '/' &lt;power&gt;
     * </pre>
     */
    private void parseProduct() {
        parsePower();
        while (true) {
            Symbol nextToken = peekToken();
            if (EOT.equals(nextToken)) return;
            if (!(nextToken instanceof BinaryOperator)) return;
            if (nextToken.getKind() == 2) { // 'x'
                expectToken(nextToken);
                stack.mark();
                parsePower();
                stack.reduce(nextToken, 2);
            } else if (nextToken.getKind() == 3) { // '/'
                expectToken(nextToken);
                stack.mark();
                parsePower();
                stack.reduce(nextToken, 2);
            } else {
                break;
            }
        }
    }

    /**
     * <pre>
     * &lt;power&gt; ::= &lt;atom&gt;
     *             | &lt;power&gt; '^' &lt;power&gt;
     * </pre>
     */
    private void parsePower() {
        parseAtom();
        while (true) {
            Symbol nextToken = peekToken();
            if (EOT.equals(nextToken)) return;
            if (!(nextToken instanceof BinaryOperator)) return;
            if (nextToken.getKind() == 4) { // '^'
                expectToken(nextToken);
                stack.mark();
                // Recursing for the right operand makes '^' right-associative: "2 ^ 3 ^ 2" is 2 ^
                // 9 = 512.
                parsePower();
                stack.reduce(nextToken, 2);
            } else {
                break;
            }
        }
    }

    /**
     * <pre>
     * &lt;atom&gt; ::= &lt;number&gt; 
     *          | &lt;function&gt;
     *          | &lt;parenthesis&gt;
     * </pre>
     */
    private void parseAtom() {
        Symbol nextToken = peekToken();
        // At EOT no node is pushed; a missing operand is caught by the node count check in the
        // two-child reduce, e.g. for "2 +".
        if (EOT.equals(nextToken)) return;
        if (nextToken.equals(Parenthesis.LEFT_PAREN)) {
            expectToken(nextToken);
            parseExpression();
            expectToken(Parenthesis.RIGHT_PAREN);
        } else if (nextToken instanceof NumberNode)
            parseNumber();
        else if (nextToken instanceof UnaryFunction) 
            parseFunction();
        else
            throw new ArithmeticException(Resources.getString(5));
        // check whether a factorial follows
        nextToken = peekToken();
        // Only one factorial is taken per atom, and it binds to the whole atom: "SIN 3 !" is (SIN
        // 3)!, and "( 3 ) !" is 3!.
        if ((nextToken instanceof UnaryFunction) && nextToken.getKind() == 8) 
            parseFactorial();
    }

    /**
     * Parses a single number token and pushes it as a leaf onto the node stack.
     * The number format itself is left to the scanner.
     */
    private void parseNumber() {
        Symbol token = peekToken();
        stack.mark();
        expectToken(token);
        // Nothing is pushed between mark and reduce, so depth is 0 and the number goes on the
        // stack as a leaf with no children.
        stack.reduce(token, true);
    }

    /**
     * <pre>
     * &lt;function&gt; ::= &lt;identifier&gt; ('(' &lt;expression&gt; ')')
     *             | &lt;identifier&gt; &lt;number&gt;
     * </pre>
     */
    private void parseFunction() {
        Symbol func = peekToken();
        expectToken(func);
        stack.mark();
        Symbol token = peekToken();
        // A function as the last token has no argument.
        if (EOT.equals(token)) {
            // a function without parameter(s) is invalid:
            throw new ArithmeticException(Resources.getString(13));
        }
        // The argument must be a parenthesised expression or a single number; "SIN SIN 30" is
        // rejected with the function and token in the message.
        if (token.equals(Parenthesis.LEFT_PAREN)) {
            expectToken(token);
            parseExpression();
            expectToken(Parenthesis.RIGHT_PAREN);
        } else if (token instanceof NumberNode)
            parseNumber();
        else
            throw new ArithmeticException(Resources.getString(9, new String[]{ func.toString() + " (" + token + ")" }));
        // The argument leaves exactly one node above the mark, which becomes the function's left
        // child.
        stack.reduce(func, true);
    }

    /**
     * <pre>
     * &lt;factorial&gt; ::= &lt;atom&gt; '!'
     * </pre>
     */
    private void parseFactorial() {
        Symbol token = peekToken();
        // The mark has to pair with the reduce, which pops one; the atom below it becomes the
        // factorial's left child.
        stack.mark();
        expectToken(token);
        stack.reduce(token, 1);
    }

    /**
     * Get current token for parsing. The token is kept in lookahead
     * until it is consumed by {@link #expectToken(Symbol)}.
     */
    private Symbol peekToken() {
        if (this.lookahead != null)
            return this.lookahead;
        // position starts at -1, so the first call reads element 0.
        if (++this.position < this.tokens.size()) {
            return this.lookahead = (Symbol) this.tokens.elementAt(this.position);
        }
        // should not happen - the last element of the sequence 
        // should always be the EOT element.
        throw new ArithmeticException(Resources.getString(13));
    }

    /**
     * Consume the current token and compare it to the expected token / token type.
     */
    private void expectToken(Symbol expectedValue) {
        Symbol found = peekToken();
        // The token is consumed even if the check below fails.
        this.lookahead = null;
        // Matching is by class and kind, not identity, so any '+' BinaryOperator matches another.
        if (!found.getClass().equals(expectedValue.getClass()) || (found.getKind() != expectedValue.getKind())) {
            throw new IllegalStateException("Found unexpected token " + found + "/" + found.getKind() +", expected " + expectedValue + "/" + expectedValue.getKind());
        }
    }

    /**
     * Inner class <code>NodeStack</code> holds a stack of nodes, which can be
     * 
     * <ul>
     * <li>Leafs, including intermediate leafs.
     * <li>Nodes that are not yet complete or valid.
     * </ul>
     */
    private final static class NodeStack {
        /**
         * top mirrors the number of nodes; base is the index just above the latest mark, and marks
         * holds the earlier bases.
         */
        private Stack nodes;
        private Stack marks;
        private int top;
        private int base;

        /**
         * Constructor
         */
        private NodeStack() {
            this.nodes = new Stack();
            this.marks = new Stack();
            this.top = 0;
            this.base = 0;
        }

        /**
         * Push a single symbol on top of the stack.
         */
        private void push(Symbol expr) {
            this.nodes.push(expr);
            ++this.top;
        }

        /**
         * Pop the top symbol off the stack
         */
        private Symbol pop() {
            --this.top;
            // Popping below the current base reaches nodes from before the last mark, so the next
            // saved base is restored.
            if (this.top < this.base) {
                // restore base from saved mark stack:
                this.base = ((Integer) this.marks.pop()).intValue();
            }
            return (Symbol) this.nodes.pop();
        }

        /**
         * Setting a mark stores the current base position on a stack of marks and sets
         * the new current position = <code>this.top</code>
         */
        public final void mark() {
            this.marks.push(new Integer(this.base));
            this.base = this.top;
        }

        /**
         * Take <code>nb</code> subexpressions as children of <code>expr</code>, delete the marker from 
         * the base stack and push the newly composed subexpression.
         */
        public final void reduce(Symbol expr, int nb) {
        	
            // This counts all nodes, not only those above the mark; too few, as with "2 +", raises
            // ArithmeticException.
            if (nb > this.nodes.size()) {
                throw new ArithmeticException(Resources.getString(9, new String[]{expr.toString()}));
            }

            // unlink the last set base in order to walk down to the previous base marker
            this.base = ((Integer) this.marks.pop()).intValue();
            // split off the <code>nb</code> expressions following the previous mark
            Symbol tail = null;
            // nb counts down, so the first node popped becomes the right child (index 1) and the
            // second the left (index 0).
            while (nb-- > 0) {
                tail = pop();
                expr.setChild(tail, nb);
            }

            push(expr);
        }

        /**
         * Reduce the stack of nodes beginning at the last mark.
         * @param expr The expression/function identifier
         * @param assignParams <code>true</code> in case the parameters between an identifier and current position should be
         * 			assigned as expression parameter.
         */
        public final void reduce(Symbol expr, boolean assignParams) {
        	if (assignParams) {
	            // depth is taken before the base is restored, so it counts only the nodes pushed
	            // since the matching mark.
	            int nb = depth();
	
	            // unlink the last set base in order to walk down to the previous base marker
	            this.base = ((Integer) this.marks.pop()).intValue();
	            // split off the <code>nb</code> expressions following the previous mark
	            Symbol tail = null;
	            while (nb-- > 0) {
	                tail = pop();
	                expr.setChild(tail, nb);
	            }
	            push(expr);
        	} else {
        		// Without parameters only the mark is dropped and no node is pushed.
        		this.base = ((Integer) this.marks.pop()).intValue();
        	}
        }

        /**
         * Get the current stack depth.
         */
        private int depth() {
            return this.top - this.base;
        }

        /**
         * Root of the syntax tree is the full expression.
         */
        public final Symbol root() {
            return (Symbol) this.nodes.elementAt(0);
        }
    }
}
