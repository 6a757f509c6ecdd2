/*
 * Stand-in for the native-protection runtime. It registers nothing: the project's former native
 * methods have Java bodies in their own classes.
 */
package wsprotect;

public class Loader {
    public static void registerNativesForClass(int index, Class<?> clazz) {
    }
}
