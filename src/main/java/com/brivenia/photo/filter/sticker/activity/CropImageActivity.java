/*
 * Lets the user crop a picture whose file path arrives in the intent, then saves the crop as a
 * JPEG and opens StickerEditorActivity with that path. onCreate decodes the file, shrinks it
 * toward screen size, applies the EXIF rotation and keeps the result in sourceBitmap, which feeds
 * cropView. It then ties each option row to optionClickListener through an integer tag. The
 * confirm button starts the crop on cropView's executor, and the cropped bitmap goes to
 * ImageSaveTask. That task writes it to outputPath, flipping it first when mirrored is set, and
 * hands off through showingads. Two state values link these steps: mirrored, toggled by the mirror
 * option and read by the save, and outputPath, set at the end of onCreate and read by the confirm
 * button and the save task.
 */
package com.brivenia.photo.filter.sticker.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.isseiaoki.simplecropview.CropImageView;
import com.isseiaoki.simplecropview.CropTask;
import com.isseiaoki.simplecropview.RotateAnimatorListener;
import com.onesignal.OneSignal;
import com.brivenia.photo.filter.sticker.R;
import com.brivenia.photo.filter.sticker.class_.SuperTask;
import com.brivenia.photo.filter.sticker.class_.newadmob;
import com.brivenia.photo.filter.sticker.class_.newfb;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.seldenix.apps.CropAnimator;
import com.seldenix.apps.CroppedBitmapCallback;
import com.seldenix.apps.LifecycleTracker;
import com.seldenix.apps.LoadingDialogFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Locale;
import java.util.Random;

/**
 * Holds the bitmap shown for cropping and the option rows whose tags map to the ACTION_ constants
 * below.
 */
public class CropImageActivity extends Activity {
    private CropImageView cropView;
    private Bitmap sourceBitmap;

    /**
     * Tag values set on the option layouts in onCreate and parsed back in optionClickListener;
     * mirror and rotate act on the view and do not change which ratio row is highlighted.
     */
    private final static int ACTION_MIRROR = 1;
    private final static int ACTION_ROTATE = 2;

    /**
     * Crop-frame actions; each one selects a CropMode (or a custom ratio) and highlights exactly
     * one of the nine ratio rows.
     */
    private final static int ACTION_CUBE_CUSTOM = 3;
    private final static int ACTION_CUBE_1_1 = 4;
    private final static int ACTION_CUBE_2_3 = 5;
    private final static int ACTION_CUBE_3_2 = 6;
    private final static int ACTION_CUBE_3_4 = 7;
    private final static int ACTION_CUBE_4_3 = 8;
    private final static int ACTION_CUBE_9_16 = 9;
    private final static int ACTION_CUBE_16_9 = 10;
    private final static int ACTION_CUBE_FIT = 11;

    private ImageButton cancelButton;
    private ImageButton confirmButton;

    /**
     * Last tag value handled by optionClickListener; it is written there and read only by that
     * listener's switch.
     */
    private int selectedAction;
    /**
     * Flipped on each mirror press, so an even number of presses leaves it false; ImageSaveTask
     * reads it to decide whether to flip the saved crop horizontally.
     */
    private boolean mirrored;

    private Typeface typeface;

    private LinearLayout mirrorLayout;
    private TextView mirrorLabel;

    private LinearLayout rotateLayout;
    private TextView rotateLabel;

    private LinearLayout customLayout;
    private ImageView customIcon;
    private TextView customLabel;

    private LinearLayout ratio11Layout;
    private ImageView ratio11Icon;
    private TextView ratio11Label;

    private LinearLayout ratio23Layout;
    private ImageView ratio23Icon;
    private TextView ratio23Label;

    private LinearLayout ratio32Layout;
    private ImageView ratio32Icon;
    private TextView ratio32Label;

    private LinearLayout ratio34Layout;
    private ImageView ratio34Icon;
    private TextView ratio34Label;

    private LinearLayout ratio43Layout;
    private ImageView ratio43Icon;
    private TextView ratio43Label;

    private LinearLayout ratio916Layout;
    private ImageView ratio916Icon;
    private TextView ratio916Label;

    private LinearLayout ratio169Layout;
    private ImageView ratio169Icon;
    private TextView ratio169Label;

