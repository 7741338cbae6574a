package unnamed;

/**
 * A callable that is a function.
 */
public interface KFunction extends KCallable {
}
