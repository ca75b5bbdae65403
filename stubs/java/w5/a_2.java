// Stand-in for the consent SDK: the listener of a form's result (null when there was no error).
package w5;

public interface a_2 {
    void a(e_2 formError);
}
