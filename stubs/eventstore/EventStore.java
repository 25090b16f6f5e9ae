// Stand-in: the private side of datatransport's SQLiteEventStore (config, getDb, loadEvents, the
// IN-clause helper and the dropped-event counter) that the copies of its steps in
// app.callbacks.CallbackAdapter use; the served class keeps them private. Called members only.
package eventstore;

import android.database.sqlite.SQLiteDatabase;
import com.google.android.datatransport.runtime.firebase.transport.LogEventDropped;
import java.util.ArrayList;
import java.util.List;

public class EventStore {
    public EventQuery config = new EventQuery();
    public SQLiteDatabase db;

    public SQLiteDatabase getDb() {
        return db;
    }

    /**
     * Always empty; SQLiteEventStore queries stored events.
     */
    public List<Object> loadEvents(SQLiteDatabase database, transport.EventBuilder context, int limit) {
        return new ArrayList<>();
    }

    /**
     * No-op; SQLiteEventStore counts drops per log source and reason.
     */
    public void recordDropped(long count, LogEventDropped.Reason reason, String logSource) {
    }

    public static String toInClause(Iterable<Long> ids) {
        StringBuilder builder = new StringBuilder("(");
        for (Long id : ids) {
            if (builder.length() > 1) {
                builder.append(',');
            }
            builder.append(id);
        }
        return builder.append(')').toString();
    }
}
