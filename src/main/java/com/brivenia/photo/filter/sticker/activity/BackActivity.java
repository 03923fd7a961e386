/*
 * Runs the start screen of a photo app: the user picks an image from the gallery or takes one with
 * a camera app, and the image's file path is handed to CropImageActivity through showingads, which
 * may put an interstitial ad first. onCreate restores the pending camera Uri, starts the ad and
 * notification SDKs, wires the two buttons and shows a five-second splash overlay. Each button
 * disables itself when tapped and onResume enables both again, so one tap launches at most one
 * picker or camera. onActivityResult turns the returned image into a path extra on the crop
 * intent, and onPause and onDestroy stop and clear the splash ad manager's pending work.
 */
package com.brivenia.photo.filter.sticker.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Paint;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.onesignal.OneSignal;
import com.brivenia.photo.filter.sticker.R;
import com.brivenia.photo.filter.sticker.class_.SuperTask;
import com.brivenia.photo.filter.sticker.class_.newadmob;
import com.brivenia.photo.filter.sticker.class_.newfb;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;
import com.seldenix.apps.SplashAdManager;
import com.seldenix.apps.AdUtils;
import com.seldenix.apps.EventLogger;
import com.seldenix.apps.lib.PolicyActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

public class BackActivity extends Activity {

    /**
     * Set before the camera app is launched and read back when the 10101 result arrives. It is kept
     * in the saved state, for the system may recreate this screen while the camera app is in front.
     */
    private Uri photoUri;
    SuperTask superTask;

    public newadmob ad = new newadmob();
    public newfb fb = new newfb();

    /**
     * Called once from onCreate, so both helpers start loading their first interstitial before any
     * image result can arrive.
     */
    public void loadingads(Context context) {
        fb.loadfirst(context, "YOUR_FACEBOOK_PLACEMENT_ID");
        ad.loadfirst(context, "YOUR_ADMOB_AD_UNIT_ID");
    }

    /**
     * Both close listeners request a fresh interstitial and then start the given intent, so once
     * an ad is shown the crop screen opens only after that ad is closed, and the next result finds
     * a new ad loading.
     */
    public void showingads(Intent intent) {

        ad.mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                Log.i("Ads", "onAdLoaded");
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.i("Ads", "onAdFailedToLoad");
            }

            @Override
            public void onAdOpened() {
                Log.i("Ads", "onAdOpened");
            }

            @Override
            public void onAdLeftApplication() {
                Log.i("Ads", "onAdLeftApplication");
            }

