/*
 * Lets a caller react when loading an image into a view succeeds or fails.
 */
package unnamed;

/**
 * Told how an image request into a view ended.
 */
public interface Callback {

    void onSuccess();

    void onError(Exception e);
}
