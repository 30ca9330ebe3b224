/*
 * Base for the Robolectric tests. Before each test it empties the saved-pictures folder, registers
 * MediaStoreProvider under the media store authority so that media store calls reach it, and
 * builds a set-up MainActivity. The helpers drive the UI through shadows: permissions, the seek
 * bar, the main looper and the colour picker dialog. They also read back bitmaps, views and the
 * snackbar.
 */
package com.ralrera.sketchphototext;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ralrera.sketchphototext.activity.MainActivity;

import host.MediaStoreProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the main screen with the media store answering, and clears what the app saved.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * The folder the tests expect the app to save JPEGs in; it is emptied before and after each
     * test.
     */
    static final File SAVED = new File("/sdcard/SketchPhotoText");

    MainActivity activity;

    @Before
    public void startMainScreen() {
        // Called here as well as @After, so leftovers from an aborted run cannot leak into this
        // test.
        clearSaved();
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void clearSaved() {
        File[] files = SAVED.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    void grantStorage() {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Holds the bar, moves it to value, and lets it go, checking what shows on the way. */
    void dragBar(int value) {
        // Calling the listener by hand plays the touch start and stop; setProgress in between
        // fires its progress callback.
        SeekBar.OnSeekBarChangeListener listener = shadowOf(activity.seekBar).getOnSeekBarChangeListener();
        listener.onStartTrackingTouch(activity.seekBar);
        assertEquals(View.VISIBLE, activity.progressBar.getVisibility());
        activity.seekBar.setProgress(value);
        assertEquals(value + " %", activity.percentText.getText().toString());
        listener.onStopTrackingTouch(activity.seekBar);
        assertEquals(View.INVISIBLE, activity.progressBar.getVisibility());
    }

    static Bitmap shown(ImageView view) {
        // Expects a BitmapDrawable; any other drawable throws ClassCastException.
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    static void idle() {
        // Runs every task queued on the main looper that is due now, including posted redraws and
        // dialog work.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Every view under root that is of the given type, depth first. */
    static <T extends View> List<T> find(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        // The root itself counts, so the list holds the root first and then each child's subtree
        // in child order.
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(find(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return found;
    }

    /** Types text into the open colour picker, taps the swatch of color and presses Done. */
    static void pick(String text, int color) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        View content = dialog.getWindow().getDecorView();
        find(content, EditText.class).get(0).setText(text);
        // Both the text and the swatch are set before Done, which reads them when pressed.
        swatch(content, color).performClick();
        ((android.app.AlertDialog) dialog).getButton(Dialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** The colour picker's swatch of color. */
    static View swatch(View content, int color) {
        // The grey EditText and the swatch row also have ColorDrawable backgrounds but no click
        // listener; that check leaves only the swatches.
        return find(content, View.class).stream().filter(view -> view.hasOnClickListeners()
                && view.getBackground() instanceof ColorDrawable
                && ((ColorDrawable) view.getBackground()).getColor() == color).findFirst().get();
    }

    /** The texts laid over the editor's picture. */
    List<TextView> texts() {
        // The picture is an ImageView, so only the laid-over texts match.
        return find(activity.photoEditorView, TextView.class);
    }

    /** The message of the snackbar on screen, or null. */
    String snackbar() {
        // findViewById returns null when no snackbar is showing.
        TextView text = activity.getWindow().getDecorView().findViewById(R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }
}
