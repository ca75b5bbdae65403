// Stand-in for the consent SDK: the times of the consent updates (f) and form requests (i).
package com.google.android.gms.internal.consent_sdk;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicReference;

public final class y_2 {
    public final AtomicReference<Queue<Long>> f =
            new AtomicReference<>(new ConcurrentLinkedQueue<>());
    public final AtomicReference<Queue<Long>> i =
            new AtomicReference<>(new ConcurrentLinkedQueue<>());
}
