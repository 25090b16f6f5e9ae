// Stand-in: an unidentified Play services/Firebase type whose consumer in app.action.AppUtils (b)
// only checks the argument's type. Called members only (none).
package Y1;

public class d_2 {
}
