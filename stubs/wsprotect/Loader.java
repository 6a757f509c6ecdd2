/*
 * Stand-in for the native-protection runtime. It registers nothing: the protected classes run
 * their own Java bodies.
 */
package wsprotect;

public class Loader {
    public static void registerNativesForClass(int index, Class<?> clazz) {
    }
}
