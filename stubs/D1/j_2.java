// Stand-in: an unidentified Play services/Firebase consumer (b(value)), implemented by
// app.action.AppUtils. Called members only.
package D1;

public interface j_2 {
    void b(Object value);
}
