// Stand-in for the consent SDK: a binding that provides the value it holds, or the object of the
// provider b set later; as a form load failure callback it hands the error to the listener it
// holds.
package com.google.android.gms.internal.consent_sdk;

public final class x5_2 implements b7 {
    private final Object value;
    public a7 b;

    public x5_2(int kind) {
        this(kind, null);
    }

    public x5_2(int kind, Object value) {
        this.value = value;
    }

    @Override
    public Object c() {
        return b != null ? b.c() : value;
    }

    public void b(w5.e_2 error) {
        ((w5.a_2) value).a(error);
    }
}
