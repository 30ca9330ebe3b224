/*
 * Runs the main editing screen: an image, either the default drawable or one returned by
 * ImagePickerActivity, is filtered by ImageFilter into the preview ImageView and then copied into
 * the PhotoEditorView. The editor view is what gets saved, shared or cropped. selectedIndex and
 * progressValue are shared by every imageProcessor.render call in the class, and currentBitmap and
 * shareBitmap carry the source image and the latest snapshot between methods. onClick switches
 * between the filter tools and the text, share, save and crop panels. Picks and crops come back to
 * onActivityResult under request code 100. The camera and gallery menu items and the download
 * button check runtime permissions first and resume in onRequestPermissionsResult.
 */
package com.ralrera.sketchphototext.activity;

import compat.app.base.BaseActivity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.core.main.tools.ColorPicker;

import modules.sketch.app.editor.EditItem;
import modules.sketch.app.editor.EditorCallback;
import modules.sketch.app.editor.PhotoEditorHelper;

import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.snackbar.SnackbarManager;
import com.ralrera.sketchphototext.R;
import com.ralrera.sketchphototext.text_edit.PhotoEditorView;

import image.filter.CameraPermissionListener;
import image.filter.CancelDialogListener;
import image.filter.CloseDialogListener;
import image.filter.ColorPickerLabelListener;
import image.filter.ColorPickerTextListener;
import image.filter.ColorPickerViewListener;
import image.filter.DismissDialogListener;
import image.filter.ImageFilter;
import image.filter.PaletteSetupRunnable;
import image.filter.PreviewSeekBarListener;
import image.filter.ProgressSeekBarListener;
import image.filter.ResetFlagRunnable;
import image.filter.SettingsIntentListener;
import image.filter.SettingsLaunchListener;
import image.filter.SettingsOpenListener;
import image.filter.StoragePermissionRequestListener;
import image.filter.StorageRetryPermissionListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

