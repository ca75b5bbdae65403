// Stand-in for androidx.activity's activity result caller type.
package androidx.activity.result;

public interface h {
}
