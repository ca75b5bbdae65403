package util;

/** Small arithmetic the UI shares. */
public final class Messages {

    private Messages() {}

    /** Moves base toward target by the amount: (target - from) * amount + base. */
    public static float blend(float target, float from, float amount, float base) {
        return (target - from) * amount + base;
    }
}
