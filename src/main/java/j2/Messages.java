package j2;

/** Query strings and messages for the server calls and the account dialogs. */
public final class Messages {

    private Messages() {}

    /** "name=value" followed by the separator, for more parameters to be appended. */
    public static StringBuilder paramBuilder(int value, String name, String separator) {
        return text.Messages.builder(value, name, separator);
    }

    public static String paramPrefix(int value, String name) {
        return text.Messages.concat(value, name);
    }

    public static String concat(String... parts) {
        return String.join("", parts);
    }
}
