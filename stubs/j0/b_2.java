// Stand-in: data binding's CreateWeakListener (package-private in databinding-runtime, which is not
// served), implemented by app.action.AppUtils (createReference). Called members only (none).
package j0;

public interface b_2 {
}
