// Stand-in: an unidentified Play services type taken by app.action.AppUtils.resolveValue. Called
// members only (none).
package C1;

public class l_2 {
}