    private LinearLayout originalLayout;
    private ImageView originalIcon;
    private TextView originalLabel;



    /**
     * Shared by every option row, which it tells apart by the Integer tag set in onCreate; a tag
     * outside 1 to 11 falls through to default and changes nothing but selectedAction.
     */
    private View.OnClickListener optionClickListener = new View.OnClickListener() {
        @Override
        public final void onClick(View v) {

            // getTag holds an Integer from setTag, so toString followed by parseInt gives the same
            // number back; a view with no tag would throw here.
            int action = Integer.parseInt(v.getTag().toString());
            selectedAction = action;

            switch (selectedAction) {
                case ACTION_MIRROR:
                    // Toggles the flag used at save time, while the lines below flip only what is
                    // on screen.
                    mirrored = mirrored ? false : true;

                    // Negating scaleX mirrors the whole view about its vertical axis: 1 becomes -1
                    // and back to 1 on the next press.
                    float scale = cropView.getScaleX();
                    scale *= -1;
                    cropView.setScaleX(scale);
                    break;
                case ACTION_ROTATE: {
                    // Rotate by 90 degrees, animated when the view has animation enabled
                    CropImageView.RotateDegrees degrees = CropImageView.RotateDegrees.ROTATE_90D;
                    // Rotation always advances by ROTATE_90D. The animated path hands the
                    // unreduced newAngle to RotateAnimatorListener, and the direct path below reduces it.
                    int duration = cropView.animationDurationMillis;
                    // A rotation still in progress is cancelled, so the new one starts from the
                    // angle and scale the view holds right now.
                    if (cropView.isAnimating) {
                        cropView.getAnimator().cancelAnimation();
                    }
                    float currentAngle = cropView.angle;
                    float newAngle = cropView.angle + degrees.value;
                    float angleDiff = newAngle - currentAngle;
                    float currentScale = cropView.scale;
                    // The scale is recomputed for the rotated angle because a quarter turn swaps
                    // which side of the picture has to fit the view's width.
                    float newScale = cropView.calcScale(cropView.viewWidth,
                            cropView.viewHeight, newAngle);
                    if (cropView.animationEnabled) {
                        CropAnimator animator = cropView.getAnimator();
                        animator.addAnimatorListener(new RotateAnimatorListener(cropView, currentAngle, angleDiff,
                                currentScale, newScale - currentScale, newAngle, newScale));
                        animator.startAnimation(duration);
                        break;
                    }
                    // With a step of 90, an angle of 270 gives a newAngle of 360, which is stored
                    // as 0, so the stored angle stays below 360 on this path.
                    cropView.angle = newAngle % 360.0F;
                    cropView.scale = newScale;
                    // Lays the picture out again with the new angle and scale, since no animator
                    // will do it on this path.
                    cropView.placePicture(cropView.viewWidth, cropView.viewHeight);
                    break;
                }
                case ACTION_CUBE_CUSTOM: {
                    // Free mode is also what onCreate selects by default, with the custom row
                    // highlighted.
                    cropView.setCropMode(CropImageView.CropMode.FREE);
                    resetSelection();
                    customIcon.setSelected(true);
                    customLabel.setTextColor(Color.parseColor("#2B4EFF"));
                    break;
                }
                case ACTION_CUBE_1_1: {
                    cropView.setCropMode(CropImageView.CropMode.SQUARE);
                    resetSelection();
                    ratio11Icon.setSelected(true);
                    ratio11Label.setTextColor(Color.parseColor("#2B4EFF"));
                    break;
                }
                case ACTION_CUBE_2_3: {
                    // 2:3 and 3:2 have no dedicated CropMode here, so CUSTOM is set and the two
                    // numbers are passed to setCustomRatio. The 3:2 case below does the
                    // same with the numbers swapped.
                    cropView.setCropMode(CropImageView.CropMode.CUSTOM);
                    cropView.setCustomRatio(2, 3);
                    resetSelection();
                    ratio23Icon.setSelected(true);
                    ratio23Label.setTextColor(Color.parseColor("#2B4EFF"));
                    break;
                }
                case ACTION_CUBE_3_2: {
                    cropView.setCropMode(CropImageView.CropMode.CUSTOM);
                    cropView.setCustomRatio(3, 2);
                    resetSelection();
                    ratio32Icon.setSelected(true);
                    ratio32Label.setTextColor(Color.parseColor("#2B4EFF"));
                    break;
                }
                case ACTION_CUBE_3_4: {
                    cropView.setCropMode(CropImageView.CropMode.RATIO_3_4);
                    resetSelection();
                    ratio34Icon.setSelected(true);
                    ratio34Label.setTextColor(Color.parseColor("#2B4EFF"));
                    break;
                }
                case ACTION_CUBE_4_3: {
                    cropView.setCropMode(CropImageView.CropMode.RATIO_4_3);
                    resetSelection();
                    ratio43Icon.setSelected(true);
                    ratio43Label.setTextColor(Color.parseColor("#2B4EFF"));
                    break;
                }
                case ACTION_CUBE_9_16: {
                    cropView.setCropMode(CropImageView.CropMode.RATIO_9_16);
                    resetSelection();
                    ratio916Icon.setSelected(true);
                    ratio916Label.setTextColor(Color.parseColor("#2B4EFF"));
                    break;
                }
                case ACTION_CUBE_16_9: {
                    cropView.setCropMode(CropImageView.CropMode.RATIO_16_9);
                    resetSelection();
                    ratio169Icon.setSelected(true);
                    ratio169Label.setTextColor(Color.parseColor("#2B4EFF"));
                    break;
                }
                case ACTION_CUBE_FIT: {
                    cropView.setCropMode(CropImageView.CropMode.FIT_IMAGE);
                    resetSelection();
                    originalIcon.setSelected(true);
                    originalLabel.setTextColor(Color.parseColor("#2B4EFF"));
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Built once at the end of onCreate and used both for the Uri handed to the crop view and for
     * the file that saveBitmap writes and StickerEditorActivity receives.
     */
    private String outputPath;

    /**
     * Created lazily by ImageSaveTask.onPreExecute and then reused; dismissed in onPostExecute.
     */
    private Dialog progressDialog;
    SuperTask androidlib;



    /**
     * Clears the highlight on all nine ratio rows (unselected icon, grey label); every caller then
     * highlights the one row that matches the new crop mode.
     */
    private void resetSelection() {
        customIcon.setSelected(false);
        ratio11Icon.setSelected(false);
        ratio23Icon.setSelected(false);
        ratio32Icon.setSelected(false);
        ratio34Icon.setSelected(false);
        ratio43Icon.setSelected(false);
        ratio916Icon.setSelected(false);
        ratio169Icon.setSelected(false);
        originalIcon.setSelected(false);

        customLabel.setTextColor(Color.parseColor("#6F6F6F"));
        ratio11Label.setTextColor(Color.parseColor("#6F6F6F"));
        ratio23Label.setTextColor(Color.parseColor("#6F6F6F"));
        ratio32Label.setTextColor(Color.parseColor("#6F6F6F"));
        ratio34Label.setTextColor(Color.parseColor("#6F6F6F"));
        ratio43Label.setTextColor(Color.parseColor("#6F6F6F"));
        ratio916Label.setTextColor(Color.parseColor("#6F6F6F"));
        ratio169Label.setTextColor(Color.parseColor("#6F6F6F"));
        originalLabel.setTextColor(Color.parseColor("#6F6F6F"));
    }

    /**
     * Replaces any file already at outputPath with the bitmap encoded as JPEG at quality 100; a
     * failure to open the file or to write to it reaches the caller as an IOException.
     */
    public final void saveBitmap(Bitmap bitmap) throws IOException {
        File imagePath = new File(outputPath);

        // The timestamped name can repeat within the same second, so an existing file is deleted
        // before writing.
        if (imagePath.exists()) {
            imagePath.delete();
        }
        FileOutputStream fos = new FileOutputStream(imagePath);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
        fos.flush();
        fos.close();
    }

    /**
     * Decodes the picture once at a reduced size, fixes its orientation, and only then builds the
     * option rows, so a picture that cannot be loaded ends the activity before any listener
     * exists.
     */
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Calls loadingads before the layout is set, so the ad and fb loads are already started by
        // the time showingads runs after a save.
        loadingads(this);
        OneSignal.startInit(this).init();


        setContentView(R.layout.activity_pretreat);

        androidlib = new SuperTask(getApplicationContext());
        androidlib.Filtred_jni();

        try {
            // With inJustDecodeBounds set, decodeFile fills only outWidth and outHeight and
            // returns no pixels, so the real decode below can pick a sample size first.
            String filepath = getIntent().getStringExtra("EXTRA_PRE_CHOOSE_PIC");
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(filepath, options); // Just get image size
            int picWidth = options.outWidth;
            int picHeight = options.outHeight;

            // Get Screen Width and Height
            Display display = getWindowManager().getDefaultDisplay();
            int WIDTH = display.getWidth();
            int HEIGHT = display.getHeight();

            // Downsample by the longer side of the picture
            int scaleFactor = 1;
            // Only the longer side is compared, with integer division: a 4000x3000 picture on a
            // 1080-wide display gives 4000 / 1080 = 3, and BitmapFactory may round that down to a
            // power of two, 2.
            if (picWidth > picHeight) {
                if (picWidth > WIDTH) {
                    scaleFactor = picWidth / WIDTH;
                }
            } else {
                if (picHeight > HEIGHT) {
                    scaleFactor = picHeight / HEIGHT;
                }
            }

            // A picture no larger than the display keeps scaleFactor 1 and is decoded at full
            // size.
            options.inSampleSize = scaleFactor;
            options.inJustDecodeBounds = false;
            Bitmap bitmap = BitmapFactory.decodeFile(filepath, options);

            // The following lines of code are used to process proper display
            DisplayMetrics displayMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            int screenWidth = displayMetrics.widthPixels;
            int screenHeight = displayMetrics.heightPixels;
            // The screen fit uses the larger of the two ratios, so one side ends up equal to the
            // screen and the other at least as large: a 2000x1500 bitmap on a 1080x1920 screen
            // gives alphaW 0.54 and alphaH 1.28, so it is scaled to 2560x1920.
            if (bitmap.getWidth() <= screenWidth && bitmap.getHeight() <= screenHeight) {
                // proper display
                sourceBitmap = bitmap;
            } else {
                // ensure the width or height of the graphics equal to the screen size(width and height)
                float alphaW = 1.0f * screenWidth / bitmap.getWidth();
                float alphaH = 1.0f * screenHeight / bitmap.getHeight();
                if (alphaW >= alphaH) {
                    sourceBitmap = Bitmap.createScaledBitmap(
                            bitmap, screenWidth,
                            (int) (bitmap.getHeight() * alphaW), true);
                } else {
                    sourceBitmap = Bitmap.createScaledBitmap(
                            bitmap, (int) (bitmap.getWidth() * alphaH),
                            screenHeight, true);
                }
            }

            ExifInterface exif = new ExifInterface(filepath);
            // A file without an orientation tag yields -1, which matches none of the three cases,
            // so the angle stays 0 and no rotation is done.
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);

            int angle = 0;
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                angle = 90;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                angle = 180;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                angle = 270;
            }

            // The rotation runs after the screen fit, so for 90 or 270 the width and height of the
            // fitted bitmap trade places.
            if (angle != 0) {
                Matrix mat = new Matrix();
                mat.postRotate(angle);

                sourceBitmap = Bitmap.createBitmap(
                        sourceBitmap, 0, 0,
                        sourceBitmap.getWidth(),
                        sourceBitmap.getHeight(),
                        mat, true);
            }

        } catch (Exception e) {
            // Any failure here, including a null bitmap when the path is missing or cannot be
            // decoded, is only printed; if it happens after sourceBitmap was assigned, for example
            // while reading EXIF, the unrotated bitmap is kept and cropping goes on.
            e.printStackTrace();
        }

        cropView = (CropImageView) findViewById(R.id.cropIvPic);
        // A missing or undecodable picture leaves nothing to crop.
        if (sourceBitmap == null) {
            finish();
            return;
        }
        cropView.setImageBitmap(sourceBitmap);
        cropView.setScaleType(ImageView.ScaleType.FIT_XY);
        cropView.setAdjustViewBounds(true);

        // The font is loaded once and shared by every option label.
        typeface = Typeface.createFromAsset(getAssets(), "coves_bold_0.otf");

        mirrored = false;
        mirrorLayout = (LinearLayout) findViewById(R.id.layout_mirror);
        // Each row's tag is the action number that optionClickListener parses back, so the tag and
        // the case label must stay equal.
        mirrorLayout.setTag(ACTION_MIRROR);
        mirrorLayout.setOnClickListener(optionClickListener);
        mirrorLabel = (TextView) findViewById(R.id.tv_mirror);
        mirrorLabel.setTypeface(typeface);

        rotateLayout = (LinearLayout) findViewById(R.id.layout_rotate);
        rotateLayout.setTag(ACTION_ROTATE);
        rotateLayout.setOnClickListener(optionClickListener);
        rotateLabel = (TextView) findViewById(R.id.tv_rotate);
        rotateLabel.setTypeface(typeface);

        customLayout = (LinearLayout) findViewById(R.id.layout_custom);
        customLayout.setTag(ACTION_CUBE_CUSTOM);
        customLayout.setOnClickListener(optionClickListener);
        customIcon = (ImageView) findViewById(R.id.iv_custom);
        customLabel = (TextView) findViewById(R.id.tv_custom);
        customLabel.setTypeface(typeface);

        ratio11Layout = (LinearLayout) findViewById(R.id.layout11);
        ratio11Layout.setTag(ACTION_CUBE_1_1);
        ratio11Layout.setOnClickListener(optionClickListener);
        ratio11Icon = (ImageView) findViewById(R.id.iv11);
        ratio11Label = (TextView) findViewById(R.id.tv11);
        ratio11Label.setTypeface(typeface);


        ratio23Layout = (LinearLayout) findViewById(R.id.layout23);
        ratio23Layout.setTag(ACTION_CUBE_2_3);
        ratio23Layout.setOnClickListener(optionClickListener);
        ratio23Icon = (ImageView) findViewById(R.id.iv23);
        ratio23Label = (TextView) findViewById(R.id.tv23);
        ratio23Label.setTypeface(typeface);


        ratio32Layout = (LinearLayout) findViewById(R.id.layout32);
        ratio32Layout.setTag(ACTION_CUBE_3_2);
        ratio32Layout.setOnClickListener(optionClickListener);
        ratio32Icon = (ImageView) findViewById(R.id.iv32);
        ratio32Label = (TextView) findViewById(R.id.tv32);
        ratio32Label.setTypeface(typeface);


        ratio34Layout = (LinearLayout) findViewById(R.id.layout34);
        ratio34Layout.setTag(ACTION_CUBE_3_4);
        ratio34Layout.setOnClickListener(optionClickListener);
        ratio34Icon = (ImageView) findViewById(R.id.iv34);
        ratio34Label = (TextView) findViewById(R.id.tv34);
        ratio34Label.setTypeface(typeface);


        ratio43Layout = (LinearLayout) findViewById(R.id.layout43);
        ratio43Layout.setTag(ACTION_CUBE_4_3);
        ratio43Layout.setOnClickListener(optionClickListener);
        ratio43Icon = (ImageView) findViewById(R.id.iv43);
        ratio43Label = (TextView) findViewById(R.id.tv43);
        ratio43Label.setTypeface(typeface);


        ratio916Layout = (LinearLayout) findViewById(R.id.layout916);
        ratio916Layout.setTag(ACTION_CUBE_9_16);
        ratio916Layout.setOnClickListener(optionClickListener);
        ratio916Icon = (ImageView) findViewById(R.id.iv916);
        ratio916Label = (TextView) findViewById(R.id.tv916);
        ratio916Label.setTypeface(typeface);


        ratio169Layout = (LinearLayout) findViewById(R.id.layout169);
        ratio169Layout.setTag(ACTION_CUBE_16_9);
        ratio169Layout.setOnClickListener(optionClickListener);
        ratio169Icon = (ImageView) findViewById(R.id.iv169);
        ratio169Label = (TextView) findViewById(R.id.tv169);
        ratio169Label.setTypeface(typeface);

        originalLayout = (LinearLayout) findViewById(R.id.layoutOri);
        originalLayout.setTag(ACTION_CUBE_FIT);
        originalLayout.setOnClickListener(optionClickListener);
        originalIcon = (ImageView) findViewById(R.id.ivOri);
        originalLabel = (TextView) findViewById(R.id.tvOri);
        originalLabel.setTypeface(typeface);


        // Starting state: free crop with the custom row highlighted, matching ACTION_CUBE_CUSTOM
        // without going through the listener.
        resetSelection();
        customIcon.setSelected(true);
        customLabel.setTextColor(Color.parseColor("#2B4EFF"));
        cropView.setCropMode(CropImageView.CropMode.FREE);


        // Cancel ends the activity without saving; onDestroy then recycles sourceBitmap.
        cancelButton = (ImageButton) findViewById(R.id.btnCancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                finish();
            }
        });

