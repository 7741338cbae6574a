/*
 * Represents a function reference that stores an arity and uses the owner, name, signature and
 * bound receiver inherited from CallableReference. Two FunctionReferences are equal when owner,
 * name, signature and bound receiver all match. Any other KFunction is compared against the
 * reflected form returned by compute(). toString prints that reflected form, or fallback text when
 * compute() returns this object itself.
 */
package unnamed;

import java.io.Serializable;
import kotlin.jvm.internal.Intrinsics;

public class FunctionReference extends CallableReference implements Serializable, KFunction {

    private final int arity;

    public FunctionReference(int arity, Object receiver) {
        super(receiver);
        this.arity = arity;
    }

    @Override
    public KCallable reflect() {
        return Reflection.function(this);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj instanceof FunctionReference) {
            FunctionReference f = (FunctionReference) obj;
            return (getOwner() == null ? f.getOwner() == null : getOwner().equals(f.getOwner()))
                    && getName().equals(f.getName())
                    && getSignature().equals(f.getSignature())
                    && Intrinsics.areEqual(getBoundReceiver(), f.getBoundReceiver());
        }
        if (obj instanceof KFunction) {
            return obj.equals(compute());
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Owner hash times 31, or 0 when the owner is null, plus the name hash, all times 31, plus
        // the signature hash. The bound receiver is left out, so references that differ only by
        // receiver share a hash but stay unequal.
        return ((getOwner() == null ? 0 : getOwner().hashCode() * 31) + getName().hashCode()) * 31
                + getSignature().hashCode();
    }

    @Override
    public String toString() {
        KCallable reflected = compute();
        if (reflected != this) {
            return reflected.toString();
        } else if ("<init>".equals(getName())) {
            return "constructor (Kotlin reflection is not available)";
        } else {
            return "function " + getName() + " (Kotlin reflection is not available)";
        }
    }
}
