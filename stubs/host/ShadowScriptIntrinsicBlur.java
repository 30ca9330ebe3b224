package host;

import android.renderscript.Allocation;
import android.renderscript.RSIllegalArgumentException;
import android.renderscript.ScriptIntrinsicBlur;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

/**
 * Host stand-in for the blur kernel: a Gaussian of the radius set (sigma radius / 2, reaching
 * out to the radius), run across then down over the allocation given to setInput, edge pixels
 * repeated.
 */
@Implements(ScriptIntrinsicBlur.class)
public class ShadowScriptIntrinsicBlur {
    @RealObject
    ScriptIntrinsicBlur script;

    float radius;

    @Implementation
    protected void setRadius(float radius) {
        if (radius <= 0 || radius > 25) {
            throw new RSIllegalArgumentException("Radius out of range (0 < r <= 25).");
        }
        this.radius = radius;
    }

    @Implementation
    protected void forEach(Allocation aout) {
        int reach = (int) Math.ceil(radius);
        // With sigma at radius / 2 the blur differs slightly from the platform intrinsic, whose
        // sigma is 0.4 × radius + 0.6.
        float sigma = radius / 2;
        float[] weights = new float[2 * reach + 1];
        float total = 0;
        for (int i = -reach; i <= reach; i++) {
            weights[i + reach] = (float) Math.exp(-i * i / (2 * sigma * sigma));
            total += weights[i + reach];
        }
        for (int i = 0; i < weights.length; i++) {
            weights[i] /= total;
        }
        ShadowAllocation in = Shadow.extract(ReflectionHelpers.getField(script, "mInput"));
        ShadowAllocation across = new ShadowAllocation();
        across.setSize(in.width, in.height);
        ShadowAllocation.convolve(in, across, weights, weights.length, 1);
        ShadowAllocation.convolve(across, Shadow.extract(aout), weights, 1, weights.length);
    }
}