        confirmButton = (ImageButton) findViewById(R.id.btnConfirm);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // Fills in the fields the crop task reads before submitting it: where to save,
                // which callback gets the cropped bitmap, and no save callback.
                CropImageView view = cropView;
                Uri uri = Uri.fromFile(new File(outputPath));
                // The cropped bitmap is saved by ImageSaveTask rather than through saveUri,
                // because only that task applies the mirror flip.
                CroppedBitmapCallback callback = new CroppedBitmapCallback() {
                    @Override
                    public final void onBitmapCropped(Bitmap b) {
                        new ImageSaveTask(b).execute();
                    }
                };
                view.saveUri = uri;
                view.cropCallback = callback;
                view.saveCallback = null;
                // The first press sets isCropping and submits CropTask. Presses made while
                // isCropping is set only pass the callbacks to refuseRequest.
                if (view.isCropping) {
                    view.refuseRequest(view.cropCallback);
                    view.refuseRequest(view.saveCallback);
                } else {
                    view.isCropping = true;
                    view.executor.submit(new CropTask(view));
                }
            }
        });

        // The name uses the date and time to the second, so saves in different seconds produce
        // different files in the external storage root.
        Calendar cal = Calendar.getInstance(Locale.ENGLISH);
        String date = DateFormat.format("yyyyMMdd_HHmmss", cal).toString() + ".jpg";
        outputPath = Environment.getExternalStorageDirectory() + File.separator + "MyPhoto" + date;
    }



    /**
     * Shows the cropped bitmap with a progress dialog, writes it on a background thread (flipped
     * when mirrored is set), then hands outputPath to StickerEditorActivity, or tells that the
     * save failed.
     */
    final class ImageSaveTask extends AsyncTask {
        /**
         * The cropped bitmap; onPreExecute shows it in cropView, saveImage writes it, and
         * onPostExecute recycles it.
         */
        private Bitmap source;

        public ImageSaveTask(Bitmap bitmap) {
            source = bitmap;
        }

        /**
         * Returns TRUE on success and null when saveBitmap throws, and onPostExecute reads that
         * null as failure.
         */
        private Boolean saveImage() {
            try {
                if (mirrored) {
                    // postScale(-1, 1) mirrors left to right, matching the on-screen flip set
                    // through setScaleX while mirrored is true.
                    Matrix flip = new Matrix();
                    flip.postScale(-1f, 1f);
                    final Bitmap rotatedBitmap = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), flip, false);
                    saveBitmap(rotatedBitmap);
                    // The flipped copy exists only to be written, so it is recycled straight away;
                    // source itself is recycled later in onPostExecute.
                    if (rotatedBitmap != null && !rotatedBitmap.isRecycled()) {
                        rotatedBitmap.recycle();
                    }
                } else {
                    saveBitmap(source);
                }
                return true;
            } catch (IOException e) {
                e.printStackTrace();
            }

            return null;
        }

        /**
         * Runs on a background thread, so the JPEG encoding and file write happen off the UI
         * thread.
         */
        @Override
        protected final Object doInBackground(Object[] args0) {
            return saveImage();
        }

        /**
         * Runs on the UI thread once the write has finished, whether or not it succeeded.
         */
        @Override
        protected final void onPostExecute(Object res) {
            // The view shows source, so it drops it before source is recycled.
            cropView.setImageBitmap(null);
            if (source != null && !source.isRecycled()) {
                source.recycle();
                source = null;
            }
            // On success the path goes out through showingads, which may start
            // StickerEditorActivity at once or only after an interstitial is closed.
            if (res != null) {
                Intent stickerEditor = new Intent(CropImageActivity.this,
                        StickerEditorActivity.class);
                stickerEditor.putExtra("ThePicReturnId",
                        outputPath);
                showingads(stickerEditor);
            } else {
                Toast.makeText(CropImageActivity.this, R.string.save_failed, Toast.LENGTH_SHORT).show();
            }
            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();
            // The activity finishes in both outcomes, so a failed save returns the user to the
            // previous screen with the toast.
            finish();
        }

        /**
         * Runs on the UI thread before the background write: it shows the cropped result and
         * brings up the loading dialog.
         */
        @Override
        protected final void onPreExecute() {
            super.onPreExecute();
            cropView.setImageBitmap(this.source);

            // A dialog left showing from an earlier save is dismissed before it is shown again,
            // and it is created only the first time.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (progressDialog == null) {
                progressDialog = LoadingDialogFactory.createLoadingDialog(CropImageActivity.this);
            }
            progressDialog.show();
        }
    }

    /**
     * cropView is cleared before sourceBitmap is recycled so the view does not keep drawing a
     * recycled bitmap.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        cropView.setImageBitmap(null);
        if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
            sourceBitmap.recycle();
            sourceBitmap = null;
        }
    }
    public Context contextads;
    public newadmob ad = new newadmob();
    public newfb fb = new newfb();

    /**
     * Forwards pause and resume to LifecycleTracker.
     */
    @Override
    protected void onPause() {
        super.onPause();
        LifecycleTracker.pause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        LifecycleTracker.resume(this);
    }


    /**
     * Starts loadfirst on fb and on ad with the given context and ID strings; showingads depends
     * on this having run first.
     */
    public void loadingads(Context context){
        this.fb.loadfirst(context, "YOUR_FACEBOOK_PLACEMENT_ID");
        this.ad.loadfirst(context, "YOUR_ADMOB_INTERSTITIAL_UNIT_ID");
    }

    /**
     * Arranges for the intent to be started after an interstitial closes, or right away when
     * neither ad nor fb shows one.
     */
    public void showingads(final Intent i) {
        // Closing this interstitial starts a new load for the next time, then launches the intent.
        this.ad.mInterstitialAd.setAdListener(new AdListener() {
            public void onAdClosed() {
                Log.i("Ads", "onAdClosed");
                ad.mInterstitialAd.loadAd(new AdRequest.Builder().build());
                startActivity(i);
            }

            public void onAdFailedToLoad(int i) {
                Log.i("Ads", "onAdFailedToLoad");
            }

            public void onAdLeftApplication() {
                Log.i("Ads", "onAdLeftApplication");
            }

            public void onAdOpened() {
                Log.i("Ads", "onAdOpened");
            }

            public void onAdLoaded() {
                Log.i("Ads", "onAdLoaded");
            }
        });
        // Only the dismiss event matters here: it reloads the ad and then launches the intent; the
        // other events do nothing.
        fb.interstitialAd.setAdListener(new InterstitialAdListener() {
            public void onError(Ad ad, AdError adError) {
            }

            public void onAdLoaded(Ad ad) {
            }

            public void onAdClicked(Ad ad) {
            }

            public void onLoggingImpression(Ad ad) {
            }

            public void onInterstitialDisplayed(Ad ad) {
            }

            public void onInterstitialDismissed(Ad ad) {
                fb.interstitialAd.loadAd();
                startActivity(i);
            }
        });
        // nextInt(10) returns 0 to 9, so values 0 to 5 (six out of ten) try fb first and the other
        // four try ad first.
        if (new Random().nextInt(10) <= 5) {
            // When either showsecond call returns true, the intent is left to the listeners above;
            // short-circuiting means the second call runs only if the first returns false.
            if (fb.showsecond() || ad.showsecond()) {
            } else {
                // When both return false, StartAppAd.showAd is called and the intent starts at
                // once, so the hand-off to the editor still happens.
                StartAppAd.showAd(this);
                startActivity(i);
            }
        } else if (ad.showsecond() || fb.showsecond()) {
        } else {
            StartAppAd.showAd(this);
            startActivity(i);
        }
    }
}
