// Stand-in for the Facebook login SDK's login request, handed to the login activity.
package f3;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Set;

public final class q_2 implements Parcelable {
    /** Login behaviour, audience and target app, as codes that vo0 names. */
    public int a = 1;
    public int c = 2;
    public int x = 1;
    public final Set<String> b;
    public final String q;
    public boolean r;
    public String v;
    public boolean w;
    public boolean y;
    public boolean z;
    private final String applicationId;
    private final String nonce;
    private final String codeVerifier;
    private final String codeChallenge;
    private final int challengeMethod;
    private final String sdkSetting;
    private final String sdkSettingExtra;

    public q_2(Set<String> permissions, String applicationId, String authId, String nonce, String codeVerifier,
            String codeChallenge, int challengeMethod, String sdkSetting, String sdkSettingExtra) {
        b = permissions;
        this.applicationId = applicationId;
        q = authId;
        this.nonce = nonce;
        this.codeVerifier = codeVerifier;
        this.codeChallenge = codeChallenge;
        this.challengeMethod = challengeMethod;
        this.sdkSetting = sdkSetting;
        this.sdkSettingExtra = sdkSettingExtra;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The SDK's request also parcels its login behaviour, audience, target app and flags, and has
     * a CREATOR to read them back; this stub writes only the fields below and has no CREATOR.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeStringList(new ArrayList<>(b));
        out.writeString(applicationId);
        out.writeString(q);
        out.writeString(nonce);
        out.writeString(codeVerifier);
        out.writeString(codeChallenge);
        out.writeInt(challengeMethod);
        out.writeString(sdkSetting);
        out.writeString(sdkSettingExtra);
    }
}
