/*
 * Declares the heartbeat check for an SDK name, whose result is one of four types, each with a
 * fixed integer code from zero to three.
 */
package app.heartbeat;

public interface HeartbeatInfo
{
    HeartbeatType checkHeartbeat(final String sdkName);
    enum HeartbeatType
    {
        NONE(0),
        SDK(1),
        GLOBAL(2),
        COMBINED(3);

        private final int value;

        HeartbeatType(final int value)
        {
            this.value = value;
        }

        public int getValue()
        {
            return value;
        }
    }
}
