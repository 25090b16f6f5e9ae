// Stand-in: the private side of datatransport's SQLiteEventStore as R8 left it (a() the database,
// e the wall clock, n the store config with its cache duration d, f() inTransaction, j() record a
// dropped event, t() tryWithCursor), used by the copies of its steps in app.callbacks
// (MultiCallback); the served class keeps them private. Called members only.
package p1;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import com.google.android.datatransport.runtime.firebase.transport.LogEventDropped;

public class k_2 {
    public SQLiteDatabase db;
    public Clock e = new Clock();
    public Config n = new Config();

    public SQLiteDatabase a() {
        return db;
    }

    /**
     * Runs with no transaction, unlike SQLiteEventStore.inTransaction, which commits on success.
     */
    public Object f(Object function) {
        return ((eventstore.Loadable) function).apply(a());
    }

    /**
     * No-op, unlike the store's dropped-event counter.
     */
    public void j(int count, LogEventDropped.Reason reason, String logSource) {
    }

    public static Object t(Cursor cursor, Object function) {
        try {
            return function instanceof eventstore.Loadable ? ((eventstore.Loadable) function).apply(cursor) : null;
        } finally {
            cursor.close();
        }
    }

    public static class Clock {
        public long a() {
            return System.currentTimeMillis();
        }
    }

    public static class Config {
        public long d = 7L * 24 * 60 * 60 * 1000;
    }
}
