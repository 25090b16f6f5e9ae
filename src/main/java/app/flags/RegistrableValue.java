/*
 * On construction, each instance adds itself to the shared registry's item list.
 */
package app.flags;

public abstract class RegistrableValue {
    /**
     * Starts as null.
     */
    public Object value;

    public RegistrableValue() {
        SharedRegistry registry = SharedRegistry.INSTANCE;
        SharedRegistry current;
        synchronized (SharedRegistry.class) {
            current = SharedRegistry.INSTANCE;
        }

        current.store.items.add(this);
    }
}
