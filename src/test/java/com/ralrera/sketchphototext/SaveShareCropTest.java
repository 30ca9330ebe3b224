/*
 * Drives the editor screen that AppTest sets up through its download, share and crop controls and
 * checks what each one leaves behind. These are the storage permission request and the toast, the
 * JPEG written under SAVED, the chooser and send intents with the image Uri, and the result that
 * ImagePickerActivity hands back. Each step clicks a control and then reads its effect from
 * Robolectric's shadows, so each read belongs to the click just before it.
 */
package com.ralrera.sketchphototext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import com.ralrera.sketchphototext.activity.ImagePickerActivity;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

public class SaveShareCropTest extends AppTest {
    @Test
    public void downloadSavesTheSnapshotUnderItsTime() throws Exception {
        // Storage is not granted yet, so this click only asks for the permission, with request
        // code 400, and writes nothing.
        activity.downloadButton.performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(400, request.requestCode);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        String[] before = SAVED.list();
        assertTrue(before == null || before.length == 0);

        grantStorage();
        activity.downloadButton.performClick();
        String message = ShadowToast.getTextOfLatestToast();
        // The name is four digits followed by five groups of an underscore and two digits, and
        // there is no space after "to", so the file name is everything after that fixed prefix.
        assertTrue(message.matches("Image saved to\\d{4}(_\\d\\d){5}\\.jpg"));
        Bitmap saved = BitmapFactory.decodeFile(new File(SAVED, message.substring("Image saved to".length())).getPath());
        // The snapshot is taken at the editor view's size, so the decoded file must have those
        // exact width and height.
        assertEquals(activity.photoEditorView.getWidth(), saved.getWidth());
        assertEquals(activity.photoEditorView.getHeight(), saved.getHeight());
        int x = saved.getWidth() / 2;
        int y = saved.getHeight() / 2;
        int expected = activity.shareBitmap.getPixel(x, y);
        int actual = saved.getPixel(x, y);
        // JPEG compression shifts colours slightly, so blue, green and red (shifts 0, 8 and 16)
        // may each differ by at most 4 from the in-memory snapshot; alpha is not compared.
        for (int shift = 0; shift < 24; shift += 8) {
            assertTrue(Math.abs((expected >> shift & 0xFF) - (actual >> shift & 0xFF)) <= 4);
        }

        // With a file where the folder should be, nothing is written and the message says so.
        clearSaved();
        // File.delete() returns false on a folder that still holds files, so clearSaved must run
        // first; a plain file with the folder's name then makes the write fail.
        assertTrue(SAVED.delete() && SAVED.createNewFile());
        try {
            activity.downloadButton.performClick();
            assertEquals("Image not saved", ShadowToast.getTextOfLatestToast());
        } finally {
            // Removes the blocking file even when an assertion fails, so a later test does not
            // find a file where the folder should be.
            SAVED.delete();
        }
    }

    @Test
    public void shareSendsTheSnapshotToTheInstalledAppOnly() throws Exception {
        // Only com.whatsapp is installed in the shadow package manager, so the fb share further
        // down must find no app.
        PackageInfo whatsapp = new PackageInfo();
        whatsapp.packageName = "com.whatsapp";
        shadowOf(activity.getPackageManager()).installPackage(whatsapp);

        activity.shareButton.performClick();
        assertEquals(View.VISIBLE, activity.shareLayout.getVisibility());
        // The share button only shows shareLayout; the send starts from the per-app image inside
        // it.
        activity.shareWhatsappImage.performClick();
        // The send comes wrapped in a chooser: the ACTION_SEND intent sits in EXTRA_INTENT and is
        // bound to the package by setPackage.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("com.whatsapp", send.getPackage());
        Uri image = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // Reading the Uri back through the content resolver proves it points at real image bytes
        // of the snapshot's width.
        Bitmap sent = MediaStore.Images.Media.getBitmap(activity.getContentResolver(), image);
        assertEquals(activity.shareBitmap.getWidth(), sent.getWidth());

        activity.shareFbImage.performClick();
        // With no fb package installed there is only a toast, and the fb menu item starts nothing,
        // while the whatsapp menu item does start an activity.
        assertEquals("App not Installed", ShadowToast.getTextOfLatestToast());
        shadowOf(activity).clickMenuItem(R.id.share_fb);
        assertNull(shadowOf(activity).getNextStartedActivity());
        shadowOf(activity).clickMenuItem(R.id.share_whatsapp);
        assertNotNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void cropReturnsTheEditorsPictureCroppedAsTheNewPicture() {
        // Before any save or share, the crop takes the snapshot itself.
        activity.cropButton.performClick();
        // Request code 100 marks the crop request, and it is sent even when no save has made a
        // snapshot yet.
        assertEquals(100, shadowOf(activity).getNextStartedActivityForResult().requestCode);

        grantStorage();
        activity.downloadButton.performClick();
        Bitmap snapshot = activity.shareBitmap;
        // A snapshot that is not square lets the crop show: the result must come back square, on
        // the shorter side.
        assertTrue(snapshot.getWidth() != snapshot.getHeight());

        // A tool used after the save shows in the crop: it crops what the editor shows now.
        activity.toolImage14.performClick();
        activity.cropButton.performClick();
        ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(100, crop.requestCode);
        // The picker runs with the same intent the editor sent and finishes at once with
        // RESULT_OK. That result is handed back to the editor with receiveResult, because
        // Robolectric does not pass results between activities on its own.
        ImagePickerActivity picker = Robolectric.buildActivity(ImagePickerActivity.class, crop.intent).setup().get();
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());

        // For example, a 1080 x 720 snapshot gives side 720, so both sides of currentBitmap must
        // be 720.
        int side = Math.min(snapshot.getWidth(), snapshot.getHeight());
        assertEquals(side, activity.currentBitmap.getWidth());
        assertEquals(side, activity.currentBitmap.getHeight());
        // The editor's source view must show a square picture as well, not only the bitmap the
        // activity keeps.
        Bitmap shown = shown(activity.photoEditorView.getSource());
        assertEquals(shown.getWidth(), shown.getHeight());
        int centre = activity.currentBitmap.getPixel(side / 2, side / 2);
        // The ints widen to the double overload of assertEquals, so 4 is a tolerance for each
        // channel of the centre pixel.
        assertEquals(60, Color.red(centre), 4);
        assertEquals(98, Color.green(centre), 4);
        assertEquals(49, Color.blue(centre), 4);
    }
}
