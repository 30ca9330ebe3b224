package modules.external.widget.ads.request.publisher;

/**
 * Stand-in for the ad service's request and its builder: a request that carries nothing, since
 * no ad is fetched.
 */
public class PhotoEditorAdLoader {
    public PhotoEditorAdLoader(PhotoEditorAdLoaderBuilder builder, Object unused) {
    }

    public static class PhotoEditorAdLoaderBuilder {
    }
}
