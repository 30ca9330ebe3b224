/*
 * Builds a RelativeLayout whose first child is a full-size ImageView for the picture; views added
 * afterwards draw on top of it.
 */
package com.ralrera.sketchphototext.text_edit;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * The editor: the picture, in getSource(), with the texts laid over it.
 */
public class PhotoEditorView extends RelativeLayout {
    private final ImageView source;

    public PhotoEditorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        source = new ImageView(context);
        // FIT_CENTER shows the whole picture scaled to fit, its ratio kept, centred.
        source.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(source, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public ImageView getSource() {
        return source;
    }
}
