package com.seldenix.apps;

import android.graphics.PointF;

public final class VectorPointF extends PointF
{

    public VectorPointF()
    {
    }

    // Angle in degrees from the first vector to the second; both are normalized in place.
    public static float angleBetween(VectorPointF from, VectorPointF to)
    {
        from.normalize();
        to.normalize();
        // The result is not wrapped and lies between -360 and 360; from (1, 0) to (0, 1) gives 90.
        // radians to degrees
        return (float)(57.29577951308232 * (Math.atan2(to.y, to.x) - Math.atan2(from.y, from.x)));
    }

    private void normalize()
    {
        // A zero-length vector divides by zero and yields NaN, so the angle is NaN too.
        float length = (float)Math.sqrt(x * x + y * y);
        x = x / length;
        y = y / length;
    }
}
