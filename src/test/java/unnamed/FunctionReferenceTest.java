package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class FunctionReferenceTest {

    static FunctionReference ref(Object owner, String name, String sig, Object receiver, int arity) {
        return new FunctionReference(arity, receiver) {
            @Override
            public Object getOwner() {
                return owner;
            }

            @Override
            public String getName() {
                return name;
            }

            @Override
            public String getSignature() {
                return sig;
            }
        };
    }

    @Test
    public void equalityOnOwnerNameSignatureAndReceiver() {
        FunctionReference a = ref(String.class, "length", "length()I", "x", 0);
        FunctionReference same = ref(String.class, "length", "length()I", "x", 3);
        assertEquals(a, same);
        assertEquals(a.hashCode(), same.hashCode());

        assertNotEquals(a, ref(Integer.class, "length", "length()I", "x", 0));
        assertNotEquals(a, ref(null, "length", "length()I", "x", 0));
        assertNotEquals(a, ref(String.class, "size", "length()I", "x", 0));
        assertNotEquals(a, ref(String.class, "length", "size()I", "x", 0));
        assertNotEquals(a, ref(String.class, "length", "length()I", "y", 0));
        assertNotEquals(a, ref(String.class, "length", "length()I", null, 0));

        FunctionReference noOwner = ref(null, "f", "f()V", null, 0);
        assertEquals(noOwner, ref(null, "f", "f()V", null, 1));
        assertEquals("f".hashCode() * 31 + "f()V".hashCode(), noOwner.hashCode());

        // Another KFunction decides equality against the reference's computed callable.
        KFunction other = new KFunction() {
            @Override
            public boolean equals(Object obj) {
                return obj == noOwner;
            }
        };
        assertTrue(noOwner.equals(other));
        assertNotEquals(a, other);
    }

    @Test
    public void toStringFallbacks() {
        FunctionReference f = ref(String.class, "trim", "trim()Ljava/lang/String;", null, 0);
        assertSame(f, f.compute());
        assertEquals("function trim (Kotlin reflection is not available)", f.toString());
        assertEquals("constructor (Kotlin reflection is not available)",
                ref(String.class, "<init>", "<init>()V", null, 0).toString());
    }
}
