package host;

import android.renderscript.Allocation;
import android.renderscript.Matrix4f;
import android.renderscript.ScriptIntrinsicColorMatrix;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

/**
 * Host stand-in for the colour matrix kernel: output channel j is the sum over input channels i
 * of in_i * m[i * 4 + j], with m the matrix that setColorMatrix or setGreyscale left in the script.
 */
@Implements(ScriptIntrinsicColorMatrix.class)
public class ShadowScriptIntrinsicColorMatrix {
    @RealObject
    ScriptIntrinsicColorMatrix script;

    @Implementation
    protected void forEach(Allocation ain, Allocation aout) {
        // Only the matrix is applied here; the add vector that setAdd can store on the real
        // ScriptIntrinsicColorMatrix is never read, so no offset is added.
        float[] m = ((Matrix4f) ReflectionHelpers.getField(script, "mMatrix")).getArray();
        ShadowAllocation in = Shadow.extract(ain);
        ShadowAllocation out = Shadow.extract(aout);
        for (int p = 0; p < in.pixels.length; p++) {
            float[] sum = new float[4];
            for (int j = 0; j < 4; j++) {
                for (int i = 0; i < 4; i++) {
                    sum[j] += ShadowAllocation.channel(in.pixels[p], i) * m[i * 4 + j];
                }
            }
            out.pixels[p] = ShadowAllocation.pack(sum);
        }
    }
}
