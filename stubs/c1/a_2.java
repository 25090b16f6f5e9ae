// Stand-in: androidx.core.location.LocationCompat's package-private reflective helpers
// (getFieldsMaskField, getHasBearingAccuracyMask, getHasSpeedAccuracyMask,
// getHasVerticalAccuracyMask), which the copy app.location.LocationAccuracyHelper calls as g, h, i
// and j. Called members only, with the library's behaviour.
package c1;

import android.location.Location;

import java.lang.reflect.Field;

public final class a_2 {
    private static Field fieldsMask;
    private static Integer bearingMask;
    private static Integer speedMask;
    private static Integer verticalMask;

    private a_2() {
    }

    /** getFieldsMaskField: Location's private mFieldsMask. */
    public static Field g() throws NoSuchFieldException {
        if (fieldsMask == null) {
            fieldsMask = Location.class.getDeclaredField("mFieldsMask");
            fieldsMask.setAccessible(true);
        }
        return fieldsMask;
    }

    /** getHasBearingAccuracyMask. */
    public static int h() throws NoSuchFieldException, IllegalAccessException {
        if (bearingMask == null) {
            bearingMask = mask("HAS_BEARING_ACCURACY_MASK");
        }
        return bearingMask;
    }

    /** getHasSpeedAccuracyMask. */
    public static int i() throws NoSuchFieldException, IllegalAccessException {
        if (speedMask == null) {
            speedMask = mask("HAS_SPEED_ACCURACY_MASK");
        }
        return speedMask;
    }

    /** getHasVerticalAccuracyMask. */
    public static int j() throws NoSuchFieldException, IllegalAccessException {
        if (verticalMask == null) {
            verticalMask = mask("HAS_VERTICAL_ACCURACY_MASK");
        }
        return verticalMask;
    }

    private static int mask(String name) throws NoSuchFieldException, IllegalAccessException {
        Field field = Location.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.getInt(null);
    }
}
