/*
 * Shows the photo whose path arrives in the launching intent's "EXTRA_BPE_PIC_PATH" extra, reports
 * whether it could be decoded, and lays a share board along the bottom of the screen. onCreate
 * starts the interstitial loads, decodes the image, registers six share targets on a ShareBuilder
 * and then builds that builder's ShareBoard by hand, so that board clicks reach itemClickListener.
 * A click that carries no Platform sends the image file through an ACTION_SEND intent, either to
 * the first app whose activity class name contains a per-target key or to a chooser. A click that
 * carries a Platform goes to ShareBuilderBase. The home button sets result 102 and tries the
 * interstitials of two networks; the activity finishes when an ad is dismissed, or at once when
 * neither showsecond call returns true.
 */
package com.brivenia.photo.filter.sticker.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.brivenia.photo.filter.sticker.R;
import com.brivenia.photo.filter.sticker.class_.SuperTask;
import com.brivenia.photo.filter.sticker.class_.newadmob;
import com.brivenia.photo.filter.sticker.class_.newfb;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.seldenix.apps.AnalyticsSession;
import com.seldenix.apps.EventLogger;
import com.seldenix.apps.ItemClickListener;
import com.seldenix.apps.Platform;
import com.seldenix.apps.PlatformListener;
import com.seldenix.apps.ShareApi;
import com.seldenix.apps.ShareBoard;
import com.seldenix.apps.ShareBuilder;
import com.seldenix.apps.ShareBuilderBase;
import com.seldenix.apps.ShareOptions;
import com.seldenix.apps.ShareTarget;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

