/*
 * Converts degrees to radians by multiplying by pi over 180.
 */
package app.o.math;

public class AngleUtil
{
    public static float toRadians(final float angle)
    {
        return angle * 0.017453292F;
    }
}
