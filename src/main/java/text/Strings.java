package text;

public final class Strings {

    private Strings() {
    }

    /** True when s has no character other than white space. */
    public static boolean isBlank(String s) {
        return s.chars().allMatch(Character::isWhitespace);
    }
}
