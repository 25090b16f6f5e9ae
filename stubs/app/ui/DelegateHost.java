// Stand-in: an unidentified library type taken by app.util.Helpers' kind-28 constructor. Called
// members only (none).
package app.ui;

public class DelegateHost {
}
