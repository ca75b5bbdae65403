// Stand-in for the consent SDK: the consent information as the app holds it.
package w5;

public interface d_2 {
}
