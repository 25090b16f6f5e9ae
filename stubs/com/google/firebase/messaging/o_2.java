// Stand-in: an R8 lambda group of the datatransport event store and scheduler (the critical
// sections that persist or read events), named by the library copies in app.callbacks
// (BackgroundTask, MultiCallback); its bodies are not in the tree. Called members only: it runs as
// a critical section and gives no result.
package com.google.firebase.messaging;

import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;

public final class o_2 implements SynchronizationGuard.CriticalSection<Object> {
    public final Object a;
    public final Object b;
    public final Object c;
    public final int mode;

    public o_2(Object a, Object b, Object c, int mode) {
        this.a = a;
        this.b = b;
        this.c = c;
        this.mode = mode;
    }

    @Override
    public Object execute() {
        return null;
    }
}
