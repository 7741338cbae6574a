/*
 * Resolves a reflected callable lazily: subclasses supply reflect, and compute calls it on first
 * use and returns the cached result after that. The cache is transient, so a deserialized
 * reference starts empty and calls reflect again on its next compute.
 */
package unnamed;

import java.io.Serializable;

/**
 * A reference to a callable, optionally bound to a receiver. Subclasses name what they refer to
 * by overriding getOwner, getName and getSignature.
 */
public abstract class CallableReference implements KCallable, Serializable {

    /**
     * The object the reference is bound to, or null for an unbound reference.
     */
    protected final Object receiver;

    /**
     * Filled by compute() on first use.
     */
    private transient KCallable reflected;

    public CallableReference(Object receiver) {
        this.receiver = receiver;
    }

    protected abstract KCallable reflect();

    public Object getBoundReceiver() {
        return receiver;
    }

    /**
     * Returns the reflected callable, asking reflect() only once.
     */
    public KCallable compute() {
        // Reads the field once into a local, so the null test and the return use the same value.
        KCallable result = reflected;
        if (result == null) {
            result = reflect();
            reflected = result;
        }
        return result;
    }

    /**
     * The class or package that declares the callable.
     */
    public Object getOwner() {
        // A subclass that does not override getOwner, getName or getSignature fails with
        // AbstractMethodError when the method is called, not when it is compiled.
        throw new AbstractMethodError();
    }

    public String getName() {
        throw new AbstractMethodError();
    }

    /**
     * The JVM signature of the callable, e.g. "length()I".
     */
    public String getSignature() {
        throw new AbstractMethodError();
    }
}
