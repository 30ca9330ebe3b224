/*
 * Turns a source bitmap into one of many filtered bitmaps chosen by an integer position. Positions
 * 0 to 9 run a four-step pipeline: desaturate, invert, blur, then blend the blurred negative over
 * the desaturated image. Each step's result is kept in a public field, and these results are
 * scaled so the longer side is 500 pixels. Positions 10 to 25 run a single RenderScript
 * colour-matrix or 3x3 convolution intrinsic on the full-size source. Any other position returns
 * the source itself. The context and source bitmap come from a FilterSource at construction and
 * are used by every filtering path.
 */
package image.filter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.Matrix4f;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.renderscript.ScriptIntrinsicColorMatrix;
import android.renderscript.ScriptIntrinsicConvolve3x3;

import java.nio.Buffer;
import java.nio.IntBuffer;

/**
 * An instance keeps mutable state between calls, so the public result fields reflect only the most
 * recent render call that set them.
 */
public class ImageFilter
{
    /**
     * RenderScript.create is given this context on every RenderScript path, including the blur
     * step of positions 0 to 9.
     */
    public Context context;
    /**
     * Read by every position; each filter draws or copies into a new bitmap rather than writing
     * into this one.
     */
    public Bitmap sourceBitmap;
    /**
     * These four fields are set by cases 10-25 and replaced on every such call. The context, and
     * with it the allocations, is destroyed once the output is copied into outputBitmap.
     */
    public RenderScript renderScript;
    public Bitmap outputBitmap;
    public Allocation inputAllocation;
    public Allocation outputAllocation;
    /**
     * Intermediate results of positions 0 to 9, overwritten on each such call: adjusted is the
     * desaturated image, inverted its negative, blurred the blurred negative, and blended the
     * returned result. Positions 10 to 25 leave them untouched.
     */
    public Bitmap adjusted, inverted, blurred, blended;

    /**
     * Copies the two references out of the FilterSource, so later reassignment of the
     * FilterSource's fields does not reach this instance.
     */
    public ImageFilter(FilterSource filterSource, PlaceholderHolder filterHolder)
    {
        this.context = filterSource.context;
        this.sourceBitmap = filterSource.bitmap;
    }

    /**
     * Divides the top channel, shifted left, by the room left above the base channel. The shift
     * count is (int)(opac * 8) / 100, because the division binds tighter than the shift: opac 100
     * gives 800 / 100 = 8, a multiply by 256. With layer 50 and base 55 the result is 12800 / 200
     * = 64. With layer 100 and base 155 it is 25600 / 100 = 256, capped to 255. A base of 255
     * returns 255 directly, so the divisor is never zero.
     */
    public final int blendChannel(int layer, int base, float opac)
    {
              // clamp values and apply opacity
        return (int)((base == 255 ? base : Math.min(255.0f, ((long)layer << (int)(opac * 8) / 100) / (255.0f - base))));
    }


