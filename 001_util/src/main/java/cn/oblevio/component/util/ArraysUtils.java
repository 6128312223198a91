package cn.oblevio.component.util;

/**
 * Array帮助类
 *
 */
public class ArraysUtils {
    /**
     * 判断val值是否在arrs中
     *
     * @param <T>
     * @param val
     * @param arrs
     * @return
     */
    public static <T> boolean valueIn(T val, T[] arrs) {
        // A null or empty array never contains the value, so this returns false.
        if (arrs == null || arrs.length <= 0)
            return false;

        for (T t : arrs) {
            if (t == null ? val == null : t.equals(val))
                return true;
        }

        return false;
    }

}
