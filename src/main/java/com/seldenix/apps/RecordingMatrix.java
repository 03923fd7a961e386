package com.seldenix.apps;

import android.graphics.Matrix;
import android.os.Bundle;

import java.util.ArrayList;

@SuppressWarnings
(
        {"unchecked"}
)
public final class RecordingMatrix extends Matrix
{

    public ArrayList<MatrixAction> actions;

    public RecordingMatrix()
    {
        actions = new ArrayList<>();
    }

    // Reads action types from SAVE_MATRIX_ACTIONS0_n and parameters from SAVE_MATRIX_PARAMETERS0_n
    // for n = 0, 1, 2 and so on. It stops at the first missing or negative type, so any gap ends
    // the list.
    public static RecordingMatrix restore(RecordingMatrix recordingmatrix, Bundle bundle, float f, float f1)
    {
        int i;
        ArrayList arraylist;
        ArrayList arraylist1;
        for (arraylist1 = new ArrayList(), arraylist = new ArrayList(), i = bundle.getInt((new StringBuilder("SAVE_MATRIX_ACTIONS0_")).append(0).toString(), -1); i >= 0; i = bundle.getInt((new StringBuilder("SAVE_MATRIX_ACTIONS0_")).append(0 + arraylist1.size()).toString(), -1))
        {
            arraylist1.add(Integer.valueOf(i));
            arraylist.add(bundle.getFloatArray((new StringBuilder("SAVE_MATRIX_PARAMETERS0_")).append(arraylist1.size() - 1).toString()));
        }

        // Actions are replayed onto the given matrix, on top of whatever it already holds.
        return replay(recordingmatrix, arraylist1, arraylist, f, f1);
    }

    // Re-applies recorded actions; coordinates are scaled by f horizontally and f1 vertically.
    private static RecordingMatrix replay(RecordingMatrix recordingmatrix, ArrayList arraylist, ArrayList arraylist1, float f, float f1)
    {
        // A null matrix or mismatched lists yield a new identity matrix instead.
        if (recordingmatrix != null && arraylist.size() == arraylist1.size())
        {
            int i = arraylist.size();
            for (int k = 0; k < i; k++)
            {
                // Replay goes through the overriding methods, so each action is recorded again.
                int j = ((Integer)arraylist.get(k)).intValue();
                float af[] = (float[])arraylist1.get(k);
                // Null parameters, wrong array lengths and unknown types are skipped silently.
                if (af == null)
                {
                    continue;
                }
                switch (j)
                {
                case 0:
                    if (af.length == 2)
                    {
                        // Translations and pivots are scaled, but scale factors and angles are
                        // not. Example: a translate of (10, 20) with f 2 and f1 0.5 becomes (20,
                        // 10).
                        recordingmatrix.postTranslate(af[0] * f, af[1] * f1);
                    }
                    break;

                case 1:
                    if (af.length == 4)
                    {
                        recordingmatrix.postScale(af[0], af[1], af[2] * f, af[3] * f1);
                    }
                    break;

                case 2:
                    if (af.length == 2)
                    {
                        recordingmatrix.postScale(af[0], af[1]);
                    }
                    break;

                case 3:
                    if (af.length == 3)
                    {
                        recordingmatrix.postRotate(af[0], af[1] * f, af[2] * f1);
                    }
                    break;

                case 4:
                    if (af.length == 1)
                    {
                        recordingmatrix.postRotate(af[0]);
                    }
                    break;

                case 5:
                    if (af.length == 2)
                    {
                        recordingmatrix.preTranslate(af[0] * f, af[1] * f1);
                    }
                    break;

                case 6:
                    if (af.length == 4)
                    {
                        recordingmatrix.preScale(af[0], af[1], af[2] * f, af[3] * f1);
                    }
                    break;

                case 7:
                    if (af.length == 2)
                    {
                        recordingmatrix.preScale(af[0], af[1]);
                    }
                    break;

                case 8:
                    if (af.length == 3)
                    {
                        recordingmatrix.preRotate(af[0], af[1] * f, af[2] * f1);
                    }
                    break;

                case 9:
                    if (af.length == 1)
                    {
                        recordingmatrix.preRotate(af[0]);
                    }
                    break;

                default:
                    break;
                }
            }
        } else
        {
            recordingmatrix = new RecordingMatrix();
        }
        return recordingmatrix;
    }

    @Override
    public final boolean postRotate(float f)
    {
        (actions).add
                (new MatrixAction(4, new float[]{f}));
        return super.postRotate(f);
    }

    @Override
    public final boolean postRotate(float f, float f1, float f2)
    {
        (actions).add
                (new MatrixAction(3, new float[]{f, f1, f2
                }));
        return super.postRotate(f, f1, f2);
    }

    @Override
    public final boolean postScale(float f, float f1)
    {
        (actions).add
                (new MatrixAction(2, new float[]{f, f1
                }));
        return super.postScale(f, f1);
    }

    @Override
    public final boolean postScale(float f, float f1, float f2, float f3)
    {
        (actions).add
                (new MatrixAction(1, new float[]{f, f1, f2, f3
                }));
        return super.postScale(f, f1, f2, f3);
    }

    @Override
    public final boolean postTranslate(float f, float f1)
    {
        (actions).add
                (new MatrixAction(0, new float[]{f, f1
                }));
        return super.postTranslate(f, f1);
    }

    @Override
    public final boolean preRotate(float f)
    {
        (actions).add
                (new MatrixAction(9, new float[]{f}));
        return super.preRotate(f);
    }

    @Override
    public final boolean preRotate(float f, float f1, float f2)
    {
        (actions).add
                (new MatrixAction(8, new float[]{f, f1, f2
                }));
        return super.preRotate(f, f1, f2);
    }

    @Override
    public final boolean preScale(float f, float f1)
    {
        (actions).add
                (new MatrixAction(7, new float[]{f, f1
                }));
        return super.preScale(f, f1);
    }

    @Override
    public final boolean preScale(float f, float f1, float f2, float f3)
    {
        (actions).add
                (new MatrixAction(6, new float[]{f, f1, f2, f3
                }));
        return super.preScale(f, f1, f2, f3);
    }

    @Override
    public final boolean preTranslate(float f, float f1)
    {
        (actions).add
                (new MatrixAction(5, new float[]{f, f1
                }));
        return super.preTranslate(f, f1);
    }

    @Override
    public final void reset()
    {
        // Clearing keeps the log empty, in step with the identity matrix.
        actions.clear();
        super.reset();
    }

    @Override
    public final void set(Matrix matrix)
    {
        // Only another RecordingMatrix can be copied, since a plain Matrix has no action log to
        // take over.
        if (!(matrix instanceof RecordingMatrix))
        {
            throw new UnsupportedOperationException();
        }
        RecordingMatrix recordingmatrix = (RecordingMatrix)matrix;
        if (actions != null)
        {
            actions.clear();
            // The action objects themselves are shared with the source, not copied.
            actions.addAll(recordingmatrix.actions);
        }
        super.set(matrix);
    }

    @Override
    public final void setValues(float af[])
    {
        // Raw values cannot be expressed as recorded actions, so this always throws.
        throw new UnsupportedOperationException();
    }

    // A recorded matrix call: type 0-4 are post operations, 5-9 the matching pre operations.
    public static final class MatrixAction
    {

        public int type;
        public float values[];

        public MatrixAction(int i, float af[])
        {
            type = i;
            values = af;
        }
    }

}