public class ShareActivity extends AppCompatActivity {
    /**
     * Request codes for startActivityForResult, one per intent-based share branch, so that a
     * returned result can be matched to the target that started it.
     */
    private static final int SHARE_INSTAGRAM_REQUEST_CODE = 33301;
    private static final int SHARE_FACEBOOK_REQUEST_CODE = 33302;
    private static final int SHARE_WHATSAPP_REQUEST_CODE = 33303;
    private static final int SHARE_TWITTER_REQUEST_CODE = 33305;
    private static final int SHARE_LINE_REQUEST_CODE = 33306;
    private static final int SHARE_MORE_REQUEST_CODE = 33308;
    /**
     * Created in onCreate from the application context, and Filtred_jni is called on it once right
     * after creation.
     */
    SuperTask superTask;
    public Context contextads;
    public newadmob ad = new newadmob();
    public newfb fb = new newfb();
    /**
     * Starts loading both interstitials. onCreate calls this before any button listener is set, so
     * the ad and fb objects that showingads uses have already gone through loadfirst by the time a
     * click can reach them.
     */
    public void loadingads(Context c) {
        this.fb.loadfirst(c, "YOUR_FACEBOOK_PLACEMENT_ID");
        this.ad.loadfirst(c, "YOUR_ADMOB_INTERSTITIAL_ID");
    }
    /**
     * Installs dismissal listeners on both interstitials and then tries to show one of them.
     * Finishing is left to the listeners when an ad appears, and is done directly when none does.
     */
    public void showingads() {
        this.ad.mInterstitialAd.setAdListener(new AdListener() {
            @Override // com.google.android.gms.ads.AdListener
            public void onAdLoaded() {
                Log.i("Ads", "onAdLoaded");
            }

            @Override // com.google.android.gms.ads.AdListener
            public void onAdFailedToLoad(int errorCode) {
                Log.i("Ads", "onAdFailedToLoad");
            }

            @Override // com.google.android.gms.ads.AdListener
            public void onAdOpened() {
                Log.i("Ads", "onAdOpened");
            }

            @Override // com.google.android.gms.ads.AdListener
            public void onAdLeftApplication() {
                Log.i("Ads", "onAdLeftApplication");
            }

            @Override // com.google.android.gms.ads.AdListener
            public void onAdClosed() {
                Log.i("Ads", "onAdClosed");
                // Requests a fresh AdMob ad before finishing, so the shared ad object is loading
                // again. This callback is the only place where the activity closes after an AdMob
                // interstitial; the show path returns without finishing when showsecond returned
                // true.
                ShareActivity.this.ad.mInterstitialAd.loadAd(new AdRequest.Builder().build());
                ShareActivity.this.finish();
            }
        });
        this.fb.interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override // com.facebook.ads.AdListener
            public void onAdClicked(Ad ad) {
            }

            @Override // com.facebook.ads.AdListener
            public void onAdLoaded(Ad ad) {
            }

            @Override // com.facebook.ads.AdListener
            public void onError(Ad ad, AdError adError) {
            }

            @Override // com.facebook.ads.InterstitialAdListener
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override // com.facebook.ads.InterstitialAdListener
            public void onInterstitialDismissed(Ad ad) {
                // Same pattern for the Facebook interstitial: reload it, then finish the activity,
                // which also hands the result set by the home button back to the caller.
                ShareActivity.this.fb.interstitialAd.loadAd();
                ShareActivity.this.finish();
            }

            @Override // com.facebook.ads.AdListener
            public void onLoggingImpression(Ad ad) {
            }
        });
        // nextInt(10) yields 0 to 9, so the values 0 to 5 (6 of 10, about 60%) try Facebook first
        // and the values 6 to 9 (about 40%) try AdMob first.
        if (new Random().nextInt(10) <= 5) {
            // The && short-circuits, so the second network is asked only when the first one's
            // showsecond returns false. Only when both return false does the activity finish and
            // fall back to a StartApp ad.
            if (!this.fb.showsecond() && !this.ad.showsecond()) {
                finish();
                StartAppAd.showAd(this);
                return;
            }
            return;
        }
        // Mirror of the branch above with the order reversed: AdMob is tried first and Facebook
        // second, with the same StartApp fallback.
        if (!this.ad.showsecond() && !this.fb.showsecond()) {
            finish();
            StartAppAd.showAd(this);
        }
    }
    private ImageView imageView;
    private ImageButton backButton, homeButton;
    private TextView resultText;
    private String imagePath;
    private Typeface typeface;
    private LinearLayout emptyLayout;
    private ShareBuilder shareBuilder;
    /**
     * Used only by the ShareBuilderBase path. A failure raises a toast that starts with the
     * platform's string form followed by the share_failed text.
     */
    private PlatformListener platformListener = new PlatformListener() {

        @Override
        public void onStart(Platform platform) {
        }

        @Override
        public void onError(Platform platform, Throwable throwable) {

            Toast.makeText(ShareActivity.this,
                    platform + getString(R.string.share_failed), Toast.LENGTH_SHORT).show();
        }
    };

    private ItemClickListener itemClickListener = new ItemClickListener() {
        @Override
        public void onItemClick(ShareTarget target, Platform platform) {
            // Prepares the logger before the logEvent calls below use it.
            EventLogger.prepare(ShareActivity.this);
            // A null platform sends the click through the intent-based branches below, keyed by
            // target.name; any other platform is handed to ShareBuilderBase. The names compared
            // here are the same strings passed to addTarget in onCreate. A name that matches no
            // branch only gets logged.
            if (platform == null) {
                // Each intent-based click logs a generic "click" event and a second event whose
                // name carries the target name, for example "click_instagram_name".
                EventLogger.logEvent(ShareActivity.this, "sharepic", "click");
                EventLogger.logEvent(ShareActivity.this, "sharepic", "click_"
                        + target.name);

                if (target.name.equals("instagram_name")) {

                    try {
                        // A fragment of the activity class name to look for.
                        String activityNameKey = getString(R.string.share_package_key_name_instagram);
                        // The type and extras are set before the query below, because
                        // queryIntentActivities resolves against this intent, including its
                        // image/jpeg type.
                        Intent share = new Intent(android.content.Intent.ACTION_SEND);
                        File media = new File(imagePath);
                        share.putExtra(android.content.Intent.EXTRA_TEXT, "");
                        share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(media));
                        share.setType("image/jpeg");

                        PackageManager pm = getPackageManager();
                        // MATCH_DEFAULT_ONLY limits the results to activities that declare
                        // CATEGORY_DEFAULT, which are the ones an implicit start of this intent
                        // could reach.
                        List<ResolveInfo> resInfos = pm.queryIntentActivities(share, PackageManager.MATCH_DEFAULT_ONLY);
                        boolean installFlag = false;
                        // The first resolved activity whose class name contains the key wins, and
                        // break stops the search. setClassName turns the intent into an explicit
                        // one aimed at that activity.
                        for (ResolveInfo info : resInfos) {
                            if (info.activityInfo.name.contains(activityNameKey)) {
                                String packageName = info.activityInfo.packageName;
                                share.setClassName(packageName, info.activityInfo.name);
                                installFlag = true;
                                break;
                            }

                        }
                        // The "no matching app" toast is skipped when the key is the R.string.more
                        // text. That makes it silent for the "more" branch, whose key is exactly
                        // that text.
                        if (!installFlag && !activityNameKey.equals(getString(R.string.more))) {
                            Toast.makeText(ShareActivity.this,
                                    getString(R.string.no_app_match1) + activityNameKey + getString(R.string.no_app_match2), Toast.LENGTH_SHORT).show();
                        }

                        // Without a match the intent is wrapped in a chooser, so the user can
                        // still pick any app that accepts the image. A start that finds no
                        // activity throws ActivityNotFoundException, which the catch turns into a
                        // "not installed" toast naming the key.
                        Intent intent = installFlag ? share : Intent.createChooser(share, "Choose one");
                        startActivityForResult(intent, SHARE_INSTAGRAM_REQUEST_CODE);
                        return;
                    } catch (ActivityNotFoundException ex) {
                        Toast.makeText(ShareActivity.this,
                                getString(R.string.no_app_installed1) + getString(R.string.share_package_key_name_instagram) + getString(R.string.no_app_installed2), Toast.LENGTH_SHORT).show();
                        return;
                    }

                } else if (target.name.equals("facebook_name")) {

                    try {
                        // Same steps as the instagram branch, using the Facebook key and
                        // SHARE_FACEBOOK_REQUEST_CODE.
                        String activityNameKey = getString(R.string.share_package_key_name_facebook);
                        Intent share = new Intent(android.content.Intent.ACTION_SEND);
                        File media = new File(imagePath);
                        share.putExtra(android.content.Intent.EXTRA_TEXT, "");
                        share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(media));
                        share.setType("image/jpeg");
                        PackageManager pm = getPackageManager();
                        List<ResolveInfo> resInfos = pm.queryIntentActivities(share, PackageManager.MATCH_DEFAULT_ONLY);
                        boolean installFlag = false;
                        for (ResolveInfo info : resInfos) {
                            if (info.activityInfo.name.contains(activityNameKey)) {
                                String packageName = info.activityInfo.packageName;
                                share.setClassName(packageName, info.activityInfo.name);
                                installFlag = true;
                                break;
                            }

                        }
                        if (!installFlag && !activityNameKey.equals(getString(R.string.more))) {
                            Toast.makeText(ShareActivity.this,
                                    getString(R.string.no_app_match1) + activityNameKey + getString(R.string.no_app_match2), Toast.LENGTH_SHORT).show();
                        }

                        Intent intent = installFlag ? share : Intent.createChooser(share, "Choose one");
                        startActivityForResult(intent, SHARE_FACEBOOK_REQUEST_CODE);
                        return;
                    } catch (ActivityNotFoundException ex) {
                        Toast.makeText(ShareActivity.this,
                                getString(R.string.no_app_installed1) + getString(R.string.share_package_key_name_facebook) + getString(R.string.no_app_installed2), Toast.LENGTH_SHORT).show();
                        return;
                    }
                } else if (target.name.equals("whatsApp_name")) {

                    try {
                        // Same steps as the instagram branch, using the WhatsApp key and
                        // SHARE_WHATSAPP_REQUEST_CODE.
                        String activityNameKey = getString(R.string.share_package_key_name_whatsapp);
                        Intent share = new Intent(android.content.Intent.ACTION_SEND);
                        File media = new File(imagePath);
                        share.putExtra(android.content.Intent.EXTRA_TEXT, "");
                        share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(media));
                        share.setType("image/jpeg");

                        PackageManager pm = getPackageManager();
                        List<ResolveInfo> resInfos = pm.queryIntentActivities(share, PackageManager.MATCH_DEFAULT_ONLY);
                        boolean installFlag = false;
                        for (ResolveInfo info : resInfos) {
                            if (info.activityInfo.name.contains(activityNameKey)) {
                                String packageName = info.activityInfo.packageName;
                                share.setClassName(packageName, info.activityInfo.name);
                                installFlag = true;
                                break;
                            }
                        }
                        if (!installFlag && !activityNameKey.equals(getString(R.string.more))) {
                            Toast.makeText(ShareActivity.this,
                                    getString(R.string.no_app_match1) + activityNameKey + getString(R.string.no_app_match2), Toast.LENGTH_SHORT).show();
                        }
                        Intent intent = installFlag ? share : Intent.createChooser(share, "Choose one");
                        startActivityForResult(intent, SHARE_WHATSAPP_REQUEST_CODE);
                        return;
                    } catch (ActivityNotFoundException ex) {
                        Toast.makeText(ShareActivity.this,
                                getString(R.string.no_app_installed1) + getString(R.string.share_package_key_name_whatsapp) + getString(R.string.no_app_installed2), Toast.LENGTH_SHORT).show();
                        return;
                    }

                } else if (target.name.equals("twitter_name")) {

                    try {
                        // Same steps as the instagram branch, using the Twitter key and
                        // SHARE_TWITTER_REQUEST_CODE.
                        String activityNameKey = getString(R.string.share_package_key_name_twitter);
                        Intent share = new Intent(android.content.Intent.ACTION_SEND);
                        File media = new File(imagePath);
                        share.putExtra(android.content.Intent.EXTRA_TEXT, "");
                        share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(media));
                        share.setType("image/jpeg");

                        PackageManager pm = getPackageManager();
                        List<ResolveInfo> resInfos = pm.queryIntentActivities(share, PackageManager.MATCH_DEFAULT_ONLY);
                        boolean installFlag = false;
                        for (ResolveInfo info : resInfos) {
                            if (info.activityInfo.name.contains(activityNameKey)) {
                                String packageName = info.activityInfo.packageName;
                                share.setClassName(packageName, info.activityInfo.name);
                                installFlag = true;
                                break;
                            }
                        }
                        if (!installFlag && !activityNameKey.equals(getString(R.string.more))) {
                            Toast.makeText(ShareActivity.this,
                                    getString(R.string.no_app_match1) + activityNameKey + getString(R.string.no_app_match2), Toast.LENGTH_SHORT).show();
                        }
                        Intent intent = installFlag ? share : Intent.createChooser(share, "Choose one");
                        startActivityForResult(intent, SHARE_TWITTER_REQUEST_CODE);
                        return;
                    } catch (ActivityNotFoundException ex) {
                        Toast.makeText(ShareActivity.this,
                                getString(R.string.no_app_installed1) + getString(R.string.share_package_key_name_twitter) + getString(R.string.no_app_installed2), Toast.LENGTH_SHORT).show();
                        return;
                    }

                } else if (target.name.equals("LINE_name")) {

                    try {
                        // Same steps as the instagram branch, using the LINE key and
                        // SHARE_LINE_REQUEST_CODE.
                        String activityNameKey = getString(R.string.share_package_key_name_line);
                        Intent share = new Intent(android.content.Intent.ACTION_SEND);
                        File media = new File(imagePath);
                        share.putExtra(android.content.Intent.EXTRA_TEXT, "");
                        share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(media));
                        share.setType("image/jpeg");

                        PackageManager pm = getPackageManager();
                        List<ResolveInfo> resInfos = pm.queryIntentActivities(share, PackageManager.MATCH_DEFAULT_ONLY);
                        boolean installFlag = false;
                        for (ResolveInfo info : resInfos) {
                            if (info.activityInfo.name.contains(activityNameKey)) {
                                String packageName = info.activityInfo.packageName;
                                share.setClassName(packageName, info.activityInfo.name);
                                installFlag = true;
                                break;
                            }
                        }
                        if (!installFlag && !activityNameKey.equals(getString(R.string.more))) {
                            Toast.makeText(ShareActivity.this,
                                    getString(R.string.no_app_match1) + activityNameKey + getString(R.string.no_app_match2), Toast.LENGTH_SHORT).show();
                        }
                        Intent intent = installFlag ? share : Intent.createChooser(share, "Choose one");
                        startActivityForResult(intent, SHARE_LINE_REQUEST_CODE);
                        return;
                    } catch (ActivityNotFoundException ex) {
                        Toast.makeText(ShareActivity.this,
                                getString(R.string.no_app_installed1) + getString(R.string.share_package_key_name_line) + getString(R.string.no_app_installed2), Toast.LENGTH_SHORT).show();
                        return;
                    }

                } else if (target.name.equals("more_name")) {

                    try {
                        // The key here is the R.string.more text itself. An app is picked directly
                        // only if its activity class name contains that text; otherwise the
                        // chooser opens with no toast, because of the check at the no-match step.
                        String activityNameKey = getString(R.string.more);
                        Intent share = new Intent(android.content.Intent.ACTION_SEND);
                        File media = new File(imagePath);
                        share.putExtra(android.content.Intent.EXTRA_TEXT, "");
                        share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(media));
                        share.setType("image/jpeg");

                        PackageManager pm = getPackageManager();
                        List<ResolveInfo> resInfos = pm.queryIntentActivities(share, PackageManager.MATCH_DEFAULT_ONLY);
                        boolean installFlag = false;
                        for (ResolveInfo info : resInfos) {
                            if (info.activityInfo.name.contains(activityNameKey)) {
                                String packageName = info.activityInfo.packageName;
                                share.setClassName(packageName, info.activityInfo.name);
                                installFlag = true;
                                break;
                            }
                        }
                        if (!installFlag && !activityNameKey.equals(getString(R.string.more))) {
                            Toast.makeText(ShareActivity.this,
                                    getString(R.string.no_app_match1) + activityNameKey + getString(R.string.no_app_match2), Toast.LENGTH_SHORT).show();
                        }
                        Intent intent = installFlag ? share : Intent.createChooser(share, "Choose one");
                        startActivityForResult(intent, SHARE_MORE_REQUEST_CODE);
                        return;
                    } catch (ActivityNotFoundException ex) {
                        Toast.makeText(ShareActivity.this,
                                getString(R.string.no_app_installed1) + getString(R.string.more) + getString(R.string.no_app_installed2), Toast.LENGTH_SHORT).show();
                        return;
                    }

                }


            } else {

                // Hands the share to ShareBuilderBase along with the target name. Any failure it
                // reports comes back through platformListener.onError.
                new ShareBuilderBase(ShareActivity.this)
                        .setPlatform(platform)
                        .setListener(platformListener)
                        .setTarget(target.name)
                        .share();

                // This toast is shown whenever share() returns without throwing, whatever
                // platformListener reports afterwards.
                Toast.makeText(ShareActivity.this, R.string.share_success, Toast.LENGTH_SHORT).show();
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        // Starts the ad loads before the buttons are wired, so the home button's showingads finds
        // both ad objects prepared.
        loadingads(this);
        superTask = new SuperTask(getApplicationContext());
        superTask.Filtred_jni();
        Bundle extras = getIntent().getExtras();
        // imagePath is read here and used both for the preview below and by every intent-based
        // share branch, which build a File from it on each click.
        imagePath = extras.getString("EXTRA_BPE_PIC_PATH");
        // The typeface is loaded from the assets folder and applied only to resultText.
        typeface = Typeface.createFromAsset(getAssets(), "coves_bold_0.otf");
        backButton = (ImageButton) findViewById(R.id.back);
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Back finishes the activity without setting a result and without showing an ad.
                finish();
            }
        });
        homeButton = (ImageButton) findViewById(R.id.home);
        homeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The result code 102 is set before the ads are tried, so the caller receives it
                // whichever path ends up finishing the activity.
                setResult(102);
                showingads();
            }
        });
        imageView = (ImageView) findViewById(R.id.ivPic);
        resultText = (TextView) findViewById(R.id.result);
        resultText.setTypeface(typeface);
        // A missing or undecodable file shows the save_failed text, and the image view stays empty.
        Bitmap bitmap = new File(imagePath).exists() ? BitmapFactory.decodeFile(imagePath) : null;
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
            resultText.setText(getString(R.string.save_success));

            RelativeLayout.LayoutParams layoutParams;
            // A portrait bitmap, for example 1080x1920, wraps its width and fills the height.
            // Landscape and square bitmaps, for example 1920x1080 or 1000x1000, go to the else
            // branch, which fills the width and wraps the height.
            if (bitmap.getHeight() > bitmap.getWidth()) {
                layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.FILL_PARENT);
            } else {
                layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            }
            imageView.setLayoutParams(layoutParams);

        } else {
            resultText.setText(getString(R.string.save_failed));
        }
        emptyLayout = (LinearLayout) findViewById(R.id.empty);
        // Logs that the share screen was shown. Target clicks log under the same "sharepic"
        // category.
        EventLogger.logEvent(ShareActivity.this, "sharepic", "show");
        ShareOptions options = new ShareOptions(this);
        // ShareApi is initialised before any ShareBuilder is created.
        ShareApi.init(ShareActivity.this);
        this.shareBuilder = new ShareBuilder(this)
                .setTitle("hello");
        // The options built from this activity are stored on the builder's shareContent, which is
        // the content that ShareBuilderBase-independent consumers of the builder read.
        this.shareBuilder.shareContent.options = options;
        this.shareBuilder = this.shareBuilder
                .addTarget("instagram_name", "instagram_name", "share_icon_instagram", "instagram");
        this.shareBuilder = this.shareBuilder
                .addTarget("facebook_name", "facebook_name", "share_icon_facebook", "fackbook");
        this.shareBuilder = this.shareBuilder
                .addTarget("twitter_name", "twitter_name", "share_icon_twitter", "twitter");
        this.shareBuilder = this.shareBuilder
                .addTarget("LINE_name", "LINE_name", "share_icon_line", "LINE");
        this.shareBuilder = this.shareBuilder
                .addTarget("whatsApp_name", "whatsApp_name", "share_icon_whatsapp", "WhatsApp");

        this.shareBuilder = this.shareBuilder
                .addTarget("more_name", "more_name", "share_icon_other", "more");
        // This must be assigned before the board is built below. Because the field is always
        // non-null here, the check at the board step always picks this listener over
        // builder.selectListener.
        this.shareBuilder.itemClickListener = this.itemClickListener;
        ShareBuilder builder = this.shareBuilder;
        ViewGroup group = findViewById(R.id.photo_collage_activity_layout);
        // The board is built only when at least one target has been registered. The six addTarget
        // calls above feed builder.targets.
        if (builder.targets.size() != 0) {
            HashMap<String, Object> map = new HashMap<>();
            map.put("listener", builder.platformListener);
            map.put("content", builder.shareContent);
            try {
                // The board is created from the builder's activity and its targets. Any exception
                // thrown while building or attaching it is caught, and in that case no board is
                // added to the layout.
                builder.shareBoard = new ShareBoard(builder.activity, builder.targets);
                if (builder.itemClickListener == null) {
                    builder.shareBoard.itemClickListener = builder.selectListener;
                } else {
                    builder.shareBoard.itemClickListener = builder.itemClickListener;
                }
                // When the builder has no view of its own, it falls back to the window's decor
                // view.
                if (builder.view == null) {
                    builder.view = builder.activity.getWindow().getDecorView();
                }
                // two rows of items plus the bottom and top margins
                int boardHeight = group.getResources().getDimensionPixelSize(R.dimen.share_layout_item_h) * 2
                        + group.getResources().getDimensionPixelSize(R.dimen.share_layout_marginb)
                        + group.getResources().getDimensionPixelSize(R.dimen.share_layout_margin_t);
                // The board spans the full width and is pinned to the bottom of the layout. For
                // example, an item height of 100px with margins of 20px and 10px gives 100*2+20+10
                // = 230px.
                RelativeLayout.LayoutParams boardParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, boardHeight);
                boardParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                // The board's view is added to the root RelativeLayout, so the addRule alignment
                // takes effect there.
                group.addView(builder.shareBoard.view, boardParams);
            } catch (Exception e) {
            }
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // The analytics session is paused together with the activity and resumed in onResume, so
        // each visible stretch of the screen is counted once.
        AnalyticsSession.pause(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the pause call in onPause.
        AnalyticsSession.resume(this);

    }

}
