// Stand-in for the consent SDK: a provider that makes its object once, on first use. The graph's
// executor provider also serves as the executor.
package com.google.android.gms.internal.consent_sdk;

import java.util.concurrent.Executor;

public final class a7 implements b7, Executor {
    private final b7 source;
    private Object value;

    private a7(b7 source) {
        this.source = source;
    }

    public static a7 a(b7 source) {
        return new a7(source);
    }

    @Override
    public synchronized Object c() {
        if (value == null) value = source.c();
        return value;
    }

    @Override
    public void execute(Runnable task) {
        ((Executor) c()).execute(task);
    }
}
