/*
 * Extends android.graphics.Matrix so that every pre or post translate, scale and rotate call is
 * logged as a MatrixAction with a numeric type before it is applied. The transform can then be
 * saved as a list of operations and rebuilt later, optionally at a different size. restore reads
 * types and parameters from a Bundle under indexed keys, and replay applies them in order through
 * the overridden methods, which record them again. reset clears the log and set copies another
 * RecordingMatrix's log. Passing any other Matrix to set, or calling setValues, throws
 * UnsupportedOperationException, so the log keeps describing the matrix.
 */
package com.seldenix.apps;

import android.graphics.Matrix;
import android.os.Bundle;

import java.util.ArrayList;

public final class RecordingMatrix extends Matrix
{

    /**
     * Operations in call order; public, so code that saves state can read it directly.
     */
    public ArrayList<MatrixAction> actions;

    public RecordingMatrix()
    {
        actions = new ArrayList<>();
    }

    /**
     * Rebuilds onto matrix the actions stored in bundle, scaling coordinates by scaleX and scaleY.
     */
    public static RecordingMatrix restore(RecordingMatrix matrix, Bundle bundle, float scaleX, float scaleY)
    {
        ArrayList<Integer> types = new ArrayList<>();
        ArrayList<float[]> parameters = new ArrayList<>();
        // The first read uses index 0, and each later read uses types.size(), which after k
        // entries is the next index k. For example, with keys for 0 and 1 present and 2 missing,
        // getInt returns the -1 default for index 2 and the loop stops after two actions.
        for (int type = bundle.getInt("SAVE_MATRIX_ACTIONS0_0", -1); type >= 0;
             type = bundle.getInt("SAVE_MATRIX_ACTIONS0_" + types.size(), -1))
        {
            types.add(type);
            // types.size() - 1 is the index just added, so each parameter array pairs with its
            // type; a missing array is stored as null and skipped on replay.
            parameters.add(bundle.getFloatArray("SAVE_MATRIX_PARAMETERS0_" + (types.size() - 1)));
        }

        return replay(matrix, types, parameters, scaleX, scaleY);
    }

    // Re-applies recorded actions; coordinates are scaled by scaleX horizontally and scaleY
    // vertically.
    private static RecordingMatrix replay(RecordingMatrix matrix, ArrayList<Integer> types, ArrayList<float[]> parameters, float scaleX, float scaleY)
    {
        // A null matrix, or type and parameter lists of different lengths, returns a fresh empty
        // RecordingMatrix instead of replaying anything.
        if (matrix != null && types.size() == parameters.size())
        {
            int count = types.size();
            for (int k = 0; k < count; k++)
            {
                int type = types.get(k);
                float[] values = parameters.get(k);
                // Entries with no array, or with the wrong array length for their type, are
                // skipped without stopping the loop.
                if (values == null)
                {
                    continue;
                }
                // The calls go through this class's overrides, so each replayed action is appended
                // to matrix.actions. A matrix that already holds actions keeps them, and the
                // replayed ones compose with its current transform.
                switch (type)
                {
                case 0:
                    if (values.length == 2)
                    {
                        // Translations and pivots are scaled, but scale factors and angles are
                        // not. Example: a translate of (10, 20) with scaleX 2 and scaleY 0.5
                        // becomes (20, 10).
                        matrix.postTranslate(values[0] * scaleX, values[1] * scaleY);
                    }
                    break;

                case 1:
                    if (values.length == 4)
                    {
                        // Only the pivot is scaled: (2, 2, 100, 50) with scaleX and scaleY of 0.5
                        // becomes a scale of 2 about (50, 25).
                        matrix.postScale(values[0], values[1], values[2] * scaleX, values[3] * scaleY);
                    }
                    break;

                case 2:
                    if (values.length == 2)
                    {
                        matrix.postScale(values[0], values[1]);
                    }
                    break;

                case 3:
                    if (values.length == 3)
                    {
                        // The angle is kept and only the pivot is moved by the scale factors.
                        matrix.postRotate(values[0], values[1] * scaleX, values[2] * scaleY);
                    }
                    break;

                case 4:
                    if (values.length == 1)
                    {
                        matrix.postRotate(values[0]);
                    }
                    break;

                case 5:
                    if (values.length == 2)
                    {
                        // The pre cases mirror the post ones: type n + 5 is the pre form of type
                        // n, scaled the same way.
                        matrix.preTranslate(values[0] * scaleX, values[1] * scaleY);
                    }
                    break;

                case 6:
                    if (values.length == 4)
                    {
                        matrix.preScale(values[0], values[1], values[2] * scaleX, values[3] * scaleY);
                    }
                    break;

                case 7:
                    if (values.length == 2)
                    {
                        matrix.preScale(values[0], values[1]);
                    }
                    break;

                case 8:
                    if (values.length == 3)
                    {
                        matrix.preRotate(values[0], values[1] * scaleX, values[2] * scaleY);
                    }
                    break;

                case 9:
                    if (values.length == 1)
                    {
                        matrix.preRotate(values[0]);
                    }
                    break;

                default:
                    break;
                }
            }
        } else
        {
            matrix = new RecordingMatrix();
        }
        return matrix;
    }