    /**
     * Picks a filter by pos. Positions 0 to 9 pass eta either directly or as 101 - eta, which
     * turns 1 into 100 and 100 into 1, so the same value raises one step while lowering another.
     * Positions 10 to 25 ignore eta.
     */
    public Bitmap render(int pos, int eta)
    {
        switch (pos)
        {
            // With eta 30 this gives saturation 71%, a negative keeping 30% of its alpha, a blur
            // at radius 25 (the largest), and a blend at full opacity.
            case 0:
                adjusted = desaturate(sourceBitmap, 101 - eta);
                inverted = invertBitmap(adjusted, eta);
                blurred = blurBitmap(inverted, 100);
                blended = blendBitmaps(blurred, adjusted, 100);
                return blended;
            // Only saturation follows eta here; the negative's alpha is cut to 1% and the blur
            // radius to 0.25.
            case 1:
                adjusted = desaturate(sourceBitmap, 101 - eta);
                inverted = invertBitmap(adjusted, 1);
                blurred = blurBitmap(inverted, 1);
                blended = blendBitmaps(blurred, adjusted, 100);
                return blended;
            // Full saturation; eta sets both the negative's alpha and the blur radius, so eta 40
            // gives 40% alpha and radius 10.
            case 2:
                adjusted = desaturate(sourceBitmap, 100);
                inverted = invertBitmap(adjusted, eta);
                blurred = blurBitmap(inverted, eta);
                blended = blendBitmaps(blurred, adjusted, 100);
                return blended;
            // Saturation and the negative's alpha both follow eta, in opposite directions, while
            // the blur stays at radius 0.25.
            case 3:
                adjusted = desaturate(sourceBitmap, 101 - eta);
                inverted = invertBitmap(adjusted, eta);
                blurred = blurBitmap(inverted, 1);
                blended = blendBitmaps(blurred, adjusted, 100);
                return blended;
            // The blur follows 101 - eta, so a higher eta sharpens while the negative becomes more
            // opaque: eta 80 gives 80% alpha and radius 5.25.
            case 4:
                adjusted = desaturate(sourceBitmap, 100);
                inverted = invertBitmap(adjusted, eta);
                blurred = blurBitmap(inverted, 101 - eta);
                blended = blendBitmaps(blurred, adjusted, 100);
                return blended;
            // A saturation of 1% leaves the image almost grey whatever eta is.
            case 5:
                adjusted = desaturate(sourceBitmap, 1);
                inverted = invertBitmap(adjusted, eta);
                blurred = blurBitmap(inverted, 100);
                blended = blendBitmaps(blurred, adjusted, 100);
                return blended;
            // eta 0 would give a blur radius of 0, which the blur rejects, so that call falls back
            // to the unblurred scaled negative.
            case 6:
                adjusted = desaturate(sourceBitmap, eta);
                inverted = invertBitmap(adjusted, eta);
                blurred = blurBitmap(inverted, eta);
                blended = blendBitmaps(blurred, adjusted, 100);
                return blended;
            // Full saturation with a near-minimal blur, so eta only changes how opaque the
            // negative is.
            case 7:
                adjusted = desaturate(sourceBitmap, 100);
                inverted = invertBitmap(adjusted, eta);
                blurred = blurBitmap(inverted, 1);
                blended = blendBitmaps(blurred, adjusted, 100);
                return blended;
            // eta drives both saturation and the negative's alpha; eta 0 gives a grey image and a
            // fully transparent negative.
            case 8:
                adjusted = desaturate(sourceBitmap, eta);
                inverted = invertBitmap(adjusted, eta);
                blurred = blurBitmap(inverted, 1);
                blended = blendBitmaps(blurred, adjusted, 100);
                return blended;
            // Only saturation follows eta; the negative keeps its full alpha and is blurred at the
            // largest radius.
            case 9:
                adjusted = desaturate(sourceBitmap, eta);
                inverted = invertBitmap(adjusted, 100);
                blurred = blurBitmap(inverted, 100);
                blended = blendBitmaps(blurred, adjusted, 100);
                return blended;
            case 10:
                // Each RenderScript case builds its own context, output bitmap and allocations,
                // and destroys the context once the output is copied.
                // The output allocation copies the input's type, so copyTo(outputBitmap) matches
                // its size and element. The intrinsics are created for U8_4, four 8-bit channels
                // per pixel, which matches an ARGB_8888 source.
                renderScript = RenderScript.create(context);
                outputBitmap = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), sourceBitmap.getConfig());
                inputAllocation = Allocation.createFromBitmap(renderScript, sourceBitmap);
                outputAllocation = Allocation.createTyped(renderScript, inputAllocation.getType());
                ScriptIntrinsicColorMatrix scriptIntrinsicColorMatrix = ScriptIntrinsicColorMatrix.create(renderScript, Element.U8_4(renderScript));
                float[] matrixArr = new float[]
                        {
                                -0.33f, -0.33f, -0.33f, 1.0f,
                                -0.59f, -0.59f, -0.59f, 1.0f,
                                -0.11f, -0.11f, -0.11f, 1.0f,
                                 1.0f,   1.0f,   1.0f,  1.0f
                        };
                Matrix4f matrixF = new Matrix4f(matrixArr);
                scriptIntrinsicColorMatrix.setColorMatrix(matrixF);
                scriptIntrinsicColorMatrix.forEach(inputAllocation, outputAllocation);
                outputAllocation.copyTo(outputBitmap);
                renderScript.destroy();
                return outputBitmap;
            case 11:
                renderScript = RenderScript.create(context);
                outputBitmap = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), sourceBitmap.getConfig());
                inputAllocation = Allocation.createFromBitmap(renderScript, sourceBitmap);
                outputAllocation = Allocation.createTyped(renderScript, inputAllocation.getType());
                scriptIntrinsicColorMatrix = ScriptIntrinsicColorMatrix.create(renderScript, Element.U8_4(renderScript));
                // Replaces any matrix with the library's luminance weights, so red, green and blue
                // all receive the same grey value while alpha is copied.
                scriptIntrinsicColorMatrix.setGreyscale();
                scriptIntrinsicColorMatrix.forEach(inputAllocation, outputAllocation);
                outputAllocation.copyTo(outputBitmap);
                renderScript.destroy();
                return outputBitmap;
            case 12:
                renderScript = RenderScript.create(context);
                outputBitmap = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), sourceBitmap.getConfig());
                inputAllocation = Allocation.createFromBitmap(renderScript, sourceBitmap);
                outputAllocation = Allocation.createTyped(renderScript, inputAllocation.getType());
                scriptIntrinsicColorMatrix = ScriptIntrinsicColorMatrix.create(renderScript, Element.U8_4(renderScript));
                // The matrix is diagonal, so each channel is only scaled by its own factor: red is
                // dropped, green kept at 78%, blue and alpha kept as they are. Input (200, 100,
                // 50) gives (0, 78, 50).
                matrixArr = new float[]
                        {
                                0f , 0f , 0f, 0.0f,
                                0f , 0.78f, 0f, 0.0f,
                                0f , 0f, 1f, 0.0f,
                                0.0f,  0.0f,  0.0f,  1.0f
                        };
                matrixF = new Matrix4f(matrixArr);
                scriptIntrinsicColorMatrix.setColorMatrix(matrixF);
                scriptIntrinsicColorMatrix.forEach(inputAllocation, outputAllocation);
                outputAllocation.copyTo(outputBitmap);
                renderScript.destroy();
                return outputBitmap;
            case 13:
                renderScript = RenderScript.create(context);
                outputBitmap = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), sourceBitmap.getConfig());
                inputAllocation = Allocation.createFromBitmap(renderScript, sourceBitmap);
                outputAllocation = Allocation.createTyped(renderScript, inputAllocation.getType());
                scriptIntrinsicColorMatrix = ScriptIntrinsicColorMatrix.create(renderScript, Element.U8_4(renderScript));
                // Diagonal scaling by 0.3, 0.65 and 0.49 with alpha kept, so input (200, 100, 50)
                // gives about (60, 65, 25).
                matrixArr = new float[]
                        {
                                0.3f , 0f , 0f, 0.0f,
                                0f , 0.65f, 0f, 0.0f,
                                0f , 0f, 0.49f, 0.0f,
                                0.0f,  0.0f,  0.0f,  1.0f
                        };
                matrixF = new Matrix4f(matrixArr);
                scriptIntrinsicColorMatrix.setColorMatrix(matrixF);
                scriptIntrinsicColorMatrix.forEach(inputAllocation, outputAllocation);
                outputAllocation.copyTo(outputBitmap);
                renderScript.destroy();
                return outputBitmap;
            case 14:
                renderScript = RenderScript.create(context);
                outputBitmap = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), sourceBitmap.getConfig());
                inputAllocation = Allocation.createFromBitmap(renderScript, sourceBitmap);
                outputAllocation = Allocation.createTyped(renderScript, inputAllocation.getType());
                scriptIntrinsicColorMatrix = ScriptIntrinsicColorMatrix.create(renderScript, Element.U8_4(renderScript));
                // The fourth row and column are (0, 0, 0, 1), so alpha passes through unchanged
                // and never feeds the colour channels. The same holds for positions 12, 13, 17,
                // 20, 21, 24 and 25.
                matrixArr = new float[]
                        {
                                -0.3597053f,  0.37725273f, 0.66384166f, 0.0f,
                                 1.5668082f,  0.45666820f, 1.12613920f, 0.0f,
                                -0.14710288f, 0.22607906f,-0.72998080f, 0.0f,
                                 0.0f,        0.0f,        0.0f,        1.0f
                        };
                matrixF = new Matrix4f(matrixArr);
                scriptIntrinsicColorMatrix.setColorMatrix(matrixF);
                scriptIntrinsicColorMatrix.forEach(inputAllocation, outputAllocation);
                outputAllocation.copyTo(outputBitmap);
                renderScript.destroy();
                return outputBitmap;
            case 15:
                renderScript = RenderScript.create(context);
                outputBitmap = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), sourceBitmap.getConfig());
                inputAllocation = Allocation.createFromBitmap(renderScript, sourceBitmap);
                outputAllocation = Allocation.createTyped(renderScript, inputAllocation.getType());
                scriptIntrinsicColorMatrix = ScriptIntrinsicColorMatrix.create(renderScript, Element.U8_4(renderScript));
                // Both the fourth row and the fourth column hold non-zero entries besides the
                // last, so alpha feeds the colour channels and is itself recomputed from them.
                matrixArr = new float[]
                        {
                                1.2f,  0.1f, 0.2f, 0.7f,
                                0.7f,  1f,   0f,  -0.5f,
                                -0.7f, 0.2f, 0.5f, 1.3f,
                                0f,   -0.1f, 0f,   0.9f
                        };
                matrixF = new Matrix4f(matrixArr);
                scriptIntrinsicColorMatrix.setColorMatrix(matrixF);
                scriptIntrinsicColorMatrix.forEach(inputAllocation, outputAllocation);
                outputAllocation.copyTo(outputBitmap);
                renderScript.destroy();
                return outputBitmap;
            case 16:
                renderScript = RenderScript.create(context);
                outputBitmap = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), sourceBitmap.getConfig());
                inputAllocation = Allocation.createFromBitmap(renderScript, sourceBitmap);
                outputAllocation = Allocation.createTyped(renderScript, inputAllocation.getType());
                scriptIntrinsicColorMatrix = ScriptIntrinsicColorMatrix.create(renderScript, Element.U8_4(renderScript));
                // 18 values; Matrix4f only takes the first 16
                matrixArr = new float[]
                        {
                                1.229946f,   0.020952377f, 0.38324407f, 0.0f,
                                0.45013890f, 1.18737420f, -0.10693325f,-0.34008488f,
                                0.13167344f, 1.06368920f,  0.0f,        0.0f,
                                0.0f,        0.0f,         11.91f,     11.91f,
                                11.91f,      0.0f
                        };
                matrixF = new Matrix4f(matrixArr);
                scriptIntrinsicColorMatrix.setColorMatrix(matrixF);
                scriptIntrinsicColorMatrix.forEach(inputAllocation, outputAllocation);
                outputAllocation.copyTo(outputBitmap);
                renderScript.destroy();
                return outputBitmap;
            case 17:
                renderScript = RenderScript.create(context);
                outputBitmap = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), sourceBitmap.getConfig());
                inputAllocation = Allocation.createFromBitmap(renderScript, sourceBitmap);
                outputAllocation = Allocation.createTyped(renderScript, inputAllocation.getType());
                scriptIntrinsicColorMatrix = ScriptIntrinsicColorMatrix.create(renderScript, Element.U8_4(renderScript));
                // Scales red, green and blue by 1.44 with alpha kept, so a channel of 100 becomes
                // 144, and any channel above 177 would pass 255.
                matrixArr = new float[]
                        {
                                1.44f, 0.00f, 0.00f, 0.0f,
                                0.00f, 1.44f, 0.00f, 0.0f,
                                0.00f, 0.00f, 1.44f, 0.0f,
                                0.0f,  0.0f,  0.0f,  1.0f
                        };
                matrixF = new Matrix4f(matrixArr);
                scriptIntrinsicColorMatrix.setColorMatrix(matrixF);
                scriptIntrinsicColorMatrix.forEach(inputAllocation, outputAllocation);
                outputAllocation.copyTo(outputBitmap);
                renderScript.destroy();
                return outputBitmap;
            case 18:
                renderScript = RenderScript.create(context);
                outputBitmap = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), sourceBitmap.getConfig());
                inputAllocation = Allocation.createFromBitmap(renderScript, sourceBitmap);
                outputAllocation = Allocation.createTyped(renderScript, inputAllocation.getType());
                scriptIntrinsicColorMatrix = ScriptIntrinsicColorMatrix.create(renderScript, Element.U8_4(renderScript));
                // Non-zero entries outside the colour block in the fourth row or column couple
                // alpha with the colour channels, unlike the matrices whose fourth row and column
                // are (0, 0, 0, 1).
                matrixArr = new float[]
                        {
                                -2f, -1f,  1f, -2f,
                                0f , -2f,  0f,  1f,
                                0f ,  0f, -1f,  1f,
                                0.0f,  0.0f,  0.0f,  1.0f
                        };
                matrixF = new Matrix4f(matrixArr);
                scriptIntrinsicColorMatrix.setColorMatrix(matrixF);
                scriptIntrinsicColorMatrix.forEach(inputAllocation, outputAllocation);
                outputAllocation.copyTo(outputBitmap);
                renderScript.destroy();
                return outputBitmap;
            case 19:
                renderScript = RenderScript.create(context);
                outputBitmap = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), sourceBitmap.getConfig());
                inputAllocation = Allocation.createFromBitmap(renderScript, sourceBitmap);
                outputAllocation = Allocation.createTyped(renderScript, inputAllocation.getType());
                scriptIntrinsicColorMatrix = ScriptIntrinsicColorMatrix.create(renderScript, Element.U8_4(renderScript));
                matrixArr = new float[]
                        {
                                1f,  0f,   0.1f, -0.1f,
                                0f,  1f,   0.2f, 0f,
                                0f,  0f,   1.3f,  0f,
                                0.0f,  0.0f,  0.0f,  1.0f
                        };
                matrixF = new Matrix4f(matrixArr);
                scriptIntrinsicColorMatrix.setColorMatrix(matrixF);
                scriptIntrinsicColorMatrix.forEach(inputAllocation, outputAllocation);
                outputAllocation.copyTo(outputBitmap);
                renderScript.destroy();
                return outputBitmap;
            case 20:
                renderScript = RenderScript.create(context);
                outputBitmap = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), sourceBitmap.getConfig());
                inputAllocation = Allocation.createFromBitmap(renderScript, sourceBitmap);
                outputAllocation = Allocation.createTyped(renderScript, inputAllocation.getType());
                scriptIntrinsicColorMatrix = ScriptIntrinsicColorMatrix.create(renderScript, Element.U8_4(renderScript));
                matrixArr = new float[]
                        {
                                1.728147f,  -0.41210500f, 0.541145f,  0f,
                                0.28937826f, 1.18835530f, -1.1763717f, 0f,
                                -1.0175253f, 0.22374965f, 1.6352267f,  0f,
                                0.0f,        0.0f,        0.0f,        1.0f
                        };
                matrixF = new Matrix4f(matrixArr);
                scriptIntrinsicColorMatrix.setColorMatrix(matrixF);
                scriptIntrinsicColorMatrix.forEach(inputAllocation, outputAllocation);
                outputAllocation.copyTo(outputBitmap);
                renderScript.destroy();
                return outputBitmap;
            case 21:
                renderScript = RenderScript.create(context);
                outputBitmap = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), sourceBitmap.getConfig());
                inputAllocation = Allocation.createFromBitmap(renderScript, sourceBitmap);
                outputAllocation = Allocation.createTyped(renderScript, inputAllocation.getType());
                scriptIntrinsicColorMatrix = ScriptIntrinsicColorMatrix.create(renderScript, Element.U8_4(renderScript));
                matrixArr = new float[]
                        {
                                0.3090f,0.4090f,0.3090f,0f,
                                0.6090f,0.3090f,0.4090f,0f,
                                0.4200f,0.4200f,0.2000f,0f,
                                0f,0f,0f,1f
                        };
                matrixF = new Matrix4f(matrixArr);
                scriptIntrinsicColorMatrix.setColorMatrix(matrixF);
                scriptIntrinsicColorMatrix.forEach(inputAllocation, outputAllocation);
                outputAllocation.copyTo(outputBitmap);
                renderScript.destroy();
                return outputBitmap;
            case 22:
                renderScript = RenderScript.create(context);
                outputBitmap = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), sourceBitmap.getConfig());
                inputAllocation = Allocation.createFromBitmap(renderScript, sourceBitmap);
                outputAllocation = Allocation.createTyped(renderScript, inputAllocation.getType());
                ScriptIntrinsicConvolve3x3 scriptIntrinsicConvolve3x3 = ScriptIntrinsicConvolve3x3.create(renderScript, Element.U8_4(renderScript));
                // The convolution reads each pixel's neighbours from the input set here, so
                // forEach below only takes the output.
                scriptIntrinsicConvolve3x3.setInput(inputAllocation);
                // Weights of one 3x3 neighbourhood, given row by row. They sum to -2 - 1 + 0 - 1 +
                // 1 + 1 + 0 + 1 + 2 = 1, so a flat area keeps its colour.
                float matrix[] = new float[]
                        {
                                -2,-1, 0,
                                -1, 1,1,
                                0,1,2
                        };
                scriptIntrinsicConvolve3x3.setCoefficients(matrix);
                scriptIntrinsicConvolve3x3.forEach(outputAllocation);
                outputAllocation.copyTo(outputBitmap);
                renderScript.destroy();
                return outputBitmap;
            case 23:
                renderScript = RenderScript.create(context);
                outputBitmap = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), sourceBitmap.getConfig());
                inputAllocation = Allocation.createFromBitmap(renderScript, sourceBitmap);
                outputAllocation = Allocation.createTyped(renderScript, inputAllocation.getType());
                scriptIntrinsicConvolve3x3 = ScriptIntrinsicConvolve3x3.create(renderScript, Element.U8_4(renderScript));
                scriptIntrinsicConvolve3x3.setInput(inputAllocation);
                // These weights sum to 1.7, so a flat area is brightened: a channel of 100 becomes
                // 170.
                matrix = new float[]
                        {
                                0.2f,0.3f,0.2f,
                                0.1f,0.1f,0.1f,
                                0.2f,0.3f,0.2f
                        };
                scriptIntrinsicConvolve3x3.setCoefficients(matrix);
                scriptIntrinsicConvolve3x3.forEach(outputAllocation);
                outputAllocation.copyTo(outputBitmap);
                renderScript.destroy();
                return outputBitmap;
            case 24:
                renderScript = RenderScript.create(context);
                outputBitmap = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), sourceBitmap.getConfig());
                inputAllocation = Allocation.createFromBitmap(renderScript, sourceBitmap);
                outputAllocation = Allocation.createTyped(renderScript, inputAllocation.getType());
                scriptIntrinsicColorMatrix = ScriptIntrinsicColorMatrix.create(renderScript, Element.U8_4(renderScript));
                matrixArr = new float[]
                        {
                                2.1027913f, -0.29821262f,  0.42128146f, 0f,
                                0.22289757f, 1.687012f,   -0.88342130f, 0f,
                                -0.7656889f, 0.17120072f,  2.02213980f, 0f,
                                0.0f,        0.0f,         0.0f,        1.0f
                        };
                matrixF = new Matrix4f(matrixArr);
                scriptIntrinsicColorMatrix.setColorMatrix(matrixF);
                scriptIntrinsicColorMatrix.forEach(inputAllocation, outputAllocation);
                outputAllocation.copyTo(outputBitmap);
                renderScript.destroy();
                return outputBitmap;
            case 25:
                renderScript = RenderScript.create(context);
                outputBitmap = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), sourceBitmap.getConfig());
                inputAllocation = Allocation.createFromBitmap(renderScript, sourceBitmap);
                outputAllocation = Allocation.createTyped(renderScript, inputAllocation.getType());
                scriptIntrinsicColorMatrix = ScriptIntrinsicColorMatrix.create(renderScript, Element.U8_4(renderScript));
                matrixArr = new float[]
                        {
                                1.27488530f, -0.22851132f, 0.44108868f, 0f,
                                0.32366425f, 0.95514080f, -0.7059358f, 0f,
                                -0.6985495f, 0.17337048f,  1.16484700f, 0f,
                                0.0f,        0.0f,         0.0f,        1.0f
                        };
                matrixF = new Matrix4f(matrixArr);
                scriptIntrinsicColorMatrix.setColorMatrix(matrixF);
                scriptIntrinsicColorMatrix.forEach(inputAllocation, outputAllocation);
                outputAllocation.copyTo(outputBitmap);
                renderScript.destroy();
                return outputBitmap;
            // Returns the caller's own bitmap, not a copy, so any change made to the result also
            // changes sourceBitmap.
            default:
                return sourceBitmap;
        }
    }

    /**
     * Blurs a copy scaled to a 500-pixel longer side, treating eta as a percentage of the largest
     * radius, 25: eta 100 gives 25, eta 40 gives 10 and eta 1 gives 0.25. A radius outside (0,
     * 25], as from eta 0 or above 100, makes setRadius throw, and the catch then returns the
     * scaled input unblurred.
     */
    public final Bitmap blurBitmap(Bitmap bitmap, float eta)
    {
        float blurRadius = eta * 25.0f / 100.0f;
        bitmap = scaleBitmap(bitmap, 500);

        RenderScript renderScript = null;
        try {
            renderScript = RenderScript.create(context);

            final Allocation input = Allocation.createFromBitmap(renderScript, bitmap);
            final ScriptIntrinsicBlur script = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));

            script.setRadius(blurRadius);

            script.setInput(input);

            // The blur writes into a fresh ARGB_8888 bitmap of the scaled size, which matches the
            // U8_4 element the script is created with.
            Bitmap blurredBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);

            final Allocation allocationOut = Allocation.createFromBitmap(renderScript, blurredBitmap);

            // setInput must already have been called; forEach reads the input pixels around each
            // output pixel and writes the blurred result into allocationOut.
            script.forEach(allocationOut);

            // Copies the result out of the allocation before the context is destroyed, after which
            // the allocation can no longer be used.
            allocationOut.copyTo(blurredBitmap);

            renderScript.destroy();

            return blurredBitmap;
        }
        catch (Exception ex)
        {
            // Any RenderScript failure falls back to the scaled input, which has the same size a
            // successful blur would have. A context made before the failure is destroyed too.
            if (renderScript != null) {
                renderScript.destroy();
            }
            return bitmap;
        }
    }

    /**
     * Fits the bitmap inside a squareSide square while keeping its aspect ratio, scaling up as
     * well as down. A 1000x500 bitmap (ratio 2) becomes 500x250, and 300x600 (ratio 0.5) becomes
     * 250x500. A square one takes the else branch and becomes 500x500. The shorter side is
     * truncated, so a ratio far enough from 1 can round it down to 0.
     */
    public Bitmap scaleBitmap(Bitmap bitmap, int squareSide)
    {
        float myRatio = (float)bitmap.getWidth() / bitmap.getHeight();

        int newHeight = squareSide;
        int newWidth = squareSide;

        if (myRatio > 1) {
            newHeight = (int) (squareSide / myRatio);
        }
        else {
            newWidth = (int) (squareSide * myRatio);
        }

        return Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
    }

    /**
     * Blends top over bottom pixel by pixel after scaling both to a 500-pixel longer side. It
     * returns a mutable copy of the bottom with its pixels replaced. The loop reads one top pixel
     * for every output pixel, so the top must have at least as many pixels as the bottom.
     */
    public Bitmap blendBitmaps(Bitmap bottomBitmap, Bitmap topBitmap, float opac)
    {
        bottomBitmap = scaleBitmap(bottomBitmap, 500);
        topBitmap = scaleBitmap(topBitmap, 500);

        IntBuffer buf1 = IntBuffer.allocate(bottomBitmap.getWidth() * bottomBitmap.getHeight()),
                buf2 = IntBuffer.allocate(topBitmap.getWidth() * topBitmap.getHeight()),
                out  = IntBuffer.allocate(bottomBitmap.getWidth() * bottomBitmap.getHeight());

        // Converting to ARGB_8888 makes each pixel exactly one int in the buffers. The bottom copy
        // is mutable because its pixels are overwritten from out at the end.
        bottomBitmap = bottomBitmap.copy(Bitmap.Config.ARGB_8888, true);
        topBitmap = topBitmap.copy(Bitmap.Config.ARGB_8888, false);

        // Copying advances a buffer's position, so each buffer is rewound before it is read from
        // the start.
        bottomBitmap.copyPixelsToBuffer(buf1);
        ((Buffer) buf1).rewind();
        topBitmap.copyPixelsToBuffer(buf2);
        ((Buffer) buf2).rewind();

        ((Buffer) out).rewind();

        // Runs once for each bottom pixel, the size out was allocated with; each get on buf1 and
        // buf2 moves in step with the put on out.
        while (out.position() < out.limit()) {
            // topPixel is read from the top bitmap's pixels and bottomPixel from the bottom
            // bitmap's, so blendChannel gets the top channel as layer and the bottom one as base.
            int topPixel = buf2.get();
            int bottomPixel = buf1.get();

            // Only red, green and blue are blended; both inputs' alpha values are dropped and
            // replaced by newalph.
            int a1 = Color.red(topPixel);
            int a2 = Color.green(topPixel);
            int a3 = Color.blue(topPixel);

            int b1 = Color.red(bottomPixel);
            int b2 = Color.green(bottomPixel);
            int b3 = Color.blue(bottomPixel);

            a1 = blendChannel(a1, b1, opac);
            a2 = blendChannel(a2, b2, opac);
            a3 = blendChannel(a3, b3, opac);

            // opac 100, which every render position passes, gives 25500 / 100 = 255, fully opaque;
            // opac 50 would give 127.
            int newalph = (int) (255 * opac) / 100;

            int outVal = Color.argb(newalph, a1, a2, a3);

            out.put(outVal);
        }

        ((Buffer) out).rewind();
        // out was rewound just above because the loop left it at its limit, and
        // copyPixelsFromBuffer reads from the current position.
        bottomBitmap.copyPixelsFromBuffer(out);

        // Frees only the temporary top copy; the bitmap the caller passed in is a different object
        // and stays usable.
        topBitmap.recycle();

        return bottomBitmap;
    }

    /**
     * Scales to a 500-pixel longer side, then redraws through a saturation colour matrix of pct /
     * 100. A pct of 0 gives grey and 100 leaves colours as they are; render's 101 - eta with eta
     * 51 gives 0.5.
     */
    public final Bitmap desaturate(Bitmap src, float pct) {
        src = scaleBitmap(src, 500);

        int w = src.getWidth();
        int h = src.getHeight();

        // The scaled source is drawn at (0, 0) into a bitmap of exactly its size, so the whole
        // image is covered without further scaling.
        Bitmap bmpSaturation = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmpSaturation);
        Paint paint = new Paint();
        ColorMatrix ma = new ColorMatrix();
        ma.setSaturation(pct / 100);
        ColorMatrixColorFilter cf = new ColorMatrixColorFilter(ma);
        paint.setColorFilter(cf);
        canvas.drawBitmap(src, 0, 0, paint);
        return bmpSaturation;
    }

    /**
     * Keeps the bitmap's size, with no scaling, and draws it through a colour matrix that maps
     * each colour channel c to 255 - c and multiplies alpha by opac / 100. For example, a pixel
     * (200, 100, 50) with alpha 255 and opac 40 becomes (55, 155, 205) with alpha 102.
     */
    public final Bitmap invertBitmap(Bitmap bitmap, float opac) {
        float[] negative = {
                -1, 0, 0, 0, 255,
                0, -1, 0, 0, 255,
                0, 0, -1, 0, 255,
                0, 0, 0, opac / 100, 0};
        ColorMatrixColorFilter neg = new ColorMatrixColorFilter(new ColorMatrix(negative));
        Bitmap bitmapResult = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvasResult = new Canvas(bitmapResult);
        Paint paint = new Paint();
        paint.setColorFilter(neg);
        canvasResult.drawBitmap(bitmap, 0, 0, paint);

        return bitmapResult;
    }

    /**
     * Pairs the context and bitmap that the ImageFilter constructor copies into its own fields.
     */
    public static class FilterSource
    {
        public Context context;
        public Bitmap bitmap;

        public FilterSource(Context context, Bitmap bitmap) {
            this.context = context;
            this.bitmap = bitmap;
        }
    }
}
