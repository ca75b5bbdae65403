// Stand-in for the Kotlin runtime's char range: the characters from first to last.
package g7;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class c_2 implements Iterable<Character> {
    private final char first;
    private final char last;

    public c_2(char first, char last) {
        this.first = first;
        this.last = last;
    }

    @Override
    public Iterator<Character> iterator() {
        List<Character> chars = new ArrayList<>();
        for (char ch = first; ch <= last; ch++) {
            chars.add(ch);
        }
        return chars.iterator();
    }
}
