/*
 * Creates a TextView for each addText call, stacks it in the RelativeLayout of the
 * PhotoEditorView, and keeps the texts in adding order. Each text's click handler, when enabled,
 * clears all frames, frames the tapped text and reports it through listener. editText changes a
 * text's words and colour, reset removes every text, and prepareSnapshot clears the frames.
 */
package modules.sketch.app.editor;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.core.main.tools.ParamBundle;

import com.ralrera.sketchphototext.text_edit.PhotoEditorView;

import image.filter.PlaceholderHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays texts over the editor's picture, the first in the middle and each next one below the last.
 * A tapped text is framed and, while the builder's enabled was set, handed to listener to edit.
 */
public class PhotoEditorHelper {
    /**
     * Called on each tap while enabled, so it must be set before any text is tapped.
     */
    public EditorCallback listener;

    private final Context context;
    private final PhotoEditorView editorView;
    private final boolean enabled;
    /**
     * Kept in adding order; the last entry anchors the next text's BELOW rule.
     */
    private final List<TextView> texts = new ArrayList<>();

    public PhotoEditorHelper(Builder builder, PlaceholderHolder placeholderHolder) {
        this.context = builder.context;
        this.editorView = builder.editorView;
        this.enabled = builder.enabled;
    }

    public void addText(String text, ParamBundle paramBundle) {
        final TextView textView = new TextView(context);
        // RelativeLayout's BELOW rule refers to a sibling by id, so every text needs a unique one.
        textView.setId(View.generateViewId());
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The first text goes to the middle; the second sits below the first, the third below the
        // second, each centred horizontally.
        if (texts.isEmpty()) {
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
        } else {
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            params.addRule(RelativeLayout.BELOW, texts.get(texts.size() - 1).getId());
        }
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (enabled) {
                    // Clears every frame first, so only the tapped text ends up framed.
                    prepareSnapshot();
                    GradientDrawable frame = new GradientDrawable();
                    frame.setStroke(2, Color.WHITE);
                    textView.setBackground(frame);
                    listener.onTextEditRequested(textView, textView.getText().toString(), textView.getCurrentTextColor());
                }
            }
        });
        texts.add(textView);
        editorView.addView(textView, params);
        // Runs after the view is attached; the bundle must map COLOR to an Integer, because
        // editText casts and unboxes it.
        editText(textView, text, paramBundle);
    }

    /**
     * Gives a text on the editor new words and the bundle's COLOR.
     */
    public void editText(View view, String text, ParamBundle paramBundle) {
        TextView textView = (TextView) view;
        textView.setText(text);
        textView.setTextColor((Integer) paramBundle.values.get(ParamBundle.ParamKey.COLOR));
    }

    /**
     * Removes every text.
     */
    public void reset() {
        for (TextView textView : texts) {
            editorView.removeView(textView);
        }
        // An empty list makes the next addText centre its text again.
        texts.clear();
    }

    /**
     * Takes the frame off a tapped text, so that a snapshot shows the picture and texts alone.
     */
    public void prepareSnapshot() {
        for (TextView textView : texts) {
            textView.setBackground(null);
        }
    }

    public static class Builder {
        public final Context context;
        public final PhotoEditorView editorView;
        public boolean enabled;

        public Builder(Context context, PhotoEditorView editorView) {
            this.context = context;
            this.editorView = editorView;
        }
    }
}
