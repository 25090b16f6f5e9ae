/*
 * Static helpers for a Location's bearing, speed and vertical accuracy. Getters, has-checks and
 * setters call the matching Location methods directly. The three clear methods instead edit a byte
 * mask on the location through the object returned by c1.a_2.g(). Each one reads the byte, ANDs it
 * with the complement of one bit value, and writes the result back. Reflection failures are
 * rethrown as linkage errors, with the original exception as their cause.
 */
package app.location;

import android.location.Location;

public abstract class LocationAccuracyHelper {
    public static float getBearingAccuracyDegrees(Location location) {
        return location.getBearingAccuracyDegrees();
    }

    public static float getSpeedAccuracyMetersPerSecond(Location location) {
        return location.getSpeedAccuracyMetersPerSecond();
    }

    public static float getVerticalAccuracyMeters(Location location) {
        return location.getVerticalAccuracyMeters();
    }

    public static boolean hasBearingAccuracy(Location location) {
        return location.hasBearingAccuracy();
    }

    public static boolean hasSpeedAccuracy(Location location) {
        return location.hasSpeedAccuracy();
    }

    public static boolean hasVerticalAccuracy(Location location) {
        return location.hasVerticalAccuracy();
    }

    // Clears the bearing-accuracy bit in the location's private field mask.
    public static void clearBearingAccuracyFlag(Location location) {
        try {
            // Worked case: a mask of 0b0111 and an h() value of 0b0010 give 0b0111 & ~0b0010 =
            // 0b0101. The cast back to byte drops the high bits that ~ sets in the int result.
            byte mask = (byte) (c1.a_2.g().getByte(location) & ~c1.a_2.h());
            c1.a_2.g().setByte(location, mask);
        } catch (IllegalAccessException e) {
            Error error = new IllegalAccessError();
            error.initCause(e);
            throw error;
        } catch (NoSuchFieldException e2) {
            Error error = new NoSuchFieldError();
            error.initCause(e2);
            throw error;
        }
    }

    // Clears the speed-accuracy bit in the location's private field mask.
    public static void clearSpeedAccuracyFlag(Location location) {
        try {
            // Same read, mask and write sequence as the bearing case, using the bit value from
            // i().
            byte mask = (byte) (c1.a_2.g().getByte(location) & ~c1.a_2.i());
            c1.a_2.g().setByte(location, mask);
        } catch (IllegalAccessException e) {
            Error error = new IllegalAccessError();
            error.initCause(e);
            throw error;
        } catch (NoSuchFieldException e2) {
            Error error = new NoSuchFieldError();
            error.initCause(e2);
            throw error;
        }
    }

    // Clears the vertical-accuracy bit in the location's private field mask.
    public static void clearVerticalAccuracyFlag(Location location) {
        try {
            byte mask = (byte) (c1.a_2.g().getByte(location) & ~c1.a_2.j());
            c1.a_2.g().setByte(location, mask);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            Error error = new IllegalAccessError();
            error.initCause(e);
            throw error;
        }
    }

    /**
     * The setters forward to Location unchanged, with no range check on the value.
     */
    public static void setBearingAccuracyDegrees(Location location, float f) {
        location.setBearingAccuracyDegrees(f);
    }

    public static void setSpeedAccuracyMetersPerSecond(Location location, float f) {
        location.setSpeedAccuracyMetersPerSecond(f);
    }

    public static void setVerticalAccuracyMeters(Location location, float f) {
        location.setVerticalAccuracyMeters(f);
    }
}
