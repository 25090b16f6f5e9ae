// Stand-in: sqlite-framework's FrameworkSQLiteOpenHelper constructor as R8 left it (the class is
// Kotlin-internal in the served library), called by app.callbacks.MultiCallback's open-helper
// factory; the same helper as app.framework.FrameworkOpenHelper, under this name.
package A0;

import android.content.Context;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import app.framework.FrameworkOpenHelper;

public final class i extends FrameworkOpenHelper {
    public i(Context context, String name, SupportSQLiteOpenHelper.Callback callback,
             boolean useNoBackupDirectory, boolean allowDataLossOnRecovery) {
        super(context, name, callback, useNoBackupDirectory, allowDataLossOnRecovery);
    }
}
