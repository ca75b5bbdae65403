// Stand-in for the Play Billing library: its immutable list.
package com.google.android.gms.internal.play_billing;

import java.util.AbstractList;
import java.util.Collection;

public class s_2 extends AbstractList<Object> {
    private final Object[] items;

    s_2(Object[] items) {
        this.items = items;
    }

    public static s_2 j(Collection<?> items) {
        return new s_2(items.toArray());
    }

    @Override
    public Object get(int index) {
        return items[index];
    }

    @Override
    public int size() {
        return items.length;
    }
}
