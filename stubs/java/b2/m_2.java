// Stand-in for the Play Billing library: a purchase, read from its JSON (c).
package b2;

import org.json.JSONObject;

public final class m_2 {
    public final JSONObject c;

    public m_2(JSONObject json) {
        c = json;
    }
}
