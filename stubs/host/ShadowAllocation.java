package host;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.RenderScript;
import android.renderscript.Type;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.util.reflector.Static;

/**
 * Host stand-in: under Robolectric no RenderScript kernel runs, so each allocation keeps its
 * pixels here (ARGB ints, row by row) for the intrinsic shadows beside it to read and write.
 */
@Implements(Allocation.class)
public class ShadowAllocation {
    int width;
    int height;
    int[] pixels;

    @Implementation
    protected static Allocation createFromBitmap(RenderScript rs, Bitmap bitmap) {
        Allocation allocation = reflector(AllocationReflector.class).createFromBitmap(rs, bitmap);
        ShadowAllocation shadow = Shadow.extract(allocation);
        shadow.setSize(bitmap.getWidth(), bitmap.getHeight());
        bitmap.getPixels(shadow.pixels, 0, shadow.width, 0, 0, shadow.width, shadow.height);
        return allocation;
    }

    @Implementation
    protected static Allocation createTyped(RenderScript rs, Type type) {
        Allocation allocation = reflector(AllocationReflector.class).createTyped(rs, type);
        ((ShadowAllocation) Shadow.extract(allocation)).setSize(type.getX(), type.getY());
        return allocation;
    }

    @Implementation
    protected void copyTo(Bitmap bitmap) {
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
    }

    void setSize(int width, int height) {
        this.width = width;
        this.height = height;
        pixels = new int[width * height];
    }

    /** The pixel at x, y; outside the edges the nearest edge pixel repeats. */
    int pixel(int x, int y) {
        return pixels[Math.max(0, Math.min(height - 1, y)) * width + Math.max(0, Math.min(width - 1, x))];
    }

    /** Channel c (0 red, 1 green, 2 blue, 3 alpha) of an ARGB pixel, 0 to 255. */
    static int channel(int argb, int c) {
        return c == 3 ? argb >>> 24 : (argb >> (16 - 8 * c)) & 0xFF;
    }

    /** The ARGB pixel of four channel values in channel order, each rounded and clamped to 0..255. */
    static int pack(float[] channels) {
        int argb = 0;
        for (int c = 0; c < 4; c++) {
            int value = Math.max(0, Math.min(255, Math.round(channels[c])));
            argb |= c == 3 ? value << 24 : value << (16 - 8 * c);
        }
        return argb;
    }

    /**
     * Writes into out the kernel (kernelWidth x kernelHeight weights, row by row, centred on each
     * pixel) applied to every channel of in.
     */
    static void convolve(ShadowAllocation in, ShadowAllocation out, float[] kernel, int kernelWidth, int kernelHeight) {
        for (int y = 0; y < in.height; y++) {
            for (int x = 0; x < in.width; x++) {
                float[] sum = new float[4];
                for (int ky = 0; ky < kernelHeight; ky++) {
                    for (int kx = 0; kx < kernelWidth; kx++) {
                        int source = in.pixel(x + kx - kernelWidth / 2, y + ky - kernelHeight / 2);
                        for (int c = 0; c < 4; c++) {
                            sum[c] += channel(source, c) * kernel[ky * kernelWidth + kx];
                        }
                    }
                }
                out.pixels[y * in.width + x] = pack(sum);
            }
        }
    }

    @ForType(Allocation.class)
    interface AllocationReflector {
        @Static
        @Direct
        Allocation createFromBitmap(RenderScript rs, Bitmap bitmap);

        @Static
        @Direct
        Allocation createTyped(RenderScript rs, Type type);
    }
}
