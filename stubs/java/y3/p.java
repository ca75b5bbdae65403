// Stand-in for the ads SDK: the request configuration (the test device ids).
package y3;

import java.util.List;

public final class p {
    public final List<String> a;

    public p(List<String> testDeviceIds) {
        a = testDeviceIds;
    }
}
