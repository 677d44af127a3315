package app.inject;

/**
 * Gives a value when asked; what it gives and when it is made is up to the implementation.
 */
public interface ValueProvider<T>
{
    /**
     * May be called more than once; LazyValue calls its provider only once.
     */
    T get();
}
