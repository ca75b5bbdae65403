// Stand-in for the consent SDK: the listener of a failed consent update.
package w5;

public interface b_2 {
    void a(e_2 requestError);
}
