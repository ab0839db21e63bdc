package text;

/**
 * Builds log lines without intermediate strings.
 */
public class StringHelper {
    /** Returns a + i + b + j + c, open for further appends. */
    public static StringBuilder concat(String a, String b, int i, String c, int j) {
        // Note the order, i before b: concat("w=", ", h=", 720, "", 1280) gives "w=720, h=1280".
        return new StringBuilder(a).append(i).append(b).append(j).append(c);
    }
}
