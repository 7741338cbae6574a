package unnamed;

import java.io.Serializable;

/**
 * A holder for a value.
 *
 * @param <T> The value type.
 */
public final class ValueHolder<T> implements Serializable {

    /**
     * Public and mutable, so holders can share and replace the value.
     */
    public T value;

    @Override
    public String toString() {
        // A null value gives the string "null".
        return String.valueOf(value);
    }
}
