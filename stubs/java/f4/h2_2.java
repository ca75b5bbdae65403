// Stand-in for the ads SDK: the task that finishes the start on an executor.
package f4;

public final class h2_2 implements Runnable {
    private final i2_2 sdk;

    public h2_2(i2_2 sdk, int kind) {
        this.sdk = sdk;
    }

    @Override
    public void run() {
        sdk.c();
    }
}
