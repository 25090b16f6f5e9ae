// Stand-in: material's ClearTextEndIconDelegate (package-private in TextInputLayout's package),
// whose icon app.callbacks.PayloadRunnable (type 10) shows. Called members only.
package endicon;

public class ClearIconDelegate {
    public void showIcon(boolean show) {
    }
}
