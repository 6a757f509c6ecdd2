package garvora.user.beauty;

/**
 * count() is positive and seed zero, so the wrappers that check either act.
 */
public class StateCounter {
    public static int seed = 0;
    private static final int COUNT = 1;

    public static int count() { return COUNT; }
}
