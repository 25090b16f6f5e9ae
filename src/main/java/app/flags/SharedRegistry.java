/*
 * The single process-wide holder of a ConfigList. It is created once when the class initializes.
 */
package app.flags;

public final class SharedRegistry {
    public static final SharedRegistry INSTANCE;
    /**
     * Starts empty. Each RegistrableValue adds itself here.
     */
    public final ConfigList store = new ConfigList();

    static {
        SharedRegistry getter;
        getter = new SharedRegistry();
        synchronized (SharedRegistry.class) {
            INSTANCE = getter;
        }
    }
}
