// Stand-in: an unidentified library Supplier (get()), implemented by app.action.AppUtils. Called
// members only.
package A3;

public interface a_2 {
    Object get();
}
