/*
 * Runs as a short-lived screen: onCreate either crops a given picture at once or launches the
 * camera or the gallery, and onActivityResult feeds the chosen picture to cropImage. cropImage
 * crops and scales as the intent extras ask, writes a JPEG into the cache folder picked, sets the
 * result and finishes. Each pick therefore leaves one file, and prepare later deletes them all.
 */
package com.ralrera.sketchphototext.activity;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Takes a picture from the camera (image_picker_option 0) or the gallery (1), or the picture in
 * the intent's data, and returns it under the extra "path", cropped to aspect_ratio_x :
 * aspect_ratio_Y when lock_aspect_ratio is set and scaled down to max_width x max_height when
 * set_bitmap_max_width_height is set.
 */
public class ImagePickerActivity extends Activity {
    /**
     * One code serves both camera and gallery; onActivityResult checks only the result code.
     */
    private static final int REQUEST_IMAGE = 1;

    /**
     * Where the camera writes its photo.
     */
    private Uri photoUri;

    /**
     * Removes the pictures that earlier picks returned; their callers have read them.
     */
    public static void prepare(Activity activity) {
        // listFiles gives null when the folder does not exist yet, and the check skips that case.
        File[] picked = pickedFolder(activity).listFiles();
        if (picked != null) {
            for (File file : picked) {
                file.delete();
            }
        }
    }

    private static File pickedFolder(Activity activity) {
        return new File(activity.getCacheDir(), "picked");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().getData() != null) {
            cropImage(getIntent().getData());
        } else if (getIntent().getIntExtra("image_picker_option", 0) == 0) {
            // An empty media store entry gives the camera a Uri to write into; a non-null photoUri
            // later tells onActivityResult to read from it.
            photoUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
            startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, photoUri), REQUEST_IMAGE);
        } else {
            startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQUEST_IMAGE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            // The camera path may return no data intent, so photoUri is preferred; in the gallery
            // path it stays null and the picked Uri comes from data.
            cropImage(photoUri != null ? photoUri : data.getData());
        } else {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    /**
     * Crops and scales the picture at uri as the intent asks, and returns it.
     */
    public void cropImage(Uri uri) {
        Intent intent = getIntent();
        try {
            Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
            if (intent.getBooleanExtra("lock_aspect_ratio", false)) {
                float ratio = (float) intent.getIntExtra("aspect_ratio_x", 1) / intent.getIntExtra("aspect_ratio_Y", 1);
                // Takes the largest centred rectangle of that ratio: a 1600x1200 picture at ratio
                // 1 gives width min(1600, 1200) = 1200, height 1200, and offsets (200, 0).
                int width = Math.min(bitmap.getWidth(), Math.round(bitmap.getHeight() * ratio));
                int height = Math.min(bitmap.getHeight(), Math.round(width / ratio));
                bitmap = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - width) / 2, (bitmap.getHeight() - height) / 2, width, height);
            }
            if (intent.getBooleanExtra("set_bitmap_max_width_height", false)) {
                // Capped at 1, so pictures are only ever shrunk; a 1200x1200 picture with 1000 as
                // both maxima scales by 0.833 to 1000x1000.
                float scale = Math.min(1f, Math.min((float) intent.getIntExtra("max_width", bitmap.getWidth()) / bitmap.getWidth(),
                        (float) intent.getIntExtra("max_height", bitmap.getHeight()) / bitmap.getHeight()));
                bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale), true);
            }
            File folder = pickedFolder(this);
            folder.mkdirs();
            File file = new File(folder, System.currentTimeMillis() + ".jpg");
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            }
            setResult(RESULT_OK, new Intent().putExtra("path", Uri.fromFile(file)));
        } catch (IOException e) {
            // A read or write failure cancels the result instead; finish runs either way.
            e.printStackTrace();
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
