package garvora.user.beauty;

/**
 * The register value the guarded wrappers check. It is positive, so they act.
 */
public class IntRegister {
    private static final int VALUE = 1;

    public static int value() { return VALUE; }
}
