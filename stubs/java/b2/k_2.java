// Stand-in for the Play Billing library: a product's details, read from its JSON (b); c is the product id.
package b2;

import org.json.JSONObject;

public final class k_2 {
    public final JSONObject b;
    public final String c;

    public k_2(JSONObject json) {
        b = json;
        c = json.optString("productId");
    }

    /** The one-time offer, or null when the product has none. */
    public j_2 a() {
        return b.has("offerToken") ? new j_2(b.optString("offerToken")) : null;
    }
}
