package cpw.mods.fml.relauncher;

import java.lang.reflect.Method;
import java.util.Arrays;

/**
 * Stand-in for FML's reflection helper: finds a method under the first of several names.
 */
public class ReflectionHelper {
    public static <E> Method findMethod(Class<? super E> clazz, E instance, String[] names, Class<?>... params) {
        for (String name : names) {
            try {
                Method m = clazz.getDeclaredMethod(name, params);
                m.setAccessible(true);
                return m;
            } catch (NoSuchMethodException e) {
                // try the next name
            }
        }
        throw new RuntimeException("None of " + Arrays.toString(names) + " in " + clazz.getName());
    }
}
