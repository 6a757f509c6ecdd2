package garvora.user.beauty;

/**
 * The offset the guarded wrappers check. It is negative, so the wrappers that want a negative
 * offset act.
 */
public class OffsetTable {
    private static final int OFFSET = -1;

    public static int offset() { return OFFSET; }
}
