/*
 * Stand-in for the native-protection runtime's class-init hooks. Each hook does nothing: the
 * protected classes run their own Java bodies.
 */
package wsprotect.hidden;

public class Hidden0 {
    public static void special_clinit_0_20(Class<?> clazz) {
    }

    public static void special_clinit_1_290(Class<?> clazz) {
    }

    public static void special_clinit_2_150(Class<?> clazz) {
    }

    public static void special_clinit_3_220(Class<?> clazz) {
    }

    public static void special_clinit_4_00(Class<?> clazz) {
    }

    public static void special_clinit_5_00(Class<?> clazz) {
    }

    public static void special_clinit_6_00(Class<?> clazz) {
    }
}
