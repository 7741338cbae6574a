/*
 * Returns its argument as it is; the return compiles only because a FunctionReference is a
 * KFunction.
 */
package unnamed;

/**
 * Turns references into their reflected form. No reflection library is present, so a function
 * reference stands for itself.
 */
public class Reflection {

    public static KFunction function(FunctionReference f) {
        return f;
    }
}
