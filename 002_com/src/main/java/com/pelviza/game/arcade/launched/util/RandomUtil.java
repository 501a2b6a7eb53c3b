package com.pelviza.game.arcade.launched.util;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.Random;

public final class RandomUtil {

    public static int randomIntInRange(final int min, final int max) {
        int iMin = min;
        int iMax = max;
        int randval = iMin;
        if (iMin == iMax) {
            randval = iMin;
        } else if (iMax < iMin) {
            int temp = iMax;
            iMax = iMin;
            iMin = temp;
        }
        // Reversed bounds are swapped first. With equal bounds every draw still returns min. If no
        // draw passes the check in 500 tries, the last one is returned.
        for (int i = 0; i < 500; i++) {
            // Adding .5 before rounding down makes both ends reachable. For example, min 2 and
            // max 5 draw from [2.5, 5.5), giving 2 to 5. The end values come up half as often as
            // the inner ones.
            randval = (int) Math.floor((iMax - iMin) * Math.random() + .5 + iMin);
            if (randval >= iMin && randval <= iMax) {
                break;
            }
        }
        return randval;
    }

    public static float randomFloat(final float min, final float max) {
        float iMin = min;
        float iMax = max;
        float randval = iMin;
        if (iMin == iMax) {
            randval = iMin;
        } else if (iMax < iMin) {
            float temp = iMax;
            iMax = iMin;
            iMin = temp;
        }
        // retry until the value falls inside [iMin, iMax]
        for (int i = 0; i < 500; i++) {
            // The draw is in [min, max), so equal bounds give min. For example, min 0 and max 1
            // draw from [0, 1).
            randval = (float) ((iMax - iMin) * Math.random() + iMin);
            if (randval >= iMin && randval <= iMax) {
                break;
            }
        }
        return randval;
    }

    /**
     * Gives the number of whole steps from current to target, truncated toward zero. For example,
     * current 0, target 10 and step 3 give 3. When target equals start, it gives start / step
     * instead.
     */
    public static int stepCount(final float start, float current, final float step, final float target) {
        if (target == start) {
            return (int) (start / step);
        }
        if (current == target) {
            return 0;
        }
        return (int) ((target - current) / step);
    }

    /**
     * The result is in [0, n). n must be positive or nextInt throws.
     */
    public static int randomInt(final int n) {
        Random random = new Random();
        return random.nextInt(n);
    }

    /**
     * This is a direct buffer in native byte order, 4 bytes per float, as OpenGL pointer calls
     * expect. Only the float view's position moves, so the returned buffer stays at position 0.
     */
    public static ByteBuffer toFloatBuffer(final float[] values) {
        ByteBuffer buffer = ByteBuffer.allocateDirect(values.length * 4);
        buffer.order(ByteOrder.nativeOrder());
        FloatBuffer fb = buffer.asFloatBuffer();
        fb.put(values);
        return buffer;
    }

}
