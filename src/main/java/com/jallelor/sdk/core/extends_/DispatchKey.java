/*
 * A caller passes the current evaluator as args[0] to dispatch, and the sum of the next two keys
 * picks the action. Each add builds a copy with its own maps and returns that copy, and the caller
 * keeps the result. An evaluation hands the text to a one-use Parser. The Parser walks the text
 * once with a single cursor, climbing precedence over that evaluator's operator table. A function
 * call collects its argument values first, then hands them to the Function inside a Variable.
 */
package com.jallelor.sdk.core.extends_;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Evaluates the quality formulas: numbers, named values, + - * / ^ and unary minus, brackets,
 * the operators and functions a caller adds, and function calls such as clamp(x, 0, 1). Each add
 * returns a new evaluator, so one that is already built keeps its values. A formula it can't read
 * throws ProcessingException.
 */
public final class DispatchKey {

    /** A binary operator's work: the left value, its symbol and the right value. */
    public interface Operation {
        /**
         * The symbol is passed along, so one Operation can serve several operators by switching on
         * it.
         */
        double apply(double left, char symbol, double right);
    }

    /** A named function; it takes its arguments from the Variable one by one. */
    public interface Function {
        /**
         * The name is passed along, so one Function can be registered under several names.
         */
        double apply(String name, Variable arguments);
    }

    /**
     * An operator with its binding strength on each side; kind 'B' is binary. A right-associative
     * operator binds its right side first.
     */
    public static final class Operator {
        final char symbol;
        final int leftPrecedence;
        final int rightPrecedence;
        final int kind;
        final boolean rightAssociative;
        final Operation operation;

        public Operator(char symbol, int leftPrecedence, int rightPrecedence, int kind, boolean rightAssociative,
                        Operation operation) {
            this.symbol = symbol;
            this.leftPrecedence = leftPrecedence;
            this.rightPrecedence = rightPrecedence;
            this.kind = kind;
            this.rightAssociative = rightAssociative;
            this.operation = operation;
        }
    }

    /** The arguments of one function call; each read gives the next one. */
    public static final class Variable {
        private final List<Double> values;
        /**
         * A cursor into values: each read takes the current argument and advances it, so the same
         * Variable never gives an argument twice. Arguments the function does not read are
         * ignored.
         */
        private int next;

        Variable(List<Double> values) {
            this.values = values;
        }

        /**
         * f() gives an empty list, so any read throws Too few arguments.
         */
        private double nextValue() {
            if (next >= values.size()) {
                throw new ProcessingException("Too few arguments");
            }
            return values.get(next++);
        }

        /** Every key reads the next argument. */
        public static Object dispatch(Object[] args, int key, int offset, int noise) {
            return ((Variable) args[0]).nextValue();
        }
    }

    /**
     * The shared built-in table; the public constructor copies it, so adding operators to an
     * evaluator never changes it.
     */
    private static final Map<Character, Operator> BASIC = new HashMap<>();

    static {
        BASIC.put('+', new Operator('+', 20, 20, 'B', false, (l, s, r) -> l + r));
        BASIC.put('-', new Operator('-', 20, 20, 'B', false, (l, s, r) -> l - r));
        BASIC.put('*', new Operator('*', 30, 30, 'B', false, (l, s, r) -> l * r));
        BASIC.put('/', new Operator('/', 30, 30, 'B', false, (l, s, r) -> l / r));
        BASIC.put('^', new Operator('^', 40, 40, 'B', true, (l, s, r) -> Math.pow(l, r)));
    }

    private final Map<Character, Operator> operators;
    private final Map<String, Function> functions;
    private final Map<String, Double> values;

    public DispatchKey() {
        this(new HashMap<>(BASIC), new HashMap<>(), new HashMap<>());
    }

    private DispatchKey(Map<Character, Operator> operators, Map<String, Function> functions, Map<String, Double> values) {
        this.operators = operators;
        this.functions = functions;
        this.values = values;
    }

    private DispatchKey copy() {
        // Only the maps are new; the Operator and Function objects inside them are shared with the
        // source evaluator.
        return new DispatchKey(new HashMap<>(operators), new HashMap<>(functions), new HashMap<>(values));
    }

    /**
     * Keys summing to 8 add a function (name, Function), 16 an Operator, 15 and 23 a named value
     * (name, number); 17 evaluates the expression args[1].
     */
    public static Object dispatch(Object[] args, int key, int offset, int noise) {
        DispatchKey self = (DispatchKey) args[0];
        // A symbol or name already present is replaced in the copy, and the source keeps the old
        // entry.
        switch (key + offset) {
            case 8: {
                DispatchKey next = self.copy();
                next.functions.put((String) args[1], (Function) args[2]);
                return next;
            }
            case 16: {
                Operator operator = (Operator) args[1];
                DispatchKey next = self.copy();
                next.operators.put(operator.symbol, operator);
                return next;
            }
            case 15:
            case 23: {
                DispatchKey next = self.copy();
                next.values.put((String) args[1], ((Number) args[2]).doubleValue());
                return next;
            }
            default:
                // Any sum not matched above, not only 17, parses args[1] against self and returns
                // the double.
                return new Parser(self, (String) args[1]).parse();
        }
    }

