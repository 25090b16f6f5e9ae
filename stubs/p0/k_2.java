// Stand-in: Navigation's FragmentNavigator as R8 left it (its fields are private to
// navigation-fragment), which the copy of its entry lambda in app.callbacks.SingleArgCallback
// (variant 12) receives. Called members only.
package p0;

public class k_2 {
}
