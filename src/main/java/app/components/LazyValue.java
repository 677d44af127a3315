package app.components;

import app.inject.ValueProvider;

/**
 * Makes its value on the first get() and gives the same value after.
 */
public class LazyValue<T>
        implements ValueProvider<T>
{
    private ValueProvider<T> provider;
    private T value;

    public LazyValue(final ValueProvider<T> provider)
    {
        this.provider = provider;
    }

    /**
     * Synchronized, so two threads asking at once still make the value once; a null result is kept
     * too.
     */
    @Override
    public synchronized T get()
    {
        if (provider != null)
        {
            value = provider.get();
            // The provider is dropped once used, so the value is made only once.
            provider = null;
        }
        return value;
    }
}
