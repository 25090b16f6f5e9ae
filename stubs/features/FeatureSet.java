// Stand-in: the feature list of a Play services API call, named by app.callbacks.CallbackAdapter
// (mode 2). Called members only.
package features;

public final class FeatureSet {
    public static final FeatureSet DEFAULT = new FeatureSet();
}
