/*
 * Runs the main screen's camera and gallery flows end to end through ImagePickerActivity, and also
 * covers cancelling and every permission answer. A test clicks a menu item, takes the intent the
 * screen started for result and builds the picker from it. It then answers the picker's own camera
 * or gallery request and passes the picker's result back to the screen. assertNewPicture checks
 * the size and that the centre survived the crop. It also checks that the editor shows tool one's
 * render at 90, then at the dragged 40.
 */
package com.ralrera.sketchphototext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;

import com.ralrera.sketchphototext.activity.ImagePickerActivity;

import image.filter.ImageFilter;
import image.filter.PreviewSeekBarListener;

import java.io.OutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class PickerTest extends AppTest {
    /** A width x height photo, red in its outer 200 columns, green between. */
    static Bitmap photo(int width, int height) {
        Bitmap photo = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        for (int y = 0; y < height; y++) {
            // For a photo 1200 wide the green band runs from x 200 to 999, exactly the centred 800
            // square.
            for (int x = 200; x < width - 200; x++) {
                photo.setPixel(x, y, Color.GREEN);
            }
        }
        return photo;
    }

    /** The picker the main screen started, itself started. */
    ImagePickerActivity startedPicker(ShadowActivity.IntentForResult start) {
        // 100 is the request code the screen uses to start the picker.
        assertEquals(100, start.requestCode);
        assertEquals(ImagePickerActivity.class.getName(), start.intent.getComponent().getClassName());
        // Building the picker with the screen's own intent gives it the same extras, so onCreate
        // chooses camera or gallery from them.
        return Robolectric.buildActivity(ImagePickerActivity.class, start.intent).setup().get();
    }

    /** Hands the picker's answer back to the main screen. */
    void returnToMainScreen(ShadowActivity.IntentForResult start, ImagePickerActivity picker) {
        assertTrue(picker.isFinishing());
        // The screen receives the picker's code and data as if the picker had returned normally.
        shadowOf(activity).receiveResult(start.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    void assertNewPicture(int side) {
        assertEquals(side, activity.currentBitmap.getWidth());
        assertEquals(side, activity.currentBitmap.getHeight());
        // The middle is kept: the red sides are cropped away.
        for (int y : new int[] {0, side / 2, side - 1}) {
            int left = activity.currentBitmap.getPixel(0, y);
            int right = activity.currentBitmap.getPixel(side - 1, y);
            // Green above 200 and red below 60 leave slack for JPEG loss.
            assertTrue(Color.red(left) < 60 && Color.green(left) > 200 && Color.red(right) < 60 && Color.green(right) > 200);
        }
        // A filter over the new picture gives the expected renders: tool one at 90 on load, and at
        // 40 after the drag.
        ImageFilter filter = new ImageFilter(new ImageFilter.FilterSource(activity, activity.currentBitmap), null);
        assertTrue(filter.render(0, 90).sameAs(shown(activity.photoEditorView.getSource())));
        // After a picture loads, the bar carries a PreviewSeekBarListener, not the
        // ProgressSeekBarListener that a tool click sets.
        assertTrue(shadowOf(activity.seekBar).getOnSeekBarChangeListener() instanceof PreviewSeekBarListener);
        dragBar(40);
        assertTrue(filter.render(0, 40).sameAs(shown(activity.photoEditorView.getSource())));
    }

    @Test
    public void cameraPhotoComesBackSquareAndAtMostAThousand() throws Exception {
        // Without the camera permission the click only asks for it, with code 200.
        shadowOf(activity).clickMenuItem(R.id.item_camera);
        assertEquals(200, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertEquals(Manifest.permission.CAMERA, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);

        activity.textButton.performClick();
        // A text added now must be gone once a new picture is chosen.
        pick("Old", Color.RED);
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        shadowOf(activity).clickMenuItem(R.id.item_camera);
        assertTrue(texts().isEmpty());
        ShadowActivity.IntentForResult start = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(0, start.intent.getIntExtra("image_picker_option", -1));
        ImagePickerActivity picker = startedPicker(start);

        ShadowActivity.IntentForResult capture = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Writes the photo into the Uri the picker asked the camera to fill, as a camera would.
        try (OutputStream out = picker.getContentResolver().openOutputStream(output)) {
            photo(1600, 1200).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // A null data intent, as from the camera, makes the picker fall back on its stored Uri.
        shadowOf(picker).receiveResult(capture.intent, Activity.RESULT_OK, null);
        returnToMainScreen(start, picker);
        // The 1600x1200 photo crops to a 1200 square starting at x 200, then shrinks to 1000.
        assertNewPicture(1000);
    }

    @Test
    public void galleryImageComesBackSquare() {
        shadowOf(activity).clickMenuItem(R.id.item_gallery);
        // Without storage access the click asks for it with code 300.
        assertEquals(300, shadowOf(activity).getLastRequestedPermission().requestCode);

        grantStorage();
        shadowOf(activity).clickMenuItem(R.id.item_gallery);
        ShadowActivity.IntentForResult start = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(1, start.intent.getIntExtra("image_picker_option", -1));
        ImagePickerActivity picker = startedPicker(start);

        ShadowActivity.IntentForResult gallery = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
        // Inserts the photo through MediaStoreProvider and hands its Uri back as the gallery's
        // choice.
        String picked = MediaStore.Images.Media.insertImage(picker.getContentResolver(), photo(1200, 800), "Picked", null);
        shadowOf(picker).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse(picked)));
        returnToMainScreen(start, picker);
        // The 1200x800 photo crops to 800 starting at x 200 and stays that size.
        assertNewPicture(800);
    }

    @Test
    public void cancelledPickHidesTheStripAndTheBar() {
        grantStorage();
        shadowOf(activity).clickMenuItem(R.id.item_gallery);
        ShadowActivity.IntentForResult start = shadowOf(activity).getNextStartedActivityForResult();
        ImagePickerActivity picker = startedPicker(start);
        // Cancelling the gallery makes the picker cancel too.
        shadowOf(picker).receiveResult(shadowOf(picker).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(picker).getResultCode());
        returnToMainScreen(start, picker);
        // With no picture chosen, the tool strip and the bar stay hidden.
        assertEquals(View.GONE, activity.horizontalScroll.getVisibility());
        assertEquals(View.GONE, activity.seekLayout.getVisibility());
    }

    @Test
    public void permissionAnswersGoOnAskAgainOrPointToSettings() {
        int[] denied = {PackageManager.PERMISSION_DENIED};
        // 200 is the camera and 300 and 400 are storage; 400 ends by saving, the others by
        // starting the picker.
        for (int code : new int[] {200, 300, 400}) {
            String permission = code == 200 ? Manifest.permission.CAMERA : Manifest.permission.WRITE_EXTERNAL_STORAGE;
            String[] permissions = {permission};
            shadowOf(activity.getApplication()).denyPermissions(permission);

            // With a rationale due, a denial shows a snackbar and an explaining dialog whose
            // positive button asks again with the same code.
            shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(permission, true);
            activity.onRequestPermissionsResult(code, permissions, denied);
            assertTrue(snackbar().startsWith("Permission Denied"));
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("You need to allow access the permissions", shadowOf(dialog).getMessage().toString());
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle();
            assertEquals(code, shadowOf(activity).getLastRequestedPermission().requestCode);
            assertEquals(permission, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);

            // Without a rationale, the dialog offers settings instead: positive opens them,
            // negative just closes it.
            shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(permission, false);
            activity.onRequestPermissionsResult(code, permissions, denied);
            dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(shadowOf(dialog).getMessage().toString().startsWith("You need to enable permissions"));
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle();
            assertEquals(Settings.ACTION_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
            // Answering again brings up a fresh dialog for the negative button.
            activity.onRequestPermissionsResult(code, permissions, denied);
            dialog = ShadowAlertDialog.getLatestAlertDialog();
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            idle();
            assertFalse(dialog.isShowing());

            shadowOf(activity.getApplication()).grantPermissions(permission);
            // Granting carries on with what was asked: a save toast for 400, and the picker with
            // option 0 or 1 otherwise.
            activity.onRequestPermissionsResult(code, permissions, new int[] {PackageManager.PERMISSION_GRANTED});
            if (code == 400) {
                assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Image saved to"));
            } else {
                Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
                assertEquals(code == 200 ? 0 : 1, picker.getIntExtra("image_picker_option", -1));
            }
        }
    }
}