/**
 * Serves as the click listener for every tool, toolbar and share image that onCreate wires up, and
 * as the EditorCallback given to editorController. Of the EditorCallback methods, only
 * onTextEditRequested has a body here.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener, EditorCallback {
    /**
     * Upper bound applied to seekBar each time a tool is set up. With progressValue starting at
     * 90, the bar opens at 90 of 100.
     */
    public int maxProgress = 100;
    /**
     * Strength passed as the second argument to every render call and shown in percentText.
     * String.format with "%d %%" turns 90 into "90 %".
     */
    public int progressValue = 90;
    /**
     * Active tool index passed as the first argument to render. onClick maps toolImage1 to 0
     * through toolImage26 to 25, and filter mode, a pick result and onCreate all reset it to 0.
     */
    public int selectedIndex = 0;


    /**
     * Image the filter pipeline is built on: the default drawable after onCreate, or the bitmap
     * decoded from a picker result.
     */
    public Bitmap currentBitmap;
    /**
     * Rebuilt from a new FilterSource in both places that assign currentBitmap, so render works on
     * the latest source image.
     */
    public ImageFilter imageProcessor;

    /**
     * Holds only the most recent dialog from showProgress, and is null until the first call.
     * dismissProgress closes whichever dialog this field references.
     */
    public ProgressDialog progressDialog;
    /**
     * Editor surface whose source image refreshPreview fills from the preview. Save, share and
     * crop draw this whole view into shareBitmap, so whatever it displays is captured.
     */
    public PhotoEditorView photoEditorView;

    /**
     * Built in onCreate on photoEditorView with this activity as listener. It is reset before each
     * pick, and prepareSnapshot is called before each draw of the editor into shareBitmap.
     */
    public PhotoEditorHelper editorController;

    /**
     * Twenty-six filter buttons. In onClick, toolImageN selects render index N-1. Tools 1 to 10
     * show the seek bar and percentage; tools 11 to 26 hide them.
     */
    public ImageView previewImage, toolImage1, toolImage2, toolImage3, toolImage4, toolImage5,
            toolImage6, toolImage7, toolImage8, toolImage9, toolImage10, toolImage11, toolImage12,
            toolImage13, toolImage14, toolImage15, toolImage16, toolImage17, toolImage18,
            toolImage19, toolImage20, toolImage21, toolImage22, toolImage23, toolImage24,
            toolImage25, toolImage26;

    /**
     * One indicator strip per tool button. Each click sets the clicked tool's strip to colorAccent
     * and every other strip to colorWhite, so at most one tool strip is highlighted after a tool
     * click.
     */
    public ImageView indicatorImage1, indicatorImage2, indicatorImage3, indicatorImage4,
            indicatorImage5, indicatorImage6, indicatorImage7, indicatorImage8, indicatorImage9,
            indicatorImage10, indicatorImage11, indicatorImage12, indicatorImage13,
            indicatorImage14, indicatorImage15, indicatorImage16, indicatorImage17,
            indicatorImage18, indicatorImage19, indicatorImage20,
            indicatorImage21, indicatorImage22, indicatorImage23, indicatorImage24,
            indicatorImage25, indicatorImage26;

    /**
     * Holds the tool row. Filter mode shows it; the text, share, download and crop buttons and a
     * cancelled pick hide it.
     */
    public HorizontalScrollView horizontalScroll;
    public TextView currentToolText;
    /**
     * Wraps the seek bar. Its visibility follows horizontalScroll in every branch that sets
     * either.
     */
    public LinearLayout seekLayout;
    public TextView percentText;
    public SeekBar seekBar;
    /**
     * Toolbar buttons. Each toolbar branch in onClick sets its own icon to the pink drawable and
     * the other four to the gray ones.
     */
    public ImageView filterButton, textButton, shareButton, downloadButton, cropButton;
    public ImageView shareWhatsappImage, shareFbImage;
    /**
     * Row holding the two share images. Only the share button makes it visible; the other toolbar
     * branches hide it again.
     */
    public LinearLayout shareLayout;
    public ProgressBar progressBar;
    /**
     * Banner that receives one ad request per onCreate.
     */
    public PublisherAdView publisherAdView;
    /**
     * Snapshot of photoEditorView, replaced on every save, share or crop. It is sized from the
     * view's width and height at that moment.
     */
    public Bitmap shareBitmap;
    /**
     * Set by the first back press. A second press while it is still true leaves through
     * super.onBackPressed, and the ResetFlagRunnable posted with a 2000 ms delay is given this
     * activity.
     */
    public boolean backPressedOnce = false;

    /**
     * These static accessors take the activity as an argument, so code holding a MainActivity
     * reference can read selectedIndex, imageProcessor, previewImage and editorController through
     * them.
     */
    public static int getSelectedIndex(MainActivity ma) {
        return ma.selectedIndex;
    }

    public static ImageFilter getImageProcessor(MainActivity ma) {
        return ma.imageProcessor;
    }

    public static ImageView getPreviewImage(MainActivity ma) {
        return ma.previewImage;
    }

    public static PhotoEditorHelper getEditorController(MainActivity ma) {
        return ma.editorController;
    }

    /**
     * Save bitmap and store in gallery
     */
    public Uri saveBitmapToUri(Context context, Bitmap bitmap) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        // insertImage adds the bitmap to the shared MediaStore image collection with the title
        // "Title" and returns the new content URI as a string. The crop branch parses that string
        // and passes it to the picker as its intent data.
        String path = MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, "Title", null);
        return Uri.parse(path);
    }

    /**
     * Store Bitmap to file
     */
    public final boolean saveBitmapToFile(Bitmap bitmapImage, String filename) {
        // mkdirs creates SketchPhotoText and any missing parent directories. It reports failure
        // only through its return value, which is ignored here, so a failed mkdirs surfaces later
        // as an exception from the stream.
        File folder = new File(Environment.getExternalStorageDirectory() + "/SketchPhotoText");
        if (!folder.exists()) {
            new File("/sdcard/SketchPhotoText/").mkdirs();
        }
        File directory = new File("/sdcard/SketchPhotoText/");
        File file = new File(directory, filename);
        // An existing file of the same name is deleted first. applyFilter names files by index, so
        // applying index 3 twice leaves one 3.jpg holding the later render.
        if (file.exists()) {
            file.delete();
        }
        try {
            FileOutputStream fos = new FileOutputStream(file);
            // Quality 100 is the highest JPEG setting. The method returns the result of compress
            // when the stream closes normally, and false when any exception is thrown while
            // opening, writing or closing.
            boolean saved = bitmapImage.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
            return saved;
        } catch (Exception e) {
            // Write errors are printed, and false tells callers such as saveImage that no file
            // was written.
            e.printStackTrace();
            return false;
        }
    }

    //View Short Cut
    public void setViewBackgroundColor(View view, int color) {
        // color is a resource id such as R.color.colorAccent, not an ARGB value, and is resolved
        // through the activity's resources before being applied.
        view.setBackgroundColor(getResources().getColor(color));
    }

    /**
     * Set Current Tools
     */
    public void setCurrentTool(int index) {
        // Stores the index, resets the seek bar and label to progressValue, and renders the filter
        // into the preview. It then copies that result into the editor through refreshPreview.
        // refreshPreview reads the preview's drawable, so it must come after setImageBitmap.
        // dismissProgress closes the spinner that the tool branches in onClick open just before
        // calling here.
        selectedIndex = index;
        percentText.setText(String.format("%d %%", progressValue));
        seekBar.setMax(maxProgress);
        seekBar.setProgress(progressValue);
        previewImage.setImageBitmap(imageProcessor.render(selectedIndex, progressValue));
        refreshPreview();
        dismissProgress();
    }

    /**
     * Apply Filter
     */
    public void applyFilter(ImageView photoFiltered, int index) {
        // Unlike setCurrentTool, this renders into the given view and writes the result to
        // /sdcard/SketchPhotoText/<index>.jpg. It does not touch the seek bar or the editor view.
        selectedIndex = index;
        photoFiltered.setImageBitmap(imageProcessor.render(selectedIndex, progressValue));
        // The cast relies on the view holding a BitmapDrawable, which the setImageBitmap call just
        // above provides. For index 4 the file written is "4.jpg".
        saveBitmapToFile(((BitmapDrawable) photoFiltered.getDrawable()).getBitmap(), "" + selectedIndex + ".jpg");
    }

    @Override
    public void onTextEditRequested(View view, String text, int colorCode) {
        // Opens the color picker prefilled with the tapped text and its color. The
        // ColorPickerViewListener is built with the tapped view and assigned after show returns.
        ColorPicker colorPicker = ColorPicker.show(this, text, colorCode);
        colorPicker.listener = new ColorPickerViewListener(this, view);
    }

    /**
     * This and the three callbacks after it have empty bodies, so editor state changes and resets
     * trigger nothing in this activity.
     */
    @Override
    public void onEditorStateChanged(EditItem item) {

    }

    @Override
    public void onEditorStateChangedWithValue(EditItem item, int color) {

    }

    @Override
    public void onEditorReset(EditItem item) {

    }

    @Override
    public void onEditorResetWithValue(EditItem itemObj, int color) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Request code 100 is used by openCamera, openGallery and the crop branch of onClick, so
        // all three results are handled by this one block.
        if (requestCode == 100) {
            if (resultCode == RESULT_OK) {
                if (intent != null) {
                    // The picker returns the image as a Uri in the "path" extra. If getBitmap
                    // throws an IOException, the catch only prints it, and currentBitmap, the
                    // filter and the preview keep their previous state.
                    Uri uri = intent.getParcelableExtra("path");
                    try {
                        currentBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
                        previewImage.setImageBitmap(currentBitmap);
                        // The filter is rebuilt on the new bitmap. Keeping the old imageProcessor
                        // would render the previous image over the fresh preview.
                        ImageFilter.FilterSource filterSource = new ImageFilter.FilterSource(this, currentBitmap);
                        imageProcessor = new ImageFilter(filterSource, null);
                        percentText.setText(String.format("%d %%", progressValue));
                        seekBar.setMax(maxProgress);
                        seekBar.setProgress(progressValue);
                        // This render still uses the old selectedIndex. setCurrentTool(0) on the
                        // next line renders again with index 0, so the preview and editor end on
                        // the first tool.
                        previewImage.setImageBitmap(imageProcessor.render(selectedIndex, progressValue));
                        setCurrentTool(0);
                        // onClick with no view matches no tool, so it sets every indicator back
                        // to white, that of the tool used before too.
                        onClick(null);
                        // Only after onClick(null) has cleared every strip is the first tool's
                        // strip highlighted, matching selectedIndex 0.
                        setViewBackgroundColor(indicatorImage1, R.color.colorAccent);
                        refreshPreview();
                        // After a pick the seek bar gets PreviewSeekBarListener, replacing the
                        // ProgressSeekBarListener set in onCreate.
                        seekBar.setOnSeekBarChangeListener(new PreviewSeekBarListener(this));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                // Any result other than RESULT_OK for this code hides the tool row and seek bar
                // and leaves the image and filter unchanged.
                horizontalScroll.setVisibility(View.GONE);
                seekLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Random rand = new Random();

        // The same root layout id is later the anchor for snackbars.
        RelativeLayout rl = findViewById(R.id.main);
        previewImage = (ImageView) findViewById(R.id.iv_target);
        seekBar = (SeekBar) findViewById(R.id.simpleSeekBar);
        progressBar = (ProgressBar) findViewById(R.id.pb);
        percentText = (TextView) findViewById(R.id.tv_pb);
        horizontalScroll = (HorizontalScrollView) findViewById(R.id.horizontal_scroll);
        seekLayout = (LinearLayout) findViewById(R.id.linear_seek);
        currentToolText = (TextView) findViewById(R.id.mTxtCurrentTool);
        filterButton = (ImageView) findViewById(R.id.img_filter);
        textButton = (ImageView) findViewById(R.id.img_text);
        shareButton = (ImageView) findViewById(R.id.img_share);
        downloadButton = (ImageView) findViewById(R.id.img_download);
        cropButton = (ImageView) findViewById(R.id.img_crop);
        publisherAdView = (PublisherAdView) findViewById(R.id.publisherAdView);

        // The request is built from a builder with no options set and loaded into the banner once
        // per creation.
        PublisherAdRequest.Builder adRequestBuilder = new PublisherAdRequest.Builder();
        PublisherAdRequest adRequest = new PublisherAdRequest(adRequestBuilder, null);
        publisherAdView.loadAd(adRequest);

        shareLayout = (LinearLayout) findViewById(R.id.linear_share);
        shareWhatsappImage = (ImageView) findViewById(R.id.img_whatsapp);
        shareFbImage = (ImageView) findViewById(R.id.img_fb);

        toolImage1 = (ImageView) findViewById(R.id.img1);
        toolImage2 = (ImageView) findViewById(R.id.img2);
        toolImage3 = (ImageView) findViewById(R.id.img3);
        toolImage4 = (ImageView) findViewById(R.id.img4);
        toolImage5 = (ImageView) findViewById(R.id.img5);
        toolImage6 = (ImageView) findViewById(R.id.img6);
        toolImage7 = (ImageView) findViewById(R.id.img7);
        toolImage8 = (ImageView) findViewById(R.id.img8);
        toolImage9 = (ImageView) findViewById(R.id.img9);
        toolImage10 = (ImageView) findViewById(R.id.img10);
        toolImage11 = (ImageView) findViewById(R.id.img11);
        toolImage12 = (ImageView) findViewById(R.id.img12);
        toolImage13 = (ImageView) findViewById(R.id.img13);
        toolImage14 = (ImageView) findViewById(R.id.img14);
        toolImage15 = (ImageView) findViewById(R.id.img15);
        toolImage16 = (ImageView) findViewById(R.id.img16);
        toolImage17 = (ImageView) findViewById(R.id.img17);
        toolImage18 = (ImageView) findViewById(R.id.img18);
        toolImage19 = (ImageView) findViewById(R.id.img19);
        toolImage20 = (ImageView) findViewById(R.id.img20);
        toolImage21 = (ImageView) findViewById(R.id.img21);
        toolImage22 = (ImageView) findViewById(R.id.img22);
        toolImage23 = (ImageView) findViewById(R.id.img23);
        toolImage24 = (ImageView) findViewById(R.id.img24);
        toolImage25 = (ImageView) findViewById(R.id.img25);
        toolImage26 = (ImageView) findViewById(R.id.img26);

        indicatorImage1 = (ImageView) findViewById(R.id.indicator1);
        indicatorImage2 = (ImageView) findViewById(R.id.indicator2);
        indicatorImage3 = (ImageView) findViewById(R.id.indicator3);
        indicatorImage4 = (ImageView) findViewById(R.id.indicator4);
        indicatorImage5 = (ImageView) findViewById(R.id.indicator5);
        indicatorImage6 = (ImageView) findViewById(R.id.indicator6);
        indicatorImage7 = (ImageView) findViewById(R.id.indicator7);
        indicatorImage8 = (ImageView) findViewById(R.id.indicator8);
        indicatorImage9 = (ImageView) findViewById(R.id.indicator9);
        indicatorImage10 = (ImageView) findViewById(R.id.indicator10);
        indicatorImage11 = (ImageView) findViewById(R.id.indicator11);
        indicatorImage12 = (ImageView) findViewById(R.id.indicator12);
        indicatorImage13 = (ImageView) findViewById(R.id.indicator13);
        indicatorImage14 = (ImageView) findViewById(R.id.indicator14);
        indicatorImage15 = (ImageView) findViewById(R.id.indicator15);
        indicatorImage16 = (ImageView) findViewById(R.id.indicator16);
        indicatorImage17 = (ImageView) findViewById(R.id.indicator17);
        indicatorImage18 = (ImageView) findViewById(R.id.indicator18);
        indicatorImage19 = (ImageView) findViewById(R.id.indicator19);
        indicatorImage20 = (ImageView) findViewById(R.id.indicator20);
        indicatorImage21 = (ImageView) findViewById(R.id.indicator21);
        indicatorImage22 = (ImageView) findViewById(R.id.indicator22);
        indicatorImage23 = (ImageView) findViewById(R.id.indicator23);
        indicatorImage24 = (ImageView) findViewById(R.id.indicator24);
        indicatorImage25 = (ImageView) findViewById(R.id.indicator25);
        indicatorImage26 = (ImageView) findViewById(R.id.indicator26);


        // Every tool and toolbar image uses this activity as its click listener. All taps
        // therefore go through onClick, which tells the views apart by reference comparison.
        toolImage1.setOnClickListener(this);
        toolImage2.setOnClickListener(this);
        toolImage3.setOnClickListener(this);
        toolImage4.setOnClickListener(this);
        toolImage5.setOnClickListener(this);
        toolImage6.setOnClickListener(this);
        toolImage7.setOnClickListener(this);
        toolImage8.setOnClickListener(this);
        toolImage9.setOnClickListener(this);
        toolImage10.setOnClickListener(this);
        toolImage11.setOnClickListener(this);
        toolImage12.setOnClickListener(this);
        toolImage13.setOnClickListener(this);
        toolImage14.setOnClickListener(this);
        toolImage15.setOnClickListener(this);
        toolImage16.setOnClickListener(this);
        toolImage17.setOnClickListener(this);
        toolImage18.setOnClickListener(this);
        toolImage19.setOnClickListener(this);
        toolImage20.setOnClickListener(this);
        toolImage21.setOnClickListener(this);
        toolImage22.setOnClickListener(this);
        toolImage23.setOnClickListener(this);
        toolImage24.setOnClickListener(this);
        toolImage25.setOnClickListener(this);
        toolImage26.setOnClickListener(this);

        filterButton.setOnClickListener(this);
        textButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        downloadButton.setOnClickListener(this);
        cropButton.setOnClickListener(this);
        shareWhatsappImage.setOnClickListener(this);
        shareFbImage.setOnClickListener(this);

        this.photoEditorView = (PhotoEditorView) this.findViewById(R.id.photoEditorView);

        // The builder's enabled flag is set before the helper is constructed from it. The helper
        // then reports edits to this activity through its listener field.
        PhotoEditorHelper.Builder photoEditorHelperBuilder = new PhotoEditorHelper.Builder(this, photoEditorView);
        photoEditorHelperBuilder.enabled = true;

        this.editorController = new PhotoEditorHelper(photoEditorHelperBuilder, null);
        this.editorController.listener = this;

        //For Default Image.. Set Default Image
        currentBitmap = ((BitmapDrawable) ResourcesCompat.getDrawable(getApplicationContext().getResources(), R.drawable.color, null)).getBitmap();
        // The preview shows the raw drawable until the render below replaces it.
        previewImage.setImageBitmap(currentBitmap);

        // The filter pipeline is built on the default image so that the tools work before any
        // pick.
        ImageFilter.FilterSource filterSource = new ImageFilter.FilterSource(this, currentBitmap);
        imageProcessor = new ImageFilter(filterSource, null);

        percentText.setText(String.format("%d %%", progressValue));
        seekBar.setMax(maxProgress);
        seekBar.setProgress(progressValue);
        // This sequence matches the one in onActivityResult: render at the current index, then
        // setCurrentTool(0) renders index 0 again and copies it into the editor.
        previewImage.setImageBitmap(imageProcessor.render(selectedIndex, progressValue));
        setCurrentTool(0);
        // No indicator is reset here because none has been colored yet; only the first tool's
        // strip is highlighted.
        setViewBackgroundColor(indicatorImage1, R.color.colorAccent);
        refreshPreview();
        // Until a pick succeeds, seek bar changes go to ProgressSeekBarListener.
        seekBar.setOnSeekBarChangeListener(new ProgressSeekBarListener(this));

        LinearLayoutManager horizontalLayoutManagaer = new LinearLayoutManager(MainActivity.this, LinearLayoutManager.HORIZONTAL, false);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the save, text, share, camera and gallery items handled in
        // onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        MenuItem menuItem = menu.findItem(R.id.save_image);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each menu id is checked in turn. Only the save item returns early; every other item
        // falls through to super, whose result is returned.
        if (item.getItemId() == R.id.save_image) {
            saveImage();
            return true;
        }
        if (item.getItemId() == R.id.item_text) {
            // Text added from the menu uses ColorPickerLabelListener, while the toolbar text
            // button uses ColorPickerTextListener.
            ColorPicker colorPicker = ColorPicker.show(this);
            colorPicker.listener = new ColorPickerLabelListener(this);
        }
        if (item.getItemId() == R.id.share_whatsapp) {
            // prepareSnapshot runs before the editor view is drawn into an ARGB_8888 bitmap of its
            // own size. A 1080 by 1080 view gives 1080 × 1080 × 4 = 4,665,600 bytes of pixels.
            this.editorController.prepareSnapshot();
            shareBitmap = Bitmap.createBitmap(photoEditorView.getWidth(), photoEditorView.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(shareBitmap);
            photoEditorView.draw(canvas);
            // Shares the snapshot with the app of this package name. If that app is missing,
            // shareBitmapToApp shows the "App not Installed" toast.
            shareBitmapToApp("com.whatsapp", shareBitmap);
        }
        if (item.getItemId() == R.id.share_fb) {
            this.editorController.prepareSnapshot();
            shareBitmap = Bitmap.createBitmap(photoEditorView.getWidth(), photoEditorView.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(shareBitmap);
            photoEditorView.draw(canvas);
            // Same capture as the share item above, aimed at a different package name.
            shareBitmapToApp("com.facebook.katana", shareBitmap);
        }

        if (item.getItemId() == R.id.item_camera) {
            // Without the CAMERA permission, the request carries code 200.
            // onRequestPermissionsResult then opens the camera if the permission is granted.
            int permissionCheck = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA);
            boolean hasPermission = (permissionCheck == PackageManager.PERMISSION_GRANTED);
            if (hasPermission) {
                openCamera();
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 200);
            }

        }

        if (item.getItemId() == R.id.item_gallery) {
            // The gallery path checks WRITE_EXTERNAL_STORAGE and requests it under code 300, whose
            // grant calls openGallery.
            int permissionCheck = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
            boolean hasPermission = (permissionCheck == PackageManager.PERMISSION_GRANTED);
            if (hasPermission) {
                openGallery();
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 300);
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Open Camera
     */
    public final void openCamera() {
        // The editor is reset before the picker launches, so the reset happens even if the pick is
        // then cancelled.
        editorController.reset();
        ImagePickerActivity.prepare(MainActivity.this);
        Intent intent = new Intent(MainActivity.this, ImagePickerActivity.class);
        // The two openers differ only in this option value, 0 here and 1 in openGallery, and in
        // the size-limit extras sent only from here.
        intent.putExtra("image_picker_option", 0);
        // setting aspect ratio
        intent.putExtra("lock_aspect_ratio", true);
        intent.putExtra("aspect_ratio_x", 1);
        intent.putExtra("aspect_ratio_Y", 1);
        // setting maximum bitmap width and height
        intent.putExtra("set_bitmap_max_width_height", true);
        // Width and height limits of 1000 pixels each, sent together with the flag that enables
        // them.
        intent.putExtra("max_width", 1000);
        intent.putExtra("max_height", 1000);
        // The result is handled by the requestCode 100 block in onActivityResult.
        startActivityForResult(intent, 100);
    }

    /**
     * Open Gallery
     */
    public final void openGallery() {
        editorController.reset();
        ImagePickerActivity.prepare(MainActivity.this);
        Intent intent = new Intent(MainActivity.this, ImagePickerActivity.class);
        intent.putExtra("image_picker_option", 1);
        // setting aspect ratio
        intent.putExtra("lock_aspect_ratio", true);
        intent.putExtra("aspect_ratio_x", 1);
        intent.putExtra("aspect_ratio_Y", 1);
        // Gallery picks reuse code 100 and so go through the same decode-and-rebuild path as
        // camera picks.
        startActivityForResult(intent, 100);
    }

    /**
     * Save Image
     */
    public final void saveImage() {
        // Captures the editor view the same way the share paths do, then writes the capture to
        // /sdcard/SketchPhotoText under a timestamp name.
        editorController.prepareSnapshot();
        shareBitmap = Bitmap.createBitmap(photoEditorView.getWidth(), photoEditorView.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(shareBitmap);
        photoEditorView.draw(canvas);
        String message = shareBitmap == null ? "Please Select Image First"
                : "Image saved to" + createTimestampFileName();
        if (shareBitmap != null) {
            // A false result from saveBitmapToFile, whether compress failed or an exception was
            // thrown while writing, replaces the success message shown in the toast.
            if (!saveBitmapToFile(shareBitmap, createTimestampFileName())) {
                message = "Image not saved";
            }
        }
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Create File Name from TimeStamp
     */
    public final String createTimestampFileName() {
        // Locale.US keeps the formatted digits ASCII whatever the device locale. Each field is
        // zero-padded, giving a 19-character stem plus ".jpg". Names change only once per second,
        // so two saves within the same second target the same file, and saveBitmapToFile deletes
        // the first.
        SimpleDateFormat format = new SimpleDateFormat(
                "yyyy_MM_dd_HH_mm_ss", Locale.US
        );
        String text = format.format(new Date());
        return text + ".jpg";
    }

    /**
     * Refresh Preview
     */
    public void refreshPreview() {
        // Reads the bitmap back from previewImage, so this must run after the preview has been
        // set. The cast relies on setImageBitmap having produced a BitmapDrawable.
        Bitmap bitmap = ((BitmapDrawable) previewImage.getDrawable()).getBitmap();
        BitmapDrawable drawable = new BitmapDrawable(this.getResources(), bitmap);
        // The editor's source view gets the same bitmap instance as the preview, so both display
        // the current filter result.
        photoEditorView.getSource().setImageBitmap(bitmap);
    }

    public final void showSnackbar(String msg, int textColor) {
        // The snackbar is anchored on the root layout and its text view is recolored with the
        // caller's color. It is then queued on SnackbarManager directly with the chosen duration
        // rather than through Snackbar.show.
        Snackbar snackbar = Snackbar.make(findViewById(R.id.main), msg, Snackbar.LENGTH_LONG);
        View sbView = snackbar.view;
        TextView textView = sbView.findViewById(R.id.snackbar_text);
        textView.setTextColor(textColor);
        SnackbarManager snackbarManager = SnackbarManager.getInstance();
        int duration;
        // -2 keeps the bar on screen while touch exploration is enabled
        if (snackbar.hasAction && snackbar.accessibilityManager.isTouchExplorationEnabled()) {
            duration = -2;
        } else {
            // Otherwise the bar keeps the LENGTH_LONG duration given to make.
            duration = snackbar.duration;
        }
        snackbarManager.show(duration, snackbar.managerCallback);
    }


    public void showProgress(String message) {
        // Each call creates a new dialog and overwrites the field. Because setCancelable(false) is
        // set, back presses and outside taps do not close it; only a dismiss call does.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(message);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    public void dismissProgress() {
        // A null check is needed because setCurrentTool calls this from onCreate before any dialog
        // exists.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onClick(View view) {
        // Every tool check runs on every click, whatever the view. The matching tool opens the
        // spinner, sets the seek bar visibility and calls setCurrentTool, which dismisses the
        // spinner before returning. Each non-matching tool's strip is set to white. A null view
        // matches nothing, which is how onActivityResult clears all strips.
        if (view == toolImage1) {
            showProgress("Wait...");
            // Tools 1 through 10 show the seek bar and the percentage label, because their render
            // uses progressValue visibly.
            seekBar.setVisibility(View.VISIBLE);
            percentText.setVisibility(View.VISIBLE);
            setCurrentTool(0);
            setViewBackgroundColor(indicatorImage1, R.color.colorAccent);
        } else {
            setViewBackgroundColor(indicatorImage1, R.color.colorWhite);
        }
        if (view == toolImage2) {
            showProgress("Wait...");
            seekBar.setVisibility(View.VISIBLE);
            percentText.setVisibility(View.VISIBLE);
            setCurrentTool(1);
            setViewBackgroundColor(indicatorImage2, R.color.colorAccent);
        } else {
            setViewBackgroundColor(indicatorImage2, R.color.colorWhite);
        }
        if (view == toolImage3) {
            showProgress("Wait...");
            seekBar.setVisibility(View.VISIBLE);
            percentText.setVisibility(View.VISIBLE);
            setCurrentTool(2);
            setViewBackgroundColor(indicatorImage3, R.color.colorAccent);
        } else {
            setViewBackgroundColor(indicatorImage3, R.color.colorWhite);
        }
        if (view == toolImage4) {
            showProgress("Wait...");
            seekBar.setVisibility(View.VISIBLE);
            percentText.setVisibility(View.VISIBLE);
            setCurrentTool(3);
            setViewBackgroundColor(indicatorImage4, R.color.colorAccent);
        } else {
            setViewBackgroundColor(indicatorImage4, R.color.colorWhite);
        }
        if (view == toolImage5) {
            showProgress("Wait...");
            seekBar.setVisibility(View.VISIBLE);
            percentText.setVisibility(View.VISIBLE);
            setCurrentTool(4);
            setViewBackgroundColor(indicatorImage5, R.color.colorAccent);
        } else {
            setViewBackgroundColor(indicatorImage5, R.color.colorWhite);
        }
        if (view == toolImage6) {
            showProgress("Wait...");
            seekBar.setVisibility(View.VISIBLE);
            percentText.setVisibility(View.VISIBLE);
            setCurrentTool(5);
            setViewBackgroundColor(indicatorImage6, R.color.colorAccent);
        } else {
            setViewBackgroundColor(indicatorImage6, R.color.colorWhite);
        }
        if (view == toolImage7) {
            showProgress("Wait...");
            seekBar.setVisibility(View.VISIBLE);
            percentText.setVisibility(View.VISIBLE);
            setCurrentTool(6);
            setViewBackgroundColor(indicatorImage7, R.color.colorAccent);
        } else {
            setViewBackgroundColor(indicatorImage7, R.color.colorWhite);
        }
        if (view == toolImage8) {
            showProgress("Wait...");
            seekBar.setVisibility(View.VISIBLE);
            percentText.setVisibility(View.VISIBLE);
            setCurrentTool(7);
            setViewBackgroundColor(indicatorImage8, R.color.colorAccent);
        } else {
            setViewBackgroundColor(indicatorImage8, R.color.colorWhite);
        }
        if (view == toolImage9) {
            showProgress("Wait...");
            seekBar.setVisibility(View.VISIBLE);
            percentText.setVisibility(View.VISIBLE);
            setCurrentTool(8);
            setViewBackgroundColor(indicatorImage9, R.color.colorAccent);
        } else {
            setViewBackgroundColor(indicatorImage9, R.color.colorWhite);
        }
        if (view == toolImage10) {
            showProgress("Wait...");
            seekBar.setVisibility(View.VISIBLE);
            percentText.setVisibility(View.VISIBLE);
            setCurrentTool(9);
            setViewBackgroundColor(indicatorImage10, R.color.colorAccent);
        } else {
            setViewBackgroundColor(indicatorImage10, R.color.colorWhite);
        }
        if (view == toolImage11) {
            showProgress("Wait...");
            // From tool 11 onward, the seek bar and label are hidden. setCurrentTool still passes
            // the current progressValue to render.
            seekBar.setVisibility(View.GONE);
            percentText.setVisibility(View.GONE);
            setCurrentTool(10);
            setViewBackgroundColor(indicatorImage11, R.color.colorAccent);
        } else {
            setViewBackgroundColor(indicatorImage11, R.color.colorWhite);
        }

        if (view == toolImage12) {
            showProgress("Wait...");
            seekBar.setVisibility(View.GONE);
            percentText.setVisibility(View.GONE);
            setCurrentTool(11);
            setViewBackgroundColor(indicatorImage12, R.color.colorAccent);
        } else {
            setViewBackgroundColor(indicatorImage12, R.color.colorWhite);
        }

        if (view == toolImage13) {
            showProgress("Wait...");
            seekBar.setVisibility(View.GONE);
            percentText.setVisibility(View.GONE);
            setCurrentTool(12);
            setViewBackgroundColor(indicatorImage13, R.color.colorAccent);
        } else {
            setViewBackgroundColor(indicatorImage13, R.color.colorWhite);
        }

        if (view == toolImage14) {
            showProgress("Wait...");
            seekBar.setVisibility(View.GONE);
            percentText.setVisibility(View.GONE);
            setCurrentTool(13);
            setViewBackgroundColor(indicatorImage14, R.color.colorAccent);
        } else {
            setViewBackgroundColor(indicatorImage14, R.color.colorWhite);
        }

        if (view == toolImage15) {
            showProgress("Wait...");
            seekBar.setVisibility(View.GONE);
            percentText.setVisibility(View.GONE);
            setCurrentTool(14);
            setViewBackgroundColor(indicatorImage15, R.color.colorAccent);
        } else {
            setViewBackgroundColor(indicatorImage15, R.color.colorWhite);
        }

        if (view == toolImage16) {
            showProgress("Wait...");
            seekBar.setVisibility(View.GONE);
            percentText.setVisibility(View.GONE);
            setCurrentTool(15);
            setViewBackgroundColor(indicatorImage16, R.color.colorAccent);
        } else {
            setViewBackgroundColor(indicatorImage16, R.color.colorWhite);
        }

        if (view == toolImage17) {
            showProgress("Wait...");
            seekBar.setVisibility(View.GONE);
            percentText.setVisibility(View.GONE);
            setCurrentTool(16);
            setViewBackgroundColor(indicatorImage17, R.color.colorAccent);
        } else {
            setViewBackgroundColor(indicatorImage17, R.color.colorWhite);
        }

        if (view == toolImage18) {
            showProgress("Wait...");
            seekBar.setVisibility(View.GONE);
            percentText.setVisibility(View.GONE);
            setCurrentTool(17);
            setViewBackgroundColor(indicatorImage18, R.color.colorAccent);
        } else {
            setViewBackgroundColor(indicatorImage18, R.color.colorWhite);
        }
        if (view == toolImage19) {
            showProgress("Wait...");
            seekBar.setVisibility(View.GONE);
            percentText.setVisibility(View.GONE);
            setCurrentTool(18);
            setViewBackgroundColor(indicatorImage19, R.color.colorAccent);
        } else {
            setViewBackgroundColor(indicatorImage19, R.color.colorWhite);
        }
        if (view == toolImage20) {
            showProgress("Wait...");
            seekBar.setVisibility(View.GONE);
            percentText.setVisibility(View.GONE);
            setCurrentTool(19);
            setViewBackgroundColor(indicatorImage20, R.color.colorAccent);
        } else {
            setViewBackgroundColor(indicatorImage20, R.color.colorWhite);
        }
        if (view == toolImage21) {
            showProgress("Wait...");
            seekBar.setVisibility(View.GONE);
            percentText.setVisibility(View.GONE);
            setCurrentTool(20);
            setViewBackgroundColor(indicatorImage21, R.color.colorAccent);
        } else {
            setViewBackgroundColor(indicatorImage21, R.color.colorWhite);
        }
        if (view == toolImage22) {
            showProgress("Wait...");
            seekBar.setVisibility(View.GONE);
            percentText.setVisibility(View.GONE);
            setCurrentTool(21);
            setViewBackgroundColor(indicatorImage22, R.color.colorAccent);
        } else {
            setViewBackgroundColor(indicatorImage22, R.color.colorWhite);
        }
        if (view == toolImage23) {
            showProgress("Wait...");
            seekBar.setVisibility(View.GONE);
            percentText.setVisibility(View.GONE);
            setCurrentTool(22);
            setViewBackgroundColor(indicatorImage23, R.color.colorAccent);
        } else {
            setViewBackgroundColor(indicatorImage23, R.color.colorWhite);
        }
        if (view == toolImage24) {
            showProgress("Wait...");
            seekBar.setVisibility(View.GONE);
            percentText.setVisibility(View.GONE);
            setCurrentTool(23);
            setViewBackgroundColor(indicatorImage24, R.color.colorAccent);
        } else {
            setViewBackgroundColor(indicatorImage24, R.color.colorWhite);
        }
        if (view == toolImage25) {
            showProgress("Wait...");
            seekBar.setVisibility(View.GONE);
            percentText.setVisibility(View.GONE);
            setCurrentTool(24);
            setViewBackgroundColor(indicatorImage25, R.color.colorAccent);
        } else {
            setViewBackgroundColor(indicatorImage25, R.color.colorWhite);
        }
        if (view == toolImage26) {
            showProgress("Wait...");
            seekBar.setVisibility(View.GONE);
            percentText.setVisibility(View.GONE);
            setCurrentTool(25);
            setViewBackgroundColor(indicatorImage26, R.color.colorAccent);
        } else {
            setViewBackgroundColor(indicatorImage26, R.color.colorWhite);
        }

        // runOnUiThread runs PaletteSetupRunnable immediately when called on the UI thread, which
        // is where click handlers run.
        if (view == filterButton) {
            runOnUiThread(new PaletteSetupRunnable(this));
            filterButton.setImageResource(R.drawable.ic_filter_pink);
            textButton.setImageResource(R.drawable.ic_text_gray);
            shareButton.setImageResource(R.drawable.ic_share_gray);
            downloadButton.setImageResource(R.drawable.ic_download_gray);
            cropButton.setImageResource(R.drawable.ic_crop_gray);
            shareLayout.setVisibility(View.GONE);
            horizontalScroll.setVisibility(View.VISIBLE);
            seekLayout.setVisibility(View.VISIBLE);
            // Filter mode reopens the tool row and restarts at index 0. The tool checks above have
            // already set every strip white, so only indicatorImage1 ends highlighted.
            percentText.setText(String.format("%d %%", progressValue));
            seekBar.setMax(maxProgress);
            seekBar.setProgress(progressValue);
            previewImage.setImageBitmap(imageProcessor.render(selectedIndex, progressValue));
            percentText.setVisibility(View.VISIBLE);
            setCurrentTool(0);
            setViewBackgroundColor(indicatorImage1, R.color.colorAccent);
        }

        if (view == textButton) {
            filterButton.setImageResource(R.drawable.ic_filter_gray);
            textButton.setImageResource(R.drawable.ic_text_pink);
            shareButton.setImageResource(R.drawable.ic_share_gray);
            downloadButton.setImageResource(R.drawable.ic_download_gray);
            cropButton.setImageResource(R.drawable.ic_crop_gray);
            shareLayout.setVisibility(View.GONE);
            horizontalScroll.setVisibility(View.GONE);
            seekLayout.setVisibility(View.GONE);
            percentText.setVisibility(View.GONE);
            // Hides the filter panels and opens the color picker with no preset text.
            // ColorPickerTextListener is assigned after show returns.
            ColorPicker colorPicker = ColorPicker.show(this);
            colorPicker.listener = new ColorPickerTextListener(this);
        }

        if (view == shareButton) {
            filterButton.setImageResource(R.drawable.ic_filter_gray);
            textButton.setImageResource(R.drawable.ic_text_gray);
            shareButton.setImageResource(R.drawable.ic_share_pink);
            downloadButton.setImageResource(R.drawable.ic_download_gray);
            cropButton.setImageResource(R.drawable.ic_crop_gray);
            // Only this branch shows the row with the two share images; the other toolbar branches
            // hide it again.
            shareLayout.setVisibility(View.VISIBLE);
            horizontalScroll.setVisibility(View.GONE);
            seekLayout.setVisibility(View.GONE);
            percentText.setVisibility(View.GONE);
        }

        if (view == downloadButton) {
            // Saving needs WRITE_EXTERNAL_STORAGE. Without it, the request uses code 400, and a
            // grant there calls saveImage directly without changing the toolbar icons.
            int permissionCheck = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
            boolean hasPermission = (permissionCheck == PackageManager.PERMISSION_GRANTED);
            if (hasPermission) {
                filterButton.setImageResource(R.drawable.ic_filter_gray);
                textButton.setImageResource(R.drawable.ic_text_gray);
                shareButton.setImageResource(R.drawable.ic_share_gray);
                downloadButton.setImageResource(R.drawable.ic_download_pink);
                cropButton.setImageResource(R.drawable.ic_crop_gray);
                shareLayout.setVisibility(View.GONE);
                horizontalScroll.setVisibility(View.GONE);
                seekLayout.setVisibility(View.GONE);
                percentText.setVisibility(View.GONE);
                saveImage();
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 400);
            }
        }

        if (view == cropButton) {
            // The crop takes a snapshot of the editor view into shareBitmap, as save and share do.
            editorController.prepareSnapshot();
            shareBitmap = Bitmap.createBitmap(photoEditorView.getWidth(), photoEditorView.getHeight(), Bitmap.Config.ARGB_8888);
            photoEditorView.draw(new Canvas(shareBitmap));
            // The picker crops it as it crops a pick, and returns it under request code 100.
            startActivityForResult(new Intent(this, ImagePickerActivity.class).setData(saveBitmapToUri(getApplicationContext(), shareBitmap)).putExtra("lock_aspect_ratio", true), 100);
            // Icons and panels are updated right after the picker is started; the cropped image
            // arrives later in onActivityResult.
            filterButton.setImageResource(R.drawable.ic_filter_gray);
            textButton.setImageResource(R.drawable.ic_text_gray);
            shareButton.setImageResource(R.drawable.ic_share_gray);
            downloadButton.setImageResource(R.drawable.ic_download_gray);
            cropButton.setImageResource(R.drawable.ic_crop_pink);
            shareLayout.setVisibility(View.GONE);
            horizontalScroll.setVisibility(View.GONE);
            seekLayout.setVisibility(View.GONE);
            percentText.setVisibility(View.GONE);
        }

        if (view == shareWhatsappImage) {
            // Same capture as the share menu item, triggered from the share row.
            this.editorController.prepareSnapshot();
            shareBitmap = Bitmap.createBitmap(photoEditorView.getWidth(), photoEditorView.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(shareBitmap);
            photoEditorView.draw(canvas);
            shareBitmapToApp("com.whatsapp", shareBitmap);
        }

        if (view == shareFbImage) {
            // Same capture, sent to the second package name.
            this.editorController.prepareSnapshot();
            shareBitmap = Bitmap.createBitmap(photoEditorView.getWidth(), photoEditorView.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(shareBitmap);
            photoEditorView.draw(canvas);
            shareBitmapToApp("com.facebook.katana", shareBitmap);
        }

    }

    public void shareBitmapToApp(String appPackage, Bitmap bitmap) {
        // The image is inserted into the media store before the package is looked up. If
        // getPackageInfo throws NameNotFoundException, the catch shows "App not Installed", but
        // the image has already been stored by then.
        PackageManager pm = getApplicationContext().getPackageManager();
        try {

            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
            String path = MediaStore.Images.Media.insertImage(getApplicationContext().getContentResolver(), bitmap, "Title", null);
            Uri imageUri = Uri.parse(path);

            pm.getPackageInfo(appPackage, PackageManager.GET_META_DATA);
            Intent waIntent = new Intent(Intent.ACTION_SEND);
            waIntent.setType("image/*");
            // setPackage limits the send intent to the given app, and the chooser then wraps that
            // single target.
            waIntent.setPackage(appPackage);
            waIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
            // EXTRA_TEXT carries the package name string itself alongside the image stream.
            waIntent.putExtra(Intent.EXTRA_TEXT, appPackage);
            startActivity(Intent.createChooser(waIntent, "Share with"));

        } catch (Exception e) {
            Log.e("Error on sharing", e + " ");
            Log.e("MainActivity", "onClickApp: ", e);
            Toast.makeText(getApplicationContext(), "App not Installed", Toast.LENGTH_SHORT).show();
        }
    }

    public final void showConfirmDialog(String msg, DialogInterface.OnClickListener listener) {
        // The positive button runs the caller's listener. Cancel has a null listener, so it only
        // closes the dialog.
        new AlertDialog.Builder(this)
                .setMessage(msg)
                .setPositiveButton("Ok", listener)
                .setNegativeButton("Cancel", null)
                .create()
                .show();
    }

    @Override
    public void onBackPressed() {
        if (backPressedOnce) {
            super.onBackPressed(); // Invoke the super method as the user has decided to navigate out of the app.
            return;
        }
        // The first press arms the flag and shows the hint instead of leaving. The delayed
        // runnable below bounds how long the second press may take.
        this.backPressedOnce = true;
        showSnackbar("Touch again to exit", Color.WHITE);
        // Reset the flag after 2 seconds on the UI thread.
        new Handler().postDelayed(new ResetFlagRunnable(this), 2000);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        /**
         * CAMERA
         */

        if (requestCode == 200 && grantResults.length > 0) {
            // Only one permission is requested per code, so only the first result is read.
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Log.d("MainActivity", "Permission Granted, Now you can access camera.");
                openCamera();
            } else {
                showSnackbar("Permission Denied, You cannot access camera.", Color.WHITE);
                // Shows the confirm dialog with CameraPermissionListener when the system reports
                // that a rationale should be shown. Otherwise it falls back to the settings
                // dialog.
                if (shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
                    showConfirmDialog("You need to allow access the permissions", new CameraPermissionListener(this));
                } else {
                    // The settings dialog is shown only if the permission is still not granted
                    // when this check runs.
                    if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        new AlertDialog.Builder(this)
                                .setMessage("You need to enable permissions to use camera")
                                .setPositiveButton("go to Settings", new SettingsLaunchListener(this))
                                .setNegativeButton("Go back", new CancelDialogListener(this))
                                .setCancelable(true).show();
                    }
                }
            }
        }

        /**
         *  GALLERY
         */

        if (requestCode == 300 && grantResults.length > 0) {
            // The gallery flow mirrors the camera one, with StoragePermissionRequestListener,
            // SettingsIntentListener and DismissDialogListener as its listeners.
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Log.d("MainActivity", "Permission Granted, Now you can access gallery.");
                openGallery();
            } else {
                showSnackbar("Permission Denied, You cannot access camera.", Color.WHITE);
                if (shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    showConfirmDialog("You need to allow access the permissions", new StoragePermissionRequestListener(this));
                } else {
                    if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        new AlertDialog.Builder(this)
                                .setMessage("You need to enable permissions to use gallery")
                                .setPositiveButton("go to Settings", new SettingsIntentListener(this))
                                .setNegativeButton("Go back", new DismissDialogListener(this))
                                .setCancelable(true).show();
                    }
                }
            }
        }

        /**
         *  DOWNLOAD IMAGE
         */

        if (requestCode == 400 && grantResults.length > 0) {
            // A grant here completes the pending download by calling saveImage. A denial runs the
            // same rationale-or-settings sequence with the retry, open and close listeners.
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Log.d("MainActivity", "Permission Granted, Now you can access gallery.");
                saveImage();
            } else {
                showSnackbar("Permission Denied, You cannot access camera.", Color.WHITE);
                if (shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    showConfirmDialog("You need to allow access the permissions", new StorageRetryPermissionListener(this));
                } else {
                    if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        new AlertDialog.Builder(this)
                                .setMessage("You need to enable permissions to use gallery")
                                .setPositiveButton("go to Settings", new SettingsOpenListener(this))
                                .setNegativeButton("Go back", new CloseDialogListener(this))
                                .setCancelable(true).show();
                    }
                }
            }
        }
    }
}
