/*
 * Describes one component as its provided type, an ordered list of DependencyRef entries and a
 * Factory. A Builder gathers these step by step, and create() hands a ComponentContainer to the
 * factory, which pulls what it needs from it with get or getSet.
 */
package app.components;

import java.util.ArrayList;
import java.util.List;

/**
 * Declares a component: the type it provides, the dependencies it needs and the factory that makes
 * it from a container holding those dependencies.
 */
public final class ComponentDefinition<T>
{
    public interface Factory<T>
    {
        T create(ComponentContainer container);
    }

    private final Class<T> type;
    private final List<DependencyRef> dependencies;
    private final Factory<T> factory;

    private ComponentDefinition(final Class<T> type, final List<DependencyRef> dependencies, final Factory<T> factory)
    {
        this.type = type;
        this.dependencies = dependencies;
        this.factory = factory;
    }

    public static <T> Builder<T> builder(final Class<T> type)
    {
        return new Builder<>(type);
    }

    /**
     * Makes the component from the given container.
     */
    public T create(final ComponentContainer container)
    {
        // Nothing is cached here: each call runs the factory again, and whether that yields a new
        // instance is up to the factory.
        return factory.create(container);
    }

    public static final class Builder<T>
    {
        private final Class<T> type;
        /**
         * Kept in the order addDependency was called; a dependency added twice is kept twice.
         */
        private final List<DependencyRef> dependencies = new ArrayList<>();
        private Factory<T> factory;

        private Builder(final Class<T> type)
        {
            this.type = type;
        }

        public Builder<T> addDependency(final DependencyRef dependency)
        {
            dependencies.add(dependency);
            return this;
        }

        public Builder<T> factory(final Factory<T> factory)
        {
            this.factory = factory;
            return this;
        }

        public ComponentDefinition<T> build()
        {
            return new ComponentDefinition<>(type, dependencies, factory);
        }
    }
}
