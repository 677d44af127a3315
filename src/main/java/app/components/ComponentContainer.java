package app.components;

import java.util.Set;

/**
 * Hands a component factory the dependencies it declared.
 */
public interface ComponentContainer
{
    <T> T get(Class<T> type);

    <T> Set<T> getSet(Class<T> type);
}
