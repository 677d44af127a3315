package app.components;

/**
 * One dependency of a component: a single required value, or the set of every registered value of
 * a type.
 */
public final class DependencyRef
{
    private final Class<?> type;
    private final boolean set;

    private DependencyRef(final Class<?> type, final boolean set)
    {
        this.type = type;
        this.set = set;
    }

    /**
     * set is false: one value of the type is needed.
     */
    public static DependencyRef required(final Class<?> type)
    {
        return new DependencyRef(type, false);
    }

    /**
     * set is true: the dependency is the set of every registered value of the type.
     */
    public static DependencyRef setOf(final Class<?> type)
    {
        return new DependencyRef(type, true);
    }
}
