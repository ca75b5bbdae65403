// Stand-in for the ads SDK: the listener of the finished start.
package d4;

public interface b_2 {
    void a(a_2 status);
}
