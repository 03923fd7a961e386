package com.seldenix.apps;

import android.graphics.PointF;

public final class VectorPointF extends PointF
{

    public VectorPointF()
    {
    }

    // Angle in degrees from the first vector to the second; both are normalized in place.
    public static float angleBetween(VectorPointF vectorpointf, VectorPointF vectorpointf1)
    {
        vectorpointf.normalize();
        vectorpointf1.normalize();
        double d = vectorpointf1.y;
        double d1 = vectorpointf1.x;
        // The result is not wrapped and lies between -360 and 360; from (1, 0) to (0, 1) gives 90.
        double d2 = Math.atan2(vectorpointf.y, vectorpointf.x);
        // radians to degrees
        return (float)(57.29577951308232 * (Math.atan2(d, d1) - d2));
    }

    private void normalize()
    {
        // A zero-length vector divides by zero and yields NaN, so the angle is NaN too.
        float f = (float)Math.sqrt(x * x + y * y);
        x = x / f;
        y = y / f;
    }
}
