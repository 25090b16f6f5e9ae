// Stand-in: datatransport's WorkInitializer as R8 left it (its event store b and work scheduler c),
// whose start-up step app.callbacks.MultiCallback copies. Called members only.
package o1;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkScheduler;

public class k_2 {
    public Object b;
    public WorkScheduler c;
}
