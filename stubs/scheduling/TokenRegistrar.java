// Stand-in: WorkManager's delayed-start tracker (internal: its launcher, client), whose delayed
// start app.callbacks.ActionRunnable (kind 5) runs. Called members only.
package scheduling;

import workimpl.WorkToken;

public class TokenRegistrar {
    public Client client = new Client();

    public static class Client {
        public void executeDelayedWork(WorkToken token, int reason) {
        }
    }
}
