/*
 * Answers which kind of heartbeat is due for a named SDK by querying a heartbeat store. The
 * component definition requires a Context and a set of heartbeat providers. Its factory pulls both
 * from the container and hands them to the private constructor. That constructor wraps the store
 * lookup in a LazyValue and builds a serial executor. The package-private constructor lets callers
 * inject the store provider and executor directly instead.
 */
package app.heartbeat;

import android.content.Context;

import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import app.inject.ValueProvider;

import app.components.ComponentContainer;
import app.components.ComponentDefinition;
import app.components.DependencyRef;
import app.components.LazyValue;

/**
 * A service that is used to provide heartbeat information.
 */
public class HeartbeatInfoImpl
        implements HeartbeatInfo
{
    /**
     * Every thread this factory creates gets the same fixed name.
     */
    private static final ThreadFactory THREAD_FACTORY = runnable -> newHeartbeatThread(runnable);
    private final Set<HeartbeatProvider>  heartbeatProviders;
    private final Executor executor;
    private ValueProvider<HeartbeatStore> storage;
    private HeartbeatInfoImpl(final Context applicationContext, final Set<HeartbeatProvider> heartbeatProviders)
    {
        // The pool has zero core threads, one maximum thread and an unbounded queue, so tasks run
        // one at a time in submission order, and an idle worker ends after 30 seconds.
        this(
                new LazyValue<>(
                        () -> getHeartbeatStore(applicationContext)),
                heartbeatProviders,
                new ThreadPoolExecutor(
                        0,
                        1,
                        30,
                        TimeUnit.SECONDS,
                        new LinkedBlockingQueue<Runnable>(),
                        THREAD_FACTORY));
    }

    /**
     * Takes the store provider, provider set and executor as given, without building any defaults.
     */
    HeartbeatInfoImpl(final ValueProvider<HeartbeatStore> storage, final Set<HeartbeatProvider> heartbeatProviders, final Executor executor)
    {
        this.storage = storage;
        this.heartbeatProviders = heartbeatProviders;
        this.executor = executor;
    }

    public static ComponentDefinition<HeartbeatInfo> component()
    {
        return ComponentDefinition.builder(HeartbeatInfo.class)
                .addDependency(DependencyRef.required(Context.class)).addDependency(DependencyRef.setOf(HeartbeatProvider.class))
                .factory(container -> create(container)).build();
    }

    private static HeartbeatInfo create(final ComponentContainer container)
    {
        return new HeartbeatInfoImpl(container.get(Context.class), container.getSet(HeartbeatProvider.class));
    }

    private static HeartbeatStore getHeartbeatStore(final Context applicationContext)
    {
        return HeartbeatStore.getInstance(applicationContext);
    }

    private static Thread newHeartbeatThread(final Runnable runnable)
    {
        return new Thread(runnable, "heartbeat-information-executor");
    }

    /**
     * Whether we should send a heartbeat given the input SDK.
     *
     * @return a {@link HeartbeatType} which represents the type of request to be sent.
     */
    @Override
    public HeartbeatType checkHeartbeat(final String sdkName)
    {
        // One timestamp is read and passed to both store queries, so both judge against the same
        // instant.
        final long currentTimeMillis = System.currentTimeMillis();
        final boolean hasSdkHeartbeat = storage.get().hasSdkHeartbeat(sdkName, currentTimeMillis);
        final boolean hasGlobalHeartbeat = storage.get().hasGlobalHeartbeat(currentTimeMillis);
        // Both flags true gives COMBINED; otherwise global wins over SDK. For example, sdk=true
        // and global=false yields SDK, and neither flag yields NONE.
        if (hasSdkHeartbeat
                && hasGlobalHeartbeat)
        {
            return HeartbeatType.COMBINED;
        }
        if (hasGlobalHeartbeat)
        {
            return HeartbeatType.GLOBAL;
        }
        if (hasSdkHeartbeat)
        {
            return HeartbeatType.SDK;
        }
        return HeartbeatType.NONE;
    }

}