    /**
     * Each override appends one MatrixAction whose type and array length match what replay
     * expects, here type 4 with one value. It then applies the operation through Matrix and
     * returns Matrix's result.
     */
    @Override
    public final boolean postRotate(float degrees)
    {
        actions.add(new MatrixAction(4, new float[]{degrees}));
        return super.postRotate(degrees);
    }

    @Override
    public final boolean postRotate(float degrees, float px, float py)
    {
        actions.add(new MatrixAction(3, new float[]{degrees, px, py}));
        return super.postRotate(degrees, px, py);
    }

    @Override
    public final boolean postScale(float sx, float sy)
    {
        actions.add(new MatrixAction(2, new float[]{sx, sy}));
        return super.postScale(sx, sy);
    }

    @Override
    public final boolean postScale(float sx, float sy, float px, float py)
    {
        actions.add(new MatrixAction(1, new float[]{sx, sy, px, py}));
        return super.postScale(sx, sy, px, py);
    }

    @Override
    public final boolean postTranslate(float dx, float dy)
    {
        actions.add(new MatrixAction(0, new float[]{dx, dy}));
        return super.postTranslate(dx, dy);
    }

    @Override
    public final boolean preRotate(float degrees)
    {
        actions.add(new MatrixAction(9, new float[]{degrees}));
        return super.preRotate(degrees);
    }

    @Override
    public final boolean preRotate(float degrees, float px, float py)
    {
        actions.add(new MatrixAction(8, new float[]{degrees, px, py}));
        return super.preRotate(degrees, px, py);
    }

    @Override
    public final boolean preScale(float sx, float sy)
    {
        actions.add(new MatrixAction(7, new float[]{sx, sy}));
        return super.preScale(sx, sy);
    }

    @Override
    public final boolean preScale(float sx, float sy, float px, float py)
    {
        actions.add(new MatrixAction(6, new float[]{sx, sy, px, py}));
        return super.preScale(sx, sy, px, py);
    }

    @Override
    public final boolean preTranslate(float dx, float dy)
    {
        actions.add(new MatrixAction(5, new float[]{dx, dy}));
        return super.preTranslate(dx, dy);
    }

    @Override
    public final void reset()
    {
        // Clearing the log keeps it in step with the identity matrix that reset produces.
        actions.clear();
        super.reset();
    }

    @Override
    public final void set(Matrix matrix)
    {
        // Only a RecordingMatrix carries a log to copy, so any other Matrix is refused.
        if (!(matrix instanceof RecordingMatrix))
        {
            throw new UnsupportedOperationException();
        }
        RecordingMatrix source = (RecordingMatrix)matrix;
        if (actions != null)
        {
            actions.clear();
            // The log is replaced, not merged. Both lists then refer to the same MatrixAction
            // objects, because addAll copies references.
            actions.addAll(source.actions);
        }
        super.set(matrix);
    }

    @Override
    public final void setValues(float[] values)
    {
        // Raw values cannot be written as recorded actions, so this always throws.
        throw new UnsupportedOperationException();
    }

    // A recorded matrix call: type 0-4 are post operations, 5-9 the matching pre operations.
    public static final class MatrixAction
    {

        public int type;
        public float[] values;

        public MatrixAction(int type, float[] values)
        {
            this.type = type;
            this.values = values;
        }
    }

}
