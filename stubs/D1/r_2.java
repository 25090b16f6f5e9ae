// Stand-in: an unidentified Play services/Firebase executor holder (kind, executor), made by
// app.action.AppUtils (get). Called members only.
package D1;

import java.util.concurrent.Executor;

public class r_2 {
    public final int kind;
    public final Executor executor;

    public r_2(int kind, Executor executor) {
        this.kind = kind;
        this.executor = executor;
    }
}