            @Override
            public void onAdClosed() {
                Log.i("Ads", "onAdClosed");

                // Asking for the next ad before leaving keeps an interstitial loading for the next
                // image.
                ad.mInterstitialAd.loadAd(new AdRequest.Builder().build());
                startActivity(intent);

            }

        });

        fb.interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                fb.interstitialAd.loadAd();
                startActivity(intent);

            }

            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onAdLoaded(Ad ad) {

            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }

        });

        // Randomly pick which interstitial network is tried first
        int rn = new Random().nextInt(10);

        // rn runs from 0 to 9, so six values out of ten (0 to 5) try fb first and the other four
        // (6 to 9) try ad first.
        if (rn <= 5) {
            // A true result returns without starting the intent here, which leaves the crop screen
            // to that helper's close or dismiss listener registered above; starting it here as
            // well would open it twice.
            if (fb.showsecond()) {
                return;
            } else if (ad.showsecond()) {
                return;
            } else {
                // When neither helper returns true, the crop screen opens at once and the StartApp
                // ad is shown right after.
                startActivity(intent);
                StartAppAd.showAd(this);
            }
        } else {
            if (ad.showsecond()) {
                return;
            } else if (fb.showsecond()) {
                return;
            } else {
                startActivity(intent);
                StartAppAd.showAd(this);
            }
        }
    }

    private ImageButton galleryButton;
    private ImageButton cameraButton;

    /**
     * Builds only the File object; the camera app writes the file. The folder is created if it is
     * missing, and names follow IMG_yyyyMMdd_HHmmss.jpg, so two captures within the same second
     * get the same name.
     */
    private static File createImageFile() {
        File dir = null;
        try {
            String path = Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_PICTURES)
                    + File.separator + "temp_Snappy";
            dir = new File(path);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!dir.exists()) dir.mkdirs();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
        String timeStamp = sdf.format(new Date());
        String imageFileName = "IMG_" + timeStamp + ".jpg";
        return new File(dir.getPath() + File.separator + imageFileName);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (Activity.RESULT_OK == resultCode) {
            Intent intent = new Intent(this, CropImageActivity.class);
            if (10201 == requestCode) {
                Uri selectedImage = data.getData();
                String imagePath = null;

                // Uris with no scheme or a file scheme give their path directly; content Uris are
                // queried for the MediaStore DATA column of the first row. Any other scheme, an
                // empty cursor or a missing column leaves imagePath null, and that null is still
                // put as the extra.
                if (selectedImage != null) {
                    String scheme = selectedImage.getScheme();
                    if (scheme == null) {
                        imagePath = selectedImage.getPath();
                    } else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
                        imagePath = selectedImage.getPath();
                    } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
                        String[] filePathColumn = {MediaStore.Images.Media.DATA};
                        Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
                        if (cursor != null) {
                            if (cursor.moveToFirst()) {
                                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                                if (columnIndex >= 0) imagePath = cursor.getString(columnIndex);
                            }
                            cursor.close();
                        }
                    }
                }
                intent.putExtra("EXTRA_PRE_CHOOSE_PIC", imagePath);

            } else if (10101 == requestCode && photoUri != null) {
                File file = new File(photoUri.getPath());
                // If the camera app reported OK but left no file at the target path, the method
                // returns without showing an ad or opening the crop screen.
                if (!file.exists()) return;
                intent.putExtra("EXTRA_PRE_CHOOSE_PIC", photoUri.getPath());
            }
            showingads(intent);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Written under the same key that onCreate reads back.
        outState.putParcelable("photoUri", photoUri);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restored first, so a camera result delivered after the system recreated this activity
        // still finds the target path it was given.
        if (savedInstanceState != null) {
            photoUri = savedInstanceState.getParcelable("photoUri");
        }

        loadingads(this);

        StartAppSDK.init(this, "YOUR_STARTAPP_APP_ID", false);
        StartAppAd.disableSplash();

        OneSignal.startInit(this).init();

        setContentView(R.layout.activity_main);

        superTask = new SuperTask(getApplicationContext());
        superTask.Filtred_jni();

        SplashAdManager.adSlotId = "YOUR_APP_ID";
        AdUtils.initAppInfo(this);

        // onResume, onPause and onDestroy use this manager without a null check, so it has to be
        // created here in onCreate.
        splashAdManager = new SplashAdManager(this);

        galleryButton = findViewById(R.id.gallery);
        cameraButton = findViewById(R.id.camera);

        galleryButton.setOnClickListener(v -> {
            // Disabling before the launch blocks a second tap while the picker starts. If no
            // picker app exists, the toast shows and the button stays disabled until the next
            // onResume.
            galleryButton.setEnabled(false);

            Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            photoPickerIntent.addCategory(Intent.CATEGORY_DEFAULT);
            try {
                startActivityForResult(photoPickerIntent, 10201);
            } catch (ActivityNotFoundException anfe) {
                Toast.makeText(BackActivity.this, "App not found", Toast.LENGTH_LONG).show();
            }
        });

        cameraButton.setOnClickListener(v -> {
            cameraButton.setEnabled(false);

            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // Each tap makes a new target file; photoUri is set before the launch so
            // onActivityResult and onSaveInstanceState can both see it.
            photoUri = Uri.fromFile(createImageFile());
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            try {
                startActivityForResult(takePictureIntent, 10101);
            } catch (ActivityNotFoundException anfe) {
                Toast.makeText(BackActivity.this, "No Camera App!", Toast.LENGTH_SHORT).show();
            } catch (NullPointerException npe) {

            }
        });

        // The overlay is shown at once and hidden about five seconds later, while the buttons are
        // already wired beneath it.
        SplashTask splashTask = new SplashTask();
        splashTask.execute();

        TextView privacy = findViewById(R.id.privacy);
        privacy.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        privacy.setOnClickListener(view -> {
            Intent intent = new Intent(BackActivity.this, PolicyActivity.class);
            startActivity(intent);
        });
    }

    /**
     * onPreExecute shows the overlay on the main thread, doInBackground sleeps 5000 ms off the
     * main thread, and onPostExecute hides the overlay back on the main thread; an interrupt only
     * ends the wait early.
     */
    final class SplashTask extends AsyncTask {
        @Override
        protected final void onPreExecute() {
            findViewById(R.id.splash).setVisibility(View.VISIBLE);
            super.onPreExecute();
        }

        private Void delay() {
            try {
                Thread.sleep(5000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected final Object doInBackground(Object[] objects) {
            return delay();
        }

        @Override
        protected final void onPostExecute(Object aVoid) {
            findViewById(R.id.splash).setVisibility(View.GONE);
        }
    }

    private SplashAdManager splashAdManager;

    @Override
    protected void onDestroy() {
        // Removes any pending messages with each listed what value from the manager's handler, so
        // none of them runs after this activity is gone, then calls the static resetFeaturedApps
        // before the superclass teardown.
        int[] handlerIds = {0, 5, 101, 102, 103, 105, 8, 106};
        for (int handlerId : handlerIds) {
            splashAdManager.handler.removeMessages(handlerId);
        }
        SplashAdManager.resetFeaturedApps();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears the manager's paused flag, the counterpart to stopAds in onPause.
        splashAdManager.isPaused = false;
        EventLogger.logResume(this);

        // Enables both buttons again after the picker or camera returns, undoing the disable done
        // in their click listeners.
        galleryButton.setEnabled(true);
        cameraButton.setEnabled(true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        SplashAdManager.stopAds();
        EventLogger.logPause(this);
    }
}
