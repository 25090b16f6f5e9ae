// Stand-in: sqlite-framework's FrameworkSQLiteOpenHelper constructor as R8 left it (the class is
// Kotlin-internal in the served library), called by app.callbacks.MultiCallback's open-helper
// factory; it hands on to the served FrameworkSQLiteOpenHelperFactory.
package A0;

import android.content.Context;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory;

public final class i implements SupportSQLiteOpenHelper {
    private final SupportSQLiteOpenHelper helper;

    public i(Context context, String name, SupportSQLiteOpenHelper.Callback callback,
             boolean useNoBackupDirectory, boolean allowDataLossOnRecovery) {
        helper = new FrameworkSQLiteOpenHelperFactory().create(new SupportSQLiteOpenHelper.Configuration(
                context, name, callback, useNoBackupDirectory, allowDataLossOnRecovery));
    }

    @Override
    public String getDatabaseName() {
        return helper.getDatabaseName();
    }

    @Override
    public void setWriteAheadLoggingEnabled(boolean enabled) {
        helper.setWriteAheadLoggingEnabled(enabled);
    }

    @Override
    public SupportSQLiteDatabase getWritableDatabase() {
        return helper.getWritableDatabase();
    }

    @Override
    public SupportSQLiteDatabase getReadableDatabase() {
        return helper.getReadableDatabase();
    }

    @Override
    public void close() {
        helper.close();
    }
}
