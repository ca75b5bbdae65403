// Stand-in for the Facebook login SDK's login result handler: hands the login activity's result
// to the login manager with a callback.
package f3;

import android.content.Intent;

import e2.p;

public class w_2 implements x2.f_2 {
    private final z_2 manager;
    private final p<b0_2> callback;

    public w_2(z_2 manager, p<b0_2> callback) {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public void a(Intent data, int resultCode) {
        manager.e(resultCode, data, callback);
    }
}
