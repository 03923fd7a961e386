/*
 * Checks BackActivity's start-up promotion and its support screens. Before each test AsyncTasks
 * are held on a paused executor and the featured-app state is reset; helpers allow ads, install
 * packages on the shadow package manager, write a JSON config whose path goes into the
 * onlineconfig.file system property, and read text from views by id. The tests follow the
 * featured-app dialog from config to choice and the splash it keeps up, the loader's handling of
 * bad or partial JSON, the rate dialog's one-time offer and the privacy link.
 */
package com.seldenix.apps;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivenia.photo.filter.sticker.R;
import com.brivenia.photo.filter.sticker.activity.BackActivity;
import com.seldenix.apps.lib.PolicyActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PromotionTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void setUp() {
        // BackActivity's own 5 s splash task sleeps in real time; held back, only SplashAdManager's timing shows.
        ShadowPausedAsyncTask.overrideExecutor(new PausedExecutorService());
        // Featured-app state is static and outlives an activity, so it is cleared here to keep
        // tests apart.
        SplashAdManager.resetFeaturedApps();
    }

    @After
    public void tearDown() {
        // The config path is a system property shared by the whole JVM, so it is cleared after
        // every test.
        System.clearProperty("onlineconfig.file");
    }

    @Test
    public void startUpOffersTheFeaturedAppOnceAndHidesTheSplash() throws Exception {
        allowAds();
        install("com.example.installed");
        // app0 is already installed, so the dialog must skip it and offer app1.
        config("{\"aa\":\"mmd\",\"uv\":\"3\",\"ff\":{\"showwhennone\":0,\"app0\":" + app("com.example.installed", "Installed")
                + ",\"app1\":" + app("com.example.fresh", "Fresh") + "}}");

        ActivityController<BackActivity> first = Robolectric.buildActivity(BackActivity.class).setup();
        BackActivity activity = first.get();
        // The latest dialog must be a DialogBuilder, whose title, message, buttons and icon are
        // then read by id.
        DialogBuilder dialog = (DialogBuilder) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Fresh", text(dialog, R.id.dialog_title));
        assertEquals("Fresh intro", text(dialog, R.id.dialog_message));
        assertEquals("Get it", text(dialog, R.id.dialog_positive));
        assertEquals("Later", text(dialog, R.id.dialog_negative));
        ImageView icon = dialog.findViewById(R.id.dialog_icon);
        assertEquals(View.VISIBLE, icon.getVisibility());
        assertNotNull(((BitmapDrawable) icon.getDrawable()).getBitmap());
        View splash = activity.findViewById(R.id.splash);
        // While the dialog is up the splash stays visible; it hides only after a choice is made.
        assertEquals(View.VISIBLE, splash.getVisibility());

        dialog.findViewById(R.id.dialog_positive).performClick();
        // Idling runs the posted dismissal and the splash hiding.
        shadowOf(getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertEquals(View.GONE, splash.getVisibility());
        // The positive button opens the market page of the offered package.
        assertEquals("market://details?id=com.example.fresh", shadowOf(activity).getNextStartedActivity().getDataString());
        first.pause().stop().destroy();

        // Offered once: the next start shows no dialog and the splash hides on the ad timer.
        ActivityController<BackActivity> second = Robolectric.buildActivity(BackActivity.class).setup();
        // The same dialog is still the latest, so the second start showed none: the fresh app
        // already counts as offered.
        assertSame(dialog, ShadowDialog.getLatestDialog());
        splash = second.get().findViewById(R.id.splash);
        assertEquals(View.VISIBLE, splash.getVisibility());
        // Eight seconds on the looper covers the ad timer that hides the splash when no dialog is
        // shown.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(8));
        assertEquals(View.GONE, splash.getVisibility());
        second.pause().stop().destroy();

        // Without a config the splash hides half a second after the (empty) config arrives.
        System.clearProperty("onlineconfig.file");
        splash = Robolectric.buildActivity(BackActivity.class).setup().get().findViewById(R.id.splash);
        assertEquals(View.VISIBLE, splash.getVisibility());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(View.GONE, splash.getVisibility());
        // No new dialog appears without a config either.
        assertSame(dialog, ShadowDialog.getLatestDialog());
    }

    @Test
    public void offersTheFirstAppNeitherInstalledNorOfferedAndNoHidesTheSplash() throws Exception {
        allowAds();
        install("com.example.installed");
        // Two apps qualify and one is offered per start, so the first start must show One and the
        // next must show Two.
        config("{\"aa\":\"mmd\",\"ff\":{\"showwhennone\":0,\"app0\":" + app("com.example.installed", "Installed")
                + ",\"app1\":" + app("com.example.one", "One") + ",\"app2\":" + app("com.example.two", "Two") + "}}");

        ActivityController<BackActivity> first = Robolectric.buildActivity(BackActivity.class).setup();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("One", text(dialog, R.id.dialog_title));
        // The negative button dismisses the dialog, hides the splash and starts no activity.
        dialog.findViewById(R.id.dialog_negative).performClick();
        shadowOf(getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertEquals(View.GONE, first.get().findViewById(R.id.splash).getVisibility());
        assertNull(shadowOf(first.get()).getNextStartedActivity());
        first.pause().stop().destroy();

        Robolectric.buildActivity(BackActivity.class).setup();
        // One counts as offered even though it was declined, so the next start moves on to Two.
        assertEquals("Two", text(ShadowDialog.getLatestDialog(), R.id.dialog_title));
    }

    @Test
    public void loadFeaturedAppsOnBadJsonKeepsWhatWasReadAndFinishes() {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        Handler handler = new Handler(getMainLooper());

        // Bad JSON leaves the list empty but still marks loading as done and sends message 103 to
        // the handler.
        FeaturedAppsLoader.loadFeaturedApps(activity, "{\"app0\": not json", handler);
        assertTrue(FeaturedAppsLoader.featuredApps.isEmpty());
        assertTrue(FeaturedAppsLoader.loaded);
        assertTrue(handler.hasMessages(103));

        // An app missing its fields ends the list; the apps before it stay, each package once.
        FeaturedAppsLoader.loadFeaturedApps(activity, "{\"showwhennone\":1,\"app0\":" + app("com.example.one", "One")
                + ",\"app1\":" + app("com.example.one", "Again") + ",\"app2\":{\"title\":\"Broken\"},\"app3\":"
                + app("com.example.three", "Three") + "}", handler);
        // app1 repeats app0's package and is dropped, app2 lacks fields and stops the reading, so
        // app3 is never reached and one app remains.
        assertEquals(1, FeaturedAppsLoader.featuredApps.size());
        assertEquals("One", FeaturedAppsLoader.featuredApps.get(0).title);
        assertNotNull(FeaturedAppsLoader.featuredApps.get(0).icon);
        // A showwhennone value of 1 is read as true.
        assertTrue(FeaturedAppsLoader.showWhenNone);
    }

    @Test
    public void rateDialogShowsItsStringsAndIsNotShownAgain() {
        BackActivity activity = Robolectric.buildActivity(BackActivity.class).setup().get();
        // The first call shows the dialog and returns true; once the positive button stores
        // donotshowag, the same call returns false.
        assertTrue(AdUtils.showRateDialog(activity));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.support), shadowOf(dialog).getTitle().toString());
        assertEquals(activity.getString(R.string.give_stars), shadowOf(dialog).getMessage().toString());
        assertEquals(activity.getString(R.string.thanks), dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        assertEquals(activity.getString(R.string.stars), dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        // The positive button opens the market page of this app's own package.
        assertEquals("market://details?id=" + activity.getPackageName(),
                shadowOf(activity).getNextStartedActivity().getDataString());
        assertTrue(AdUtils.getBooleanPref(activity, "donotshowag", false));
        assertFalse(AdUtils.showRateDialog(activity));
    }

    @Test
    public void privacyLinkOpensThePolicy() {
        BackActivity activity = Robolectric.buildActivity(BackActivity.class).setup().get();
        activity.findViewById(R.id.privacy).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Only the target class is checked, and the same intent is then used to start
        // PolicyActivity directly.
        assertEquals(PolicyActivity.class.getName(), intent.getComponent().getClassName());

        PolicyActivity policy = Robolectric.buildActivity(PolicyActivity.class, intent).setup().get();
        assertEquals(policy.getString(R.string.privacy_policy_text), text(policy.getWindow().getDecorView(), R.id.policy_text));
    }

    // The app allows ads on a device with a SIM operator and more than 48 launcher entries.
    private static void allowAds() {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimOperator("310260");
        Intent launcher = new Intent(Intent.ACTION_MAIN, null).addCategory(Intent.CATEGORY_LAUNCHER);
        // 49 launcher entries, one more than the 48 that must be exceeded.
        for (int i = 0; i < 49; i++) {
            ResolveInfo info = new ResolveInfo();
            info.activityInfo = new ActivityInfo();
            info.activityInfo.packageName = "com.example.launcher" + i;
            info.activityInfo.name = "Main";
            shadowOf(app.getPackageManager()).addResolveInfoForIntent(launcher, info);
        }
    }

    private static void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    private void config(String json) throws Exception {
        File file = folder.newFile();
        Files.write(file.toPath(), json.getBytes(StandardCharsets.UTF_8));
        // The config loader reads its file path from this property; clearing it makes a start run
        // with no config.
        System.setProperty("onlineconfig.file", file.getPath());
    }

    /**
     * Builds one featured-app object with title, intro, package and button labels; the intro is
     * the title plus " intro", as the dialog checks expect.
     */
    private static String app(String pkg, String title) {
        return "{\"title\":\"" + title + "\",\"intro\":\"" + title + " intro\",\"pkg\":\"" + pkg
                + "\",\"yes\":\"Get it\",\"no\":\"Later\"}";
    }

    private static String text(Dialog dialog, int id) {
        return text(dialog.getWindow().getDecorView(), id);
    }

    /**
     * Throws ClassCastException if the view with that id is not a TextView.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
