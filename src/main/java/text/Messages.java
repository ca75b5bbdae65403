package text;

/** Captions built from a number or two strings. */
public final class Messages {

    private Messages() {}

    /** The prefix followed by the number, e.g. "LEVEL 7". */
    public static String concat(int number, String prefix) {
        return prefix + number;
    }

    public static String concat(String first, String second) {
        return first + second;
    }

    /** A level's name, e.g. "Level7". */
    public static String numbered(int number, String prefix) {
        return concat(number, prefix);
    }

    /** A builder holding the prefix, the number and the separator, for more to be appended. */
    public static StringBuilder builder(int number, String prefix, String separator) {
        return new StringBuilder(prefix).append(number).append(separator);
    }

    /** The time caption with the increment appended, built in the given builder. */
    public static String format(int increment, String time, StringBuilder builder) {
        return builder.append(time).append(increment).toString();
    }
}
