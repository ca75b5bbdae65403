// Stand-in for the Facebook login SDK's PKCE helpers (code verifier and S256 challenge).
package i2;

import android.util.Base64;

import e2.s_2;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class i_2 {
    /** A verifier is 43 to 128 of the characters A-Z, a-z, 0-9 and "-._~". */
    public static boolean i(String verifier) {
        return verifier.matches("[A-Za-z0-9._~-]{43,128}");
    }

    /** The verifier's SHA-256, base64url without padding. */
    public static String d(String verifier) {
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(verifier.getBytes(StandardCharsets.US_ASCII));
            return Base64.encodeToString(hash, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
        } catch (NoSuchAlgorithmException e) {
            throw new s_2(e.toString());
        }
    }
}
