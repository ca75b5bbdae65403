// Stand-in for the Kotlin runtime's collection helpers.
package s6;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

public final class h {
    /** The elements, then one more. */
    public static <T> ArrayList<T> p(Collection<? extends T> elements, T element) {
        ArrayList<T> result = new ArrayList<>(elements);
        result.add(element);
        return result;
    }

    /** The elements, then those of more. */
    public static <T> ArrayList<T> q(Collection<? extends T> elements, Iterable<? extends T> more) {
        ArrayList<T> result = new ArrayList<>(elements);
        n_2.k(result, more);
        return result;
    }

    /** The elements' strings joined by the separator; the last two arguments pick defaults. */
    public static String n(Iterable<?> elements, CharSequence separator, Object unused, int defaults) {
        return TextUtils.join(separator, elements);
    }

    public static <T> Set<T> v(Collection<? extends T> elements) {
        return new LinkedHashSet<>(elements);
    }
}
