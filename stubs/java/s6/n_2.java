// Stand-in for the Kotlin runtime's add-all helper.
package s6;

import java.util.Collection;

public final class n_2 {
    public static <T> void k(Collection<? super T> into, Iterable<? extends T> elements) {
        for (T element : elements) {
            into.add(element);
        }
    }
}
