package b.b.b.b.a;

/**
 * Stand-in for the design library's animation helper: a is the value between start and end at
 * the given fraction of the way.
 */
public class a_2 {
    public static int a(int start, int end, float fraction) {
        return start + Math.round(fraction * (end - start));
    }
}
