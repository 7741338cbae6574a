package unnamed;

/**
 * A callable entity (function, constructor) that a reference can stand for.
 */
public interface KCallable {
}
