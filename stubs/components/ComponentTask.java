// Stand-in: a Firebase components task run by app.callbacks.PayloadRunnable (type 18); internal
// to firebase-components. Called members only.
package components;

public class ComponentTask {
    public static void execute(ComponentTask task) {
    }
}
