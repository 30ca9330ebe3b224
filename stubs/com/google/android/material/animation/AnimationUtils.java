package com.google.android.material.animation;

/**
 * Stand-in for the design library's animation helper: lerp is the value between start and end at
 * the given fraction of the way.
 */
public class AnimationUtils {
    public static int lerp(int start, int end, float fraction) {
        return start + Math.round(fraction * (end - start));
    }
}
