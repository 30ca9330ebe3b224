package host;

import android.renderscript.Allocation;
import android.renderscript.ScriptIntrinsicConvolve3x3;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

/**
 * Host stand-in for the 3x3 convolution kernel: the script's nine weights, row by row, over the
 * allocation given to setInput, edge pixels repeated.
 */
@Implements(ScriptIntrinsicConvolve3x3.class)
public class ShadowScriptIntrinsicConvolve3x3 {
    @RealObject
    ScriptIntrinsicConvolve3x3 script;

    @Implementation
    protected void forEach(Allocation aout) {
        Allocation input = ReflectionHelpers.getField(script, "mInput");
        float[] weights = ReflectionHelpers.getField(script, "mValues");
        ShadowAllocation.convolve(Shadow.extract(input), Shadow.extract(aout), weights, 3, 3);
    }
}
