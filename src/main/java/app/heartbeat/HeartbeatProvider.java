package app.heartbeat;

/**
 * Marks a component that takes part in heartbeats; HeartbeatInfoImpl receives the set of every
 * registered one.
 */
public interface HeartbeatProvider
{
}
