// Stand-in for the Facebook login SDK's activity result handler.
package x2;

import android.content.Intent;

public interface f_2 {
    void a(Intent data, int resultCode);
}
