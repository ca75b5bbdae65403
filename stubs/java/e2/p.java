// Stand-in for the Facebook login SDK's result callback.
package e2;

public interface p<T> {
    void onSuccess(T result);

    void onCancel();

    void onError(s_2 error);
}
