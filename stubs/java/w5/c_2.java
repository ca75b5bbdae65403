// Stand-in for the consent SDK: the listener of a finished consent update.
package w5;

public interface c_2 {
    void b();
}