    private static final class Parser {
        private final DispatchKey scope;
        private final String text;
        private int pos;

        Parser(DispatchKey scope, String text) {
            this.scope = scope;
            this.text = text;
        }

        double parse() {
            // After the top-level expression, anything but spaces left over fails, so "1 2" throws
            // at the 2 instead of returning 1.
            double value = expression(0);
            skipSpaces();
            if (pos < text.length()) {
                throw new ProcessingException("Unexpected '" + text.charAt(pos) + "' at " + pos + " in " + text);
            }
            return value;
        }

        private void skipSpaces() {
            while (pos < text.length() && Character.isWhitespace(text.charAt(pos))) {
                pos++;
            }
        }

        // Precedence climbing: binds operators stronger than minPrecedence.
        private double expression(int minPrecedence) {
            double left = operand();
            while (true) {
                skipSpaces();
                if (pos >= text.length()) {
                    return left;
                }
                Operator operator = scope.operators.get(text.charAt(pos));
                // A symbol with no Operator in the table ends the expression here, and the caller
                // then decides whether the text may stop there.
                if (operator == null || operator.leftPrecedence <= minPrecedence) {
                    return left;
                }
                pos++;
                // For 2^3^2 the right side is climbed at 39, so the second ^ (40) binds into it:
                // 2^9 = 512. For 1-2-3 the right side is climbed at 20, so the second - (20) is
                // left to the outer loop: (1-2)-3 = -4.
                int rightMin = operator.rightAssociative ? operator.rightPrecedence - 1 : operator.rightPrecedence;
                double right = expression(rightMin);
                left = operator.operation.apply(left, operator.symbol, right);
            }
        }

        private double operand() {
            skipSpaces();
            if (pos >= text.length()) {
                throw new ProcessingException("Missing operand in " + text);
            }
            char c = text.charAt(pos);
            if (c == '-') {
                pos++;
                // Unary signs climb at 35, between * (30) and ^ (40). So -2^2 is -(2^2) = -4,
                // while in -2*3 the sign takes only the 2 and the outer loop then multiplies,
                // giving -6.
                return -expression(35);
            }
            if (c == '+') {
                pos++;
                return expression(35);
            }
            if (c == '(') {
                pos++;
                double value = expression(0);
                expect(')');
                return value;
            }
            if (Character.isDigit(c) || c == '.') {
                int start = pos;
                while (pos < text.length() && (Character.isDigit(text.charAt(pos)) || text.charAt(pos) == '.')) {
                    pos++;
                }
                // An exponent is taken only when e or E is followed by a digit or a minus, so 1e-3
                // reads as 0.001, while in a name such as x1e the e stays part of the name.
                if (pos < text.length() && (text.charAt(pos) == 'e' || text.charAt(pos) == 'E')
                        && pos + 1 < text.length() && (Character.isDigit(text.charAt(pos + 1)) || text.charAt(pos + 1) == '-')) {
                    pos += 2;
                    while (pos < text.length() && Character.isDigit(text.charAt(pos))) {
                        pos++;
                    }
                }
                return Double.parseDouble(text.substring(start, pos));
            }
            if (Character.isLetter(c) || c == '_') {
                int start = pos;
                while (pos < text.length() && (Character.isLetterOrDigit(text.charAt(pos)) || text.charAt(pos) == '_')) {
                    pos++;
                }
                String name = text.substring(start, pos);
                skipSpaces();
                // Spaces are skipped before the check, so "f (x)" is a call too; a bracket after a
                // name always makes a call, even when the name is also a value.
                if (pos < text.length() && text.charAt(pos) == '(') {
                    pos++;
                    return call(name);
                }
                Double value = scope.values.get(name);
                if (value == null) {
                    throw new ProcessingException("Unknown name " + name + " in " + text);
                }
                return value;
            }
            throw new ProcessingException("Unexpected '" + c + "' at " + pos + " in " + text);
        }

        private double call(String name) {
            Function function = scope.functions.get(name);
            if (function == null) {
                throw new ProcessingException("Unknown function " + name + " in " + text);
            }
            List<Double> arguments = new ArrayList<>();
            skipSpaces();
            // An immediate ')' gives a call with no arguments. Otherwise the arguments are full
            // expressions split by commas, so clamp(a+1, 0, 1) passes three values.
            if (pos < text.length() && text.charAt(pos) == ')') {
                pos++;
            } else {
                while (true) {
                    arguments.add(expression(0));
                    skipSpaces();
                    if (pos < text.length() && text.charAt(pos) == ',') {
                        pos++;
                        continue;
                    }
                    expect(')');
                    break;
                }
            }
            return function.apply(name, new Variable(arguments));
        }

        private void expect(char c) {
            skipSpaces();
            if (pos >= text.length() || text.charAt(pos) != c) {
                throw new ProcessingException("Expected '" + c + "' at " + pos + " in " + text);
            }
            pos++;
        }
    }
}
