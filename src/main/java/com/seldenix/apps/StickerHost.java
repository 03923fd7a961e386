/*
 * Runs a sticker editor: the user picks image stickers from a tabbed, paged asset gallery, places
 * them over an editor image, and saves the result as a JPEG that is then handed to a share screen.
 * Each sticker view has a TextStyle record in stickerInfoList, matched by view id, and that list
 * is what gets saved to and restored from the instance-state bundle, rebuilt into views when the
 * window gains focus, rescaled after a screen-size change and pruned in onResume when a source
 * image has gone. Saving starts from the save button, runs saveBitmap on a lazily started
 * HandlerThread, and finishes in SaveAndShareTask, which registers the file with the media store
 * and opens the share screen. Background steps report back by sending numbered messages through
 * messageHandler to onMessage. Subclasses supply the editor layout, the sticker container, the
 * rescale factor and the bitmap loader.
 */
package com.seldenix.apps;

import android.animation.Animator;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.provider.MediaStore;
import android.support.design.widget.TabLayout;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.brivenia.photo.filter.sticker.R;
import com.brivenia.photo.filter.sticker.activity.ShareActivity;
import com.brivenia.photo.filter.sticker.view.StickerEditorImageView;
import com.brivenia.photo.filter.sticker.view.StickerImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Base activity for sticker editing.
 *
 * Subclasses supply the editor layout, the bitmap loading and the sticker
 * container; this class restores and saves the sticker state, inserts
 * stickers from the asset gallery, exports the final bitmap and opens the
 * share screen.
 */
public abstract class StickerHost extends AppCompatActivity implements WeakHandler.MessageListener {

    /**
     * Logging tag.
     */
    protected final String tag = getClass().getSimpleName();

    /**
     * Gets written to the saved bundle under "tapimageindex" and read back with a default of 0
     * when that key is missing.
     */
    protected int tapImageIndex;
    /**
     * The sticker gallery pager. It is INVISIBLE while hidden and VISIBLE while open, and several
     * handlers check for VISIBLE to decide whether to slide it away with
     * createAnimatorListener(true).
     */
    protected ViewPager viewPager;


    /**
     * Handler for all messages of the hosting activity.
     */
    public WeakHandler messageHandler;
    private Typeface boldFont;
    private Typeface lightFont;
    /**
     * The theme's action bar height in pixels, resolved in onCreate. It stays 0 when the theme
     * does not define the attribute.
     */
    protected int actionBarSize;
    /**
     * Set by findViews from getStickerContainer(). The save runnable passes it to saveBitmap,
     * which uses its drawing cache when no loaded bitmap is available.
     */
    public FrameLayout stickerContainer;
    public Dialog dialog;
    /**
     * Cleared the first time the window gains focus, whether or not there are stickers to rebuild.
     */
    public boolean needsLayout = true;

    /**
     * True when the intent names a calling package.
     */
    public boolean hasCallingPackage = false;
    /**
     * When both this and returnId are set, saveState lets this view write its own state.
     * clearStickers recycles its image and drops the reference.
     */
    public StickerEditorImageView editorImageView = null;
    /**
     * Comes from the ThePicReturnId intent extra, or from a restored "returnid" entry. onCreate
     * finishes the activity when it ends up null or empty, and clearStickers resets it.
     */
    public String returnId;
    /**
     * The bundle given to onCreate. saveState copies it forward unchanged when there is no live
     * editor view to save from.
     */
    public Bundle savedState;
    /**
     * The smallest screen width in dp at creation. onWindowFocusChanged compares it with the
     * current value to decide whether stored sizes and offsets must be rescaled.
     */
    private int screenWidthDp;

    public abstract FrameLayout getEditorLayout();

    /**
     * @return factor applied to sticker sizes and offsets after a screen size change.
     */
    public abstract float getScaleFactor();


    /**
     * Created on the first save and reused afterwards. It is dismissed by onPostExecute, by
     * message 7 or in onDestroy.
     */
    protected Dialog progressDialog;
    /**
     * Base output name from the request_save_filename extra. When it is null, the save runnable
     * builds a name from "PCOLLAGE" and the current time.
     */
    String saveFileName;
    /**
     * Started on the first save and quit in onDestroy. All saves run one after another on its
     * looper through savingHandler.
     */
    HandlerThread savingThread;
    Handler savingHandler;
    private Toolbar toolbar;
    private ImageButton backButton;
    ImageButton saveButton;
    /**
     * One record per sticker view, matched by view id. The list position becomes the index in the
     * saved bundle keys, so the order of this list is the order of the restored stickers.
     */
    ArrayList<TextStyle> stickerInfoList = new ArrayList<TextStyle>();
    private StickerLayerManager stickerManager = null;
    private GridView stickerGrid;
    /**
     * Supplies ids for stickers added from the gallery. onWindowFocusChanged raises it past any
     * restored id so that a new sticker never takes an id already in use.
     */
    protected AtomicInteger idGenerator = new AtomicInteger(660001);
    public TabLayout tabLayout;
    private Animator.AnimatorListener animatorListener;

    /**
     * Creates the manager on first use and returns the same instance from then on.
     */
    public final StickerLayerManager getStickerManager() {
        if (stickerManager == null) {
            stickerManager = new StickerLayerManager(this);
        }
        return stickerManager;
    }

    public void findViews() {
        stickerGrid = (GridView) findViewById(R.id.gvStickers);
        stickerContainer = getStickerContainer();
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        tabLayout = (TabLayout) findViewById(R.id.tablayout);
    }

    /**
     * Builds the listener for the pager slide animation. While the animation runs, a
     * ClickOverlayView covers the editor layout so taps clear the sticker selection instead of
     * reaching the stickers. When hide is true, the end handler also makes the pager INVISIBLE and
     * releases every grid adapter. The new listener is also kept in animatorListener.
     */
    public final Animator.AnimatorListener createAnimatorListener(final boolean hide) {
        animatorListener = new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                StickerHost host = StickerHost.this;
                FrameLayout layout = host.getEditorLayout();
                View overlay = new ClickOverlayView(host);
                Integer overlayId = AppConfig.OVERLAY_ID;
                // Checking for an existing overlay id keeps overlapping animations from stacking a
                // second overlay. The size is the layout size minus its padding, or -1
                // (MATCH_PARENT) along an axis where the layout has not been measured yet and
                // reports 0.
                if (layout != null && layout.findViewById(overlayId) == null) {
                    overlay.setId(overlayId);
                    layout.addView(overlay,
                            layout.getWidth() == 0 ? -1
                                    : layout.getWidth() - layout.getPaddingLeft() - layout.getPaddingRight(),
                            layout.getHeight() != 0
                                    ? layout.getHeight() - layout.getPaddingTop() - layout.getPaddingBottom() : -1);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                removeClickOverlay();
                // Only a hiding animation makes the pager invisible and frees the thumbnails; an
                // opening animation just removes the overlay.
                if (hide && viewPager.getVisibility() == View.VISIBLE) {
                    viewPager.setVisibility(View.INVISIBLE);
                    for (ImageGridAdapter adapter : gridAdapters) {
                        adapter.release();
                    }
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        };
        return animatorListener;
    }

    ArrayList<View> views = new ArrayList<>();
    private ArrayList<View> pageLayouts = new ArrayList<>();
    private ArrayList<ImageGridAdapter> gridAdapters = new ArrayList<>();

    /**
     * Lists one asset folder and returns its entries sorted and prefixed with the folder name. For
     * example, folder "s" holding b.png and a.png gives ["s/a.png", "s/b.png"]. It returns null
     * for a null or empty folder name, or when listing throws IOException.
     */
    private ArrayList<String> listAssetPaths(String directory) {

        if (directory == null || directory.isEmpty()) {
            return null;
        }

        ArrayList<String> pathList = null;
        AssetManager mgr = getAssets();
        try {
            if (mgr != null) {
                String[] list = mgr.list(directory);
                if (list != null) {
                    // Sorting fixes the gallery order by name, independent of the order the asset
                    // listing returns.
                    Arrays.sort(list);
                }
                for (int i = 0; i < list.length; i++) {
                    list[i] = directory + File.separator + list[i];
                }

                if (list != null) {
                    pathList = new ArrayList<String>(Arrays.asList(list));
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return pathList;
    }


    /**
     * Returns the selected sticker.
     */
    public final StickerView getSelectedSticker() {
        // Returns the first selected sticker in list order, or null when the list is missing or
        // empty.
        StickerView sticker = null;
        ArrayList<TextStyle> infoList = getStickerInfoList();
        if (infoList != null) {
            sticker = findSelected(infoList);
        }
        return sticker;
    }

    /**
     * Looks up each record's id in the whole activity view tree and returns the first view that
     * reports itself selected. Records whose view no longer exists are skipped.
     */
    public final StickerView findSelected(ArrayList<TextStyle> infoList) {
        if (infoList == null || infoList.isEmpty()) {
            return null;
        }
        for (int i = 0; i < infoList.size(); i++) {
            TextStyle info = infoList.get(i);
            StickerView selected = (StickerView) findViewById(info.id);
            if (selected != null && selected.isSelected()) {
                return selected;
            }
        }
        return null;
    }

    /**
     * Same walk as findSelected, but it returns the record id, or -1 when the list is null, empty
     * or has no selected view.
     */
    public final int findSelectedId(ArrayList<TextStyle> infoList) {

        if (infoList == null || infoList.isEmpty()) {
            return -1;
        }

        for (int i = 0; i < infoList.size(); i++) {
            TextStyle info = infoList.get(i);
            View selected = findViewById(info.id);
            if (selected != null && selected.isSelected()) {
                return info.id;
            }
        }
        return -1;
    }

    /**
     * Returns the list position of the first record with this id, or -1 when it is absent.
     */
    public final int indexOfId(int id) {
        ArrayList<TextStyle> infoList = getStickerInfoList();
        if (infoList == null || infoList.isEmpty()) {
            return -1;
        }

        for (int i = 0; i < infoList.size(); i++) {
            TextStyle info = infoList.get(i);
            if (info.id == id) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Hands out the live list, not a copy, so callers that add or remove entries change the
     * activity's own state.
     */
    public final ArrayList<TextStyle> getStickerInfoList() {
        if (stickerInfoList != null) {
            return stickerInfoList;
        } else {
            return null;
        }
    }

    /**
     * Rebuilds records from keys written by onSaveInstanceState: floatingViewCount top-level
     * entries, each followed by reflections.length[i] child records stored under the suffix
     * ".reflection[j]". onCreate calls this only with a non-null bundle, which the returnid and
     * tapimageindex reads at the end depend on.
     */
    public void restoreState(Bundle savedInstanceState) {

        if (savedInstanceState != null) {
            // A missing count reads as 0, so a bundle written with an empty sticker list restores
            // no records.
            int count = savedInstanceState.getInt("floatingViewCount");
            for (int i = 0; i < count; i++) {
                TextStyle info = readStickerInfo(savedInstanceState, i, "");
                // When the length is 0, children is left as it was, and no reflection keys are
                // read for that entry.
                int length = savedInstanceState.getInt("reflections.length[" + i + "]");
                if (length > 0) {
                    info.children = new TextStyle[length];
                    for (int j = 0; j < length; j++) {
                        TextStyle reflection = readStickerInfo(savedInstanceState, i, ".reflection[" + j + "]");
                        info.children[j] = reflection;
                    }
                }
                if (stickerInfoList != null) {
                    stickerInfoList.add(info);
                }
            }
        }

        String[] arr = savedInstanceState.getStringArray("returnid");
        returnId = arr[0];

        // When the key is missing, the index falls back to 0.
        tapImageIndex = savedInstanceState.getInt("tapimageindex", 0);
    }

    /**
     * Places the watermark sticker with the given size and offset, creating it if needed.
     */
    public StickerView addWatermark(int width, int height, int x, int y) {
        int index = 0;
        StickerView watermark = (StickerView) getStickerContainer().findViewById(880001);
        ArrayList<TextStyle> infoList = getStickerInfoList();
        if (watermark == null) {
            if (infoList != null) {
                int size = infoList.size();
                for (int i = 0; i < size; i++) {
                    TextStyle info = infoList.get(i);
                    if (info != null && 880001 == info.id) {
                        try {
                            watermark = createStickerView(info, 1.0f);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        // On this early return the width, height, x and y arguments are not
                        // applied; the view takes the size and offset saved in the record.
                        getStickerContainer().addView(watermark);
                        return watermark;
                    }
                }
            }
            watermark = new StickerView(this, false, false);
            watermark.setLayoutParams(new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    Gravity.CENTER));
            watermark.setId(880001);
        }
        StickerImageView imgSticker = watermark.getImageView();
        if (imgSticker != null) {
            imgSticker.setImageResource(R.drawable.watermark);
            RelativeLayout.LayoutParams imgParams = new RelativeLayout.LayoutParams(width, height);
            imgParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            imgSticker.setLayoutParams(imgParams);
        }
        watermark.setTranslationX(x);
        watermark.setTranslationY(y);
        // Adding only when the view has no parent lets repeated calls move an attached watermark
        // without adding it twice.
        if (watermark.getParent() == null) {
            getStickerContainer().addView(watermark);
        }
        // the last matching entry wins
        TextStyle watermarkInfo = null;
        if (infoList != null) {
            while (index < infoList.size()) {
                TextStyle info = infoList.get(index);
                if (info != null && 880001 == info.id) {
                    watermarkInfo = info;
                }
                index++;
            }
        }
        // When no record exists, one is built from the view and appended, so later saves and focus
        // rebuilds include the watermark.
        if (watermarkInfo == null) {
            watermarkInfo = StickerLayerManager.createStickerInfo(watermark);
            infoList.add(watermarkInfo);
        }
        watermarkInfo.width = width;
        watermarkInfo.height = height;
        watermarkInfo.offsetX = x;
        watermarkInfo.offsetY = y;
        return watermark;
    }

    /**
     * Builds a sticker view from a record. The watermark id uses the record's stored width and
     * height with the watermark drawable. Asset stickers get a width from the current display
     * width times StickerView.widthRatio, and a height from the asset's scaled height. Alpha,
     * tint, offsets, scale and rotation are then applied, and the record is added to
     * stickerInfoList if it is not already there.
     */
    public final StickerView createStickerView(TextStyle info, float scale) throws IOException {
        StickerView sticker = new StickerView(this, info.isMovable, info.isEditable);
        sticker.setId(info.id);
        ViewGroup.LayoutParams textureViewParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER);
        sticker.setLayoutParams(textureViewParams);

        StickerImageView imgSticker = sticker.getImageView();
        if (imgSticker != null) {
            if (info != null) {
                imgSticker.setFlipFlag(info.flipped);
            }
            int width;
            int height;
            if (880001 == info.id) {
                width = info.width;
                height = info.height;
                imgSticker.setImageResource(R.drawable.watermark);
            } else {
                Point p = new Point();
                getWindowManager().getDefaultDisplay().getSize(p);
                int editLayoutWidth = p.x;
                // The width follows the current display width, not the width stored in the record,
                // so non-default stickers adapt to the device that restores them.
                width = (int) (editLayoutWidth * StickerView.widthRatio);
                height = BitmapUtils.getScaledAssetHeight(this, info.imagePath, width);
                imgSticker.setImageAssetPath(info.imagePath);
            }

            RelativeLayout.LayoutParams imgParams = new RelativeLayout.LayoutParams(width, height);
            imgParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            // Default stickers take their stored size times scale, rounded. For example, 301 ×
            // 0.75 = 225.75 becomes 226.
            if (info.isDefault) {
                imgParams.width = Math.round(info.width * scale);
                imgParams.height = Math.round(info.height * scale);
            } else {
                if (scale != 1.0f) {
                    // The compound assignment truncates toward zero, so 301 × 0.75 gives 225 here,
                    // unlike the rounded default path.
                    imgParams.width *= scale;
                    imgParams.height *= scale;
                }
            }
            imgSticker.setLayoutParams(imgParams);
        }

        float alpha = info.alpha;
        if (imgSticker != null) {
            // Stored alpha is on a 0–255 scale and the view wants 0–1, so 128 becomes about 0.502
            // and 255 becomes 1.0.
            imgSticker.setAlpha(alpha * 1.0f / 255);
        }
        String color = info.textColor;
        // A non-null textColor string tints the current drawable in MULTIPLY mode.
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse.
        if (color != null) {
            Drawable textIconDrawable = imgSticker.getDrawable();
            Drawable wrappedDrawable = DrawableCompat.wrap(textIconDrawable);
            DrawableCompat.setTintMode(wrappedDrawable, PorterDuff.Mode.MULTIPLY);
            DrawableCompat.setTint(wrappedDrawable, Color.parseColor(color));
            imgSticker.setImageDrawable(wrappedDrawable);
        }
        // The contains check stops a duplicate entry when a view is rebuilt from a record that is
        // already in the list, as in addWatermark and onWindowFocusChanged.
        if (stickerInfoList != null) {
            if (!stickerInfoList.contains(info)) {
                stickerInfoList.add(info);
            }
        }

        // The stored offsets are multiplied by scale, passed through the view's current matrix,
        // and then used as the translation.
        float[] pScale = new float[2];
        pScale[0] = info.offsetX * scale;
        pScale[1] = info.offsetY * scale;
        sticker.getMatrix().mapVectors(pScale);
        sticker.setTranslationX(pScale[0]);
        sticker.setTranslationY(pScale[1]);

        sticker.setScaleX(info.scaleX);
        sticker.setScaleY(info.scaleY);
        sticker.setRotation(info.rotation);
        return sticker;
    }

    /**
     * Reads the state of one sticker from the bundle.
     */
    private static TextStyle readStickerInfo(Bundle inState, int i, String suffix) {
        TextStyle info = new TextStyle();
        info.type = inState.getInt("type[" + i + "]" + suffix);
        info.id = inState.getInt("id[" + i + "]" + suffix);
        info.text = inState.getString("content[" + i + "]" + suffix);
        info.textColorValue = inState.getInt("textColor[" + i + "]" + suffix);
        int strokeColor = inState.getInt("strokeColor[" + i + "]" + suffix);
        // The writer stores a null shadowColor as 0, so after a save and restore both null and 0
        // come back as 0.
        if (strokeColor == 0) {
            info.shadowColor = 0;
        } else {
            info.shadowColor = strokeColor;
        }
        info.fontName = inState.getString("fontName[" + i + "]" + suffix);

        info.imageResId = inState.getInt("imageResId[" + i + "]" + suffix);
        info.imagePath = inState.getString("imagePath[" + i + "]" + suffix);
        info.imagePathType = inState.getInt("imagePathType[" + i + "]" + suffix);

        info.scaleX = inState.getFloat("scaleX[" + i + "]" + suffix);
        info.scaleY = inState.getFloat("scaleY[" + i + "]" + suffix);
        info.offsetX = inState.getFloat("dx[" + i + "]" + suffix);
        info.offsetY = inState.getFloat("dy[" + i + "]" + suffix);
        info.rotation = inState.getFloat("rotate[" + i + "]" + suffix);

        info.width = inState.getInt("width[" + i + "]" + suffix);

        info.height = inState.getInt("height[" + i + "]" + suffix);

        info.isDefault = inState.getBoolean("isDefault[" + i + "]" + suffix);
        info.textSize = inState.getFloat("textSize[" + i + "]" + suffix);
        info.italic = inState.getBoolean("italic[" + i + "]" + suffix);

        info.bold = inState.getBoolean("bold[" + i + "]" + suffix);

        info.gravity = inState.getInt("gravity[" + i + "]" + suffix);

        info.isMovable = inState.getBoolean("isMovable[" + i + "]" + suffix);
        info.isEditable = inState.getBoolean("isEditable[" + i + "]" + suffix);
        info.lineSpacing = inState.getFloat("textLineSpacingExtra[" + i + "]" + suffix);
        info.textLineSpacingMultiplier = inState.getFloat("textLineSpacingMultiplier[" + i + "]" + suffix);
        info.isTextEdited = inState.getBoolean("isTextEdited[" + i + "]" + suffix);
        info.textStrokeWidth = inState.getFloat("textStrokeWidth[" + i + "]" + suffix);
        // Both bounds are always rebuilt as a new two-element array, even when the keys are
        // missing.
        info.alphaRange = new float[]{inState.getFloat("alpha[0][" + i + "]" + suffix),
                inState.getFloat("alpha[1][" + i + "]" + suffix)};
        info.alpha = inState.getFloat("alpha[" + i + "]" + suffix);

        info.textBackgroundColorIndex = inState.getInt("textBackgroundColorIndex[" + i + "]" + suffix);
        info.isReflection = inState.getBoolean("isReflection[" + i + "]" + suffix);

        // The four shadow values are read into a new four-element array in index order, matching
        // the keys writeStickerInfo puts.
        info.shadowColorParts = new float[]{inState.getFloat("shadowInfo[0][" + i + "]" + suffix),
                inState.getFloat("shadowInfo[1][" + i + "]" + suffix),
                inState.getFloat("shadowInfo[2][" + i + "]" + suffix),
                inState.getFloat("shadowInfo[3][" + i + "]" + suffix)};

        info.textOrientationType = inState.getInt("textOrientationType[" + i + "]" + suffix);
        info.lineSpacing = inState.getFloat("textLineSpacingExtra[" + i + "]" + suffix);

        info.xRatio = inState.getFloat("xRatio[" + i + "]" + suffix);
        info.yRatio = inState.getFloat("yRatio[" + i + "]" + suffix);
        info.filterType = inState.getInt("filteType[" + i + "]" + suffix);

        info.flipped = inState.getBoolean("isFlip[" + i + "]" + suffix);

        return info;
    }


    /**
     * Writes one record under the same key scheme that readStickerInfo reads. A null record writes
     * nothing, so its slot reads back as defaults. alphaRange needs at least two elements and
     * shadowColorParts at least four.
     */
    private static void writeStickerInfo(Bundle outState, int i, TextStyle info, String suffix) {
        if (info != null) {
            outState.putInt("type[" + i + "]" + suffix, info.type);
            outState.putInt("id[" + i + "]" + suffix, info.id);
            outState.putString("content[" + i + "]" + suffix, info.text);
            outState.putInt("textColor[" + i + "]" + suffix, info.textColorValue);
            // A null shadowColor is stored as 0 because Bundle.putInt needs a primitive.
            Integer strokeColor = (info.shadowColor == null) ? 0 : info.shadowColor;
            outState.putInt("strokeColor[" + i + "]" + suffix, strokeColor);
            outState.putString("fontName[" + i + "]" + suffix, info.fontName);

            outState.putInt("imageResId[" + i + "]" + suffix, info.imageResId);
            outState.putString("imagePath[" + i + "]" + suffix, info.imagePath);
            outState.putInt("imagePathType[" + i + "]" + suffix, info.imagePathType);

            outState.putFloat("scaleX[" + i + "]" + suffix, info.scaleX);
            outState.putFloat("scaleY[" + i + "]" + suffix, info.scaleY);
            outState.putFloat("dx[" + i + "]" + suffix, info.offsetX);
            outState.putFloat("dy[" + i + "]" + suffix, info.offsetY);
            outState.putFloat("rotate[" + i + "]" + suffix, info.rotation);

            outState.putInt("width[" + i + "]" + suffix, info.width);

            outState.putInt("height[" + i + "]" + suffix, info.height);

            outState.putBoolean("isDefault[" + i + "]" + suffix, info.isDefault);
            outState.putFloat("textSize[" + i + "]" + suffix, info.textSize);

            outState.putBoolean("italic[" + i + "]" + suffix, info.italic);

            outState.putBoolean("bold[" + i + "]" + suffix, info.bold);

            outState.putInt("gravity[" + i + "]" + suffix, info.gravity);

            outState.putBoolean("isMovable[" + i + "]" + suffix, info.isMovable);

            outState.putBoolean("isEditable[" + i + "]" + suffix, info.isEditable);
            outState.putFloat("textLineSpacingExtra[" + i + "]" + suffix, info.lineSpacing);
            outState.putFloat("textLineSpacingMultiplier[" + i + "]" + suffix, info.textLineSpacingMultiplier);

            outState.putBoolean("isTextEdited[" + i + "]" + suffix, info.isTextEdited);
            outState.putFloat("textStrokeWidth[" + i + "]" + suffix, info.textStrokeWidth);

            outState.putFloat("alpha[0][" + i + "]" + suffix, info.alphaRange[0]);
            outState.putFloat("alpha[1][" + i + "]" + suffix, info.alphaRange[1]);
            outState.putFloat("alpha[" + i + "]" + suffix, info.alpha);

            outState.putInt("textBackgroundColorIndex[" + i + "]" + suffix, info.textBackgroundColorIndex);
            outState.putBoolean("isReflection[" + i + "]" + suffix, info.isReflection);

            outState.putFloat("shadowInfo[" + 0 + "][" + i + "]" + suffix, info.shadowColorParts[0]);
            outState.putFloat("shadowInfo[" + 1 + "][" + i + "]" + suffix, info.shadowColorParts[1]);
            outState.putFloat("shadowInfo[" + 2 + "][" + i + "]" + suffix, info.shadowColorParts[2]);
            outState.putFloat("shadowInfo[" + 3 + "][" + i + "]" + suffix, info.shadowColorParts[3]);

            outState.putInt("textOrientationType[" + i + "]" + suffix, info.textOrientationType);

            outState.putFloat("xRatio[" + i + "]" + suffix, info.xRatio);
            outState.putFloat("yRatio[" + i + "]" + suffix, info.yRatio);
            outState.putInt("filteType[" + i + "]" + suffix, info.filterType);

            outState.putBoolean("isFlip[" + i + "]" + suffix, info.flipped);
        }
    }

    /**
     * While an editor session is live (returnId and editorImageView both set), the editor view
     * writes its own state and the return id is stored as a one-element array, which restoreState
     * reads back as arr[0]. Otherwise the bundle received in onCreate is copied through, so its
     * contents survive another recreation.
     */
    private void saveState(Bundle outState) {
        if (returnId != null && editorImageView != null) {
            StickerEditorImageView effectsView = editorImageView;
            if (effectsView != null) {
                effectsView.saveState(outState);
            }
            outState.putStringArray("returnid", new String[]{returnId});
        } else {
            if (savedState != null) {
                outState.putAll(savedState);
            }
        }
    }

    /**
     * Sets touchState back to 0 and, during a live editor session, restores the editor image to
     * full opacity.
     */
    public final void resetEditorAlpha() {
        touchState = 0;
        if (returnId != null && editorImageView != null) {
            if (editorImageView != null) {
                editorImageView.setAlpha(1.0f);
            }
        }
    }

    /**
     * Renders and writes the output image. It returns the written path, or null after reporting
     * the problem through messages 4 and 5. It first tries loadBitmap at the requested size,
     * stepping down through R.array.output_sizes after each OutOfMemoryError, and falls back to
     * the view's drawing cache. It then checks free storage, picks a file name that is not taken,
     * writes the image at quality 100, copies it, and starts SaveAndShareTask.
     */
    public final String saveBitmap(View view, String saveBaseName, File saveDir, int outputSize, String extension, Bitmap.CompressFormat compressFormat) {

        int[] preferredSize = getResources().getIntArray(R.array.output_sizes);
        // The retry starts just after the entry equal to outputSize. For example, with sizes
        // {1920, 1280, 960} and 1920 requested, chooseIndex is 1, so the retries use 1280 and then
        // 960 before giving up. A size that is not in the array starts the retries at its first
        // entry.
        int chooseIndex = 0;
        for (int i = 0; i < preferredSize.length; i++) {
            if (preferredSize[i] == outputSize) {
                chooseIndex = i + 1;
                break;
            }
        }
        Bitmap outputBitmap = null;
        // A size of 0 or less skips loadBitmap entirely and goes straight to the drawing cache.
        if (outputSize > 0) {
            // on out-of-memory retry with the next preferred size
            while (outputBitmap == null) {
                try {
                    outputBitmap = loadBitmap(outputSize);

                } catch (OutOfMemoryError e) {
                    System.gc();
                    if (chooseIndex < preferredSize.length) {
                        outputSize = preferredSize[chooseIndex];
                        chooseIndex++;
                    } else {
                        break;
                    }
                }
            }
        }
        if (outputBitmap == null) {
            // The drawing cache stays enabled until the finally block or the storage check turns
            // it off again.
            view.setDrawingCacheEnabled(true);
            outputBitmap = view.getDrawingCache();
        }
        if (outputBitmap == null) {
            return null;
        }

        // Keeps a 32 MiB margin: 32 × 1024 × 1024 = 33,554,432 bytes are subtracted from free
        // storage. The check uses the uncompressed pixel size; for example, 1920 × 1080 at 4 bytes
        // per pixel is 8,294,400 bytes, which is larger than the JPEG will be.
        long availableSpaceBytes = BitmapUtils.getAvailableStorage() - 32 * 1024 * 1024;

        int byteCount = outputBitmap.getByteCount();

        if (byteCount > availableSpaceBytes) {
            view.setDrawingCacheEnabled(false);
            outputBitmap.recycle();
            WeakHandler handler = messageHandler;
            if (handler != null) {
                handler.sendEmptyMessage(4);
            }
            return null;
        }

        boolean success = false;

        // Keeping only the last path element forces the output into saveDir. For example,
        // "a/b/photo" becomes "photo".
        saveBaseName = new File(saveBaseName).getName();
        String outputFilePath = saveDir + "/" + saveBaseName + extension;
        File outputFile = new File(outputFilePath);
        int nameIndex = 2;
        if (!saveDir.exists()) {
            saveDir.mkdirs();
        }
        // If photo.jpg exists, photo(2).jpg is tried next, then photo(3).jpg, until a name is
        // free.
        while (outputFile.exists()) {
            outputFilePath = saveDir + "/" + saveBaseName + "(" + nameIndex + ")" + extension;
            outputFile = new File(outputFilePath);
            nameIndex++;
        }

        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(outputFilePath);
            if (outputBitmap != null) {
                success = outputBitmap.compress(compressFormat, 100, fileOutputStream);
                fileOutputStream.flush();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            // other failures keep the result of the compression
        } finally {
            try {
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            // The bitmap is recycled whether or not the write succeeded, so nothing may use
            // outputBitmap after this block.
            outputBitmap.recycle();
            view.setDrawingCacheEnabled(false);
        }

        if (!success) {
            WeakHandler handler = messageHandler;
            if (handler != null) {
                handler.sendEmptyMessage(5);
            }
            return null;
        }


        String storagePath = outputFilePath;
        // Built from the current AppConfig.PICTURES_DIR, which onCreate may have replaced, and
        // from the final file name, including any "(n)" suffix.
        sharePath = AppConfig.PICTURES_DIR + "/" + outputFile.getName();

        String[] splitPath = storagePath.split("/");
        String fileName = splitPath[splitPath.length - 1];

        // Whatever the copier returns becomes the path the media-store lookup and scan in
        // SaveAndShareTask work on.
        String copyResult = PictureCopier.copyPicture(storagePath, fileName);

        SaveAndShareTask task = new SaveAndShareTask(copyResult, sharePath);
        task.execute();
        return outputFilePath;
    }

    /**
     * Serves the sticker pages prebuilt in onCreate, one per asset folder. Page indexes line up
     * with gridAdapters, so destroying a page releases the adapter at the same position.
     */
    protected PagerAdapter pagerAdapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return pageLayouts.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int pos) {
            // The same prebuilt view is added and returned, which is why isViewFromObject can
            // compare by identity.
            container.addView(pageLayouts.get(pos));
            return pageLayouts.get(pos);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(pageLayouts.get(position));
            gridAdapters.get(position).release();
        }

        // PagerAdapter's default answer is POSITION_UNCHANGED, so existing pages are kept when the
        // adapter is notified of changes.
        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        int mappedCode = 10103;
        if (requestCode == 6 && resultCode == RESULT_OK) {
            finish();
        } else {
            if (requestCode == 101 && resultCode == 102) {
                finish();
            }
            super.onActivityResult(requestCode, resultCode, data);
            ShareApi registry = ShareApi.getInstance(this);

            if (registry.registry != null) {
                ResultDispatcher dispatcher = registry.registry;
                if (requestCode != 10103 && requestCode != 11101) {
                    mappedCode = requestCode;
                }
                if (requestCode == 64207 || requestCode == 64206) {
                    mappedCode = 64206;
                }
                if (requestCode == 32973 || requestCode == 765) {
                    mappedCode = 5659;
                }
                if (requestCode == 5650) {
                    mappedCode = 5659;
                }

                for (ResultCallback callback : dispatcher.callbacks.values()) {
                    if (callback == null) {
                        continue;
                    }
                    if (mappedCode == 0) {

                        break;
                    }
                }
            }
        }
    }

    /**
     * Removes the tap overlay added at the start of a pager animation, and clears the toolbar
     * click listener that ClickOverlayView's constructor installed.
     */
    public final void removeClickOverlay() {
        FrameLayout editLayout = getEditorLayout();
        View overlay;
        final Integer overlayId = AppConfig.OVERLAY_ID;
        if (editLayout != null) {
            overlay = editLayout.findViewById(overlayId);
            if (overlay != null) {
                editLayout.removeView(overlay);
            }
        }
        findViewById(R.id.toolbar).setOnClickListener(null);
    }

    /**
     * Back does nothing while the editor layout is INVISIBLE. While the gallery is open, back
     * closes the gallery instead of leaving the activity.
     */
    @Override
    public void onBackPressed() {
        if (getEditorLayout().getVisibility() != View.INVISIBLE) {
            if (viewPager.getVisibility() == View.VISIBLE) {
                AnimationUtil.animateTranslation(viewPager, tabLayout, true, createAnimatorListener(true));
            } else {
                super.onBackPressed();
            }
        }
    }


    public final void setTapImageIndex(int index) {
        tapImageIndex = index;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Captured before any rescaling so onWindowFocusChanged can detect a later change in
        // screen size.
        screenWidthDp = getResources().getConfiguration().smallestScreenWidthDp;
        final Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        setContentView(R.layout.activity_editor);
        boldFont = Typeface.createFromAsset(getAssets(), "coves_bold_0.otf");
        lightFont = Typeface.createFromAsset(getAssets(), "coves_light_0.otf");
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        actionBarSize = 0;
        TypedValue tv = new TypedValue();
        // resolveAttribute returns false when the theme lacks actionBarSize, which leaves the
        // height at 0.
        if (getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            actionBarSize = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
        }

        backButton = (ImageButton) findViewById(R.id.back);
        backButton.setEnabled(true);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back in the toolbar finishes at once, without saving.
                finish();
            }
        });

        saveButton = (ImageButton) findViewById(R.id.save);
        saveButton.setEnabled(true);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Disabling the button blocks a second save while one is running. Message 7 or the
                // next onResume turns it back on.
                saveButton.setEnabled(false);
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                if (progressDialog == null) {
                    progressDialog = LoadingDialogFactory.createLoadingDialog(StickerHost.this);
                }
                progressDialog.show();
                // The selected sticker's id is passed to the manager with false before the save is
                // posted, and the selection is cleared once the runnable is queued.
                final int selectedStickerId = findSelectedId(stickerInfoList);
                getStickerManager().setSelectedSticker(selectedStickerId, false);

                Configuration config = new Configuration(getApplicationContext().getResources().getConfiguration());
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    config.setLocale(Locale.ENGLISH);
                }
                SharedPreferences settings = getSharedPreferences("SHARE_PREF", MODE_PRIVATE);
                SharedPreferences.Editor outEditor = settings.edit();
                // Both preference values are written on every save, whatever they held before.
                outEditor.putInt("PREFER_PICTURE_RESOLUTION", 1920);
                outEditor.putInt("PREFER_PICTURE_PATH", 0);
                outEditor.apply();
                // The thread and its handler are created once and reused, so saves never run
                // concurrently.
                if (savingThread == null) {
                    savingThread = new HandlerThread("Saving");
                    savingThread.start();

                }
                if (savingHandler == null) {
                    savingHandler = new Handler(savingThread.getLooper());
                }
                final StickerHost host = StickerHost.this;
                savingHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Runs on the saving thread. The default name pattern puts hours, minutes
                        // and seconds first, then month and day, then the year.
                        String name = host.saveFileName;
                        if (name == null) {
                            name = "PCOLLAGE";
                            name += "_" + new SimpleDateFormat("HHmmss_MMdd_yyyy", Locale.getDefault()).format(new Date());
                        }

                        // Asks for a 1920-pixel long edge written as JPEG. On success it sends
                        // message 3, on failure message 7, and in both cases message 1 afterwards,
                        // which runs a garbage collection.
                        String saved = host.saveBitmap(host.stickerContainer, name, AppConfig.FILES_DIR, 1920, ".jpg", Bitmap.CompressFormat.JPEG);
                        // messageHandler is set to null in onDestroy, so a save that finishes
                        // after that posts no messages.
                        WeakHandler handler = host.messageHandler;
                        if (handler != null) {
                            if (saved != null) {
                                handler.sendEmptyMessage(3);
                            } else {
                                handler.sendEmptyMessage(7);
                            }
                            handler.sendEmptyMessage(1);
                        }
                    }
                });
                getStickerManager().clearSelection();
                // Turning the drawing cache on and straight off drops any cached drawing of the
                // editor layout.
                getEditorLayout().setDrawingCacheEnabled(true);
                getEditorLayout().setDrawingCacheEnabled(false);
            }
        });
        findViews();

        // A tap on the container while the gallery is open slides it away and hides it.
        findViewById(R.id.layout_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (viewPager.getVisibility() == View.VISIBLE) {
                    AnimationUtil.animateTranslation(viewPager, tabLayout, true, createAnimatorListener(true));
                }
            }
        });

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        // The gallery starts hidden; tapping a tab shows it.
        viewPager.setVisibility(View.INVISIBLE);
        tabLayout = (TabLayout) findViewById(R.id.tablayout);
        String[] folders = getResources().getStringArray(R.array.sticker_folders);
        for (int i = 0; i < folders.length; i++) {
            String folder = folders[i];
            DisplayMetrics displaymetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            // Cells are 38 dp wide. For example, at density 2.0 that is 76 px, and the spacing of
            // 0.55 × 76 gives 41 px.
            final int cellSize = (int) (38 * displaymetrics.density);
            RelativeLayout layout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.sticker_page, null);
            GridView grid = (GridView) layout.findViewById(R.id.gvStickers);
            final ImageGridAdapter adapter = new ImageGridAdapter(this, listAssetPaths(folder), cellSize);
            grid.setAdapter(adapter);
            grid.setLayoutParams(new RelativeLayout.LayoutParams(GridView.LayoutParams.MATCH_PARENT, GridView.LayoutParams.MATCH_PARENT));
            grid.setColumnWidth(cellSize);
            grid.setGravity(Gravity.CENTER);
            grid.setHorizontalSpacing((int) (cellSize * 0.55f));
            grid.setVerticalSpacing((int) (cellSize * 0.55f));
            grid.setStretchMode(GridView.STRETCH_SPACING);
            grid.setNumColumns(6);
            grid.setAdapter(adapter);
            // Each tap on a gallery cell builds an intent bundle with the asset path and path type
            // 1, the type onResume treats as an asset, and then adds a new movable, editable
            // sticker unless the limit is reached.
            grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    final StickerHost host = StickerHost.this;
                    String imagePath = (String) adapter.getItem(position);
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putString("imagePath", imagePath);
                    bundle.putInt("pathType", 1);
                    intent.putExtras(bundle);

                    // count the user stickers, skipping the watermark and default ones
                    StickerLayerManager manager = host.getStickerManager();
                    int count;
                    if (manager.host == null) {
                        count = 0;
                    } else {
                        ArrayList<TextStyle> infos = manager.host.getStickerInfoList();
                        count = 0;
                        if (infos != null && !infos.isEmpty()) {
                            for (int j = 0; j < infos.size(); j++) {
                                TextStyle existing = infos.get(j);
                                if (existing.id != 880001 && !existing.isDefault && existing.type == 11) {
                                    count++;
                                }
                            }
                        }
                    }
                    // Only records that are not the watermark, not default, and of type 11 count
                    // toward the limit, so at most 30 such stickers can be added from the gallery.
                    if (count >= 30) {
                        Toast.makeText(host, host.getString(R.string.sticker_add_exceed, 30), Toast.LENGTH_SHORT).show();
                    } else {
                        Bundle bundle1 = intent.getExtras();
                        if (bundle1 != null && !bundle1.isEmpty()) {
                            String path = bundle1.getString("imagePath", "");
                            int imagePathType = bundle1.getInt("pathType");
                            if (!path.isEmpty() && imagePathType != 0) {
                                try {
                                    StickerView newSticker = new StickerView(host, true, true);
                                    newSticker.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
                                    // The first gallery sticker gets 660001 unless
                                    // onWindowFocusChanged has raised the generator past restored
                                    // ids.
                                    int stickerId = host.idGenerator.getAndIncrement();
                                    newSticker.setId(stickerId);
                                    StickerImageView effectsView = newSticker.getImageView();
                                    if (effectsView != null) {
                                        effectsView.setImageAssetPath(path);
                                        Point p = new Point();
                                        host.getWindowManager().getDefaultDisplay().getSize(p);
                                        int w = (int) (p.x * StickerView.widthRatio);
                                        int h = BitmapUtils.getScaledAssetHeight(host, path, w);
                                        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(w, h);
                                        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
                                        effectsView.setLayoutParams(lp);
                                    }
                                    if (host.stickerInfoList != null) {
                                        // The record is taken from the view after its image and
                                        // size are set, so it holds the configured values.
                                        TextStyle info = StickerLayerManager.createStickerInfo(newSticker);
                                        host.stickerInfoList.add(info);
                                    }

                                    // Before the first add, the container is given fixed layout
                                    // params equal to its current measured width and height.
                                    if (host.getStickerContainer().indexOfChild(newSticker) == -1) {
                                        int cWidth = host.getStickerContainer().getWidth();
                                        int cHeight = host.getStickerContainer().getHeight();
                                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(cWidth, cHeight);
                                        host.getStickerContainer().setLayoutParams(params);
                                        host.getStickerContainer().addView(newSticker);
                                    }
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }

                }
            });
            // The page and its adapter are appended at the same index, which
            // pagerAdapter.destroyItem relies on.
            pageLayouts.add(layout);
            gridAdapters.add(adapter);
        }

        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        // Each tab gets a custom icon view from AppConfig.TAB_ICONS by position, so that array
        // needs at least as many entries as there are folders. The tag on the tab's parent view
        // holds the index that tabClickListener reads.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                View customView = LayoutInflater.from(this).inflate(R.layout.item_tab, null);
                ImageView iv = (ImageView) customView.findViewById(R.id.icon_item);
                iv.setImageResource(AppConfig.TAB_ICONS[i]);
                tab.setCustomView(customView);
                if (tab.getCustomView() != null) {
                    View tabView = (View) tab.getCustomView().getParent();
                    tabView.setTag(i);
                    tabView.setOnClickListener(tabClickListener);
                }
            }

        }

        viewPager.setCurrentItem(0);
        if (viewPager != null && tabLayout != null && viewPager.getVisibility() == View.VISIBLE) {
            AnimationUtil.animateTranslation(viewPager, tabLayout, true, createAnimatorListener(true));
        }

        messageHandler = new WeakHandler(this);

        Intent intent = getIntent();
        // When no path list was passed, the image comes from the intent data or EXTRA_STREAM. A
        // file URI gives its path directly; any other URI is resolved through BitmapUtils, and a
        // failure leaves the path null. A non-empty result is stored as a one-element
        // CollageStringPathArray extra.
        if (!intent.hasExtra("CollageStringPathArray")) {
            Uri uri = intent.getData();
            if (uri == null
                    && intent.hasExtra(Intent.EXTRA_STREAM)) {
                uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
            }
            if (uri != null) {
                String path;
                String scheme = uri.getScheme();
                if (scheme.equals(ContentResolver.SCHEME_FILE)) {
                    path = uri.getPath();
                } else {
                    try {
                        path = BitmapUtils.getRealPathFromUri(this, uri.toString());
                    } catch (Exception e) {
                        path = null;
                    }
                }
                if (!TextUtils.isEmpty(path)) {
                    ArrayList<String> inputPaths = new ArrayList<>();
                    inputPaths.add(path);
                    intent.putStringArrayListExtra("CollageStringPathArray", inputPaths);
                }
            }
        }

        // Each recognised action is also recorded as a boolean extra on the same intent.
        if (getIntent().getAction() != null) {
            isActionEdit = getIntent().getAction().equals(Intent.ACTION_EDIT);
            if (isActionEdit) {
                getIntent().putExtra("FromActionEdit", true);
            }

            isActionSend = getIntent().getAction().equals(Intent.ACTION_SEND);
            if (isActionSend) {
                getIntent().putExtra("FromActionSend", true);
            }

            isActionSendMultiple = getIntent().getAction().equals(Intent.ACTION_SEND_MULTIPLE);
            if (isActionSendMultiple) {
                getIntent().putExtra("FromActionSendMultiple", true);
            }
        }


        callingPackage = getIntent().getStringExtra("CallingPackageName");
        hasCallingPackage = callingPackage != null;
        if (getIntent().hasExtra("ThePicReturnId")) {
            // With ThePicReturnId present, the MAIN action replaces callingPackage with a fixed
            // package name.
            if (Intent.ACTION_MAIN.equalsIgnoreCase(getIntent().getAction())) {
                callingPackage = "com.photo.gallery";
            }
            returnId = getIntent().getStringExtra("ThePicReturnId");
        }

        // finish() only schedules the close, so the rest of onCreate still runs after it.
        if (returnId == null || returnId.isEmpty()) {
            finish();
        }

        // The save location is a static field, so this override applies to every later save in the
        // process, not only in this activity.
        if (getIntent().hasExtra("request_save_location")) {
            AppConfig.PICTURES_DIR = new File(getIntent().getStringExtra("request_save_location"));
        }

        if (getIntent().hasExtra("request_save_filename")) {
            saveFileName = getIntent().getStringExtra("request_save_filename");
        }


        // Keeping the bundle lets saveState forward it when the editor view is missing at save
        // time.
        if (savedInstanceState != null) {
            savedState = savedInstanceState;
            restoreState(savedState);
        }

    }

    /**
     * Reads the tab index from the view tag. If the gallery is hidden, it is made visible and slid
     * in, then the tab at that index is selected.
     */
    private View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int position = (int) v.getTag();
            if (viewPager.getVisibility() == View.INVISIBLE) {
                viewPager.setVisibility(View.VISIBLE);
                AnimationUtil.animateTranslation(viewPager, tabLayout, false, createAnimatorListener(false));
            }
            TabLayout.Tab at = tabLayout.getTabAt(position);
            if (at != null) {
                at.select();
            }
        }
    };

    @Override
    public void onDestroy() {
        // State is snapshotted into pendingState before clearStickers drops editorImageView and
        // returnId, so a later onSaveInstanceState can still write the editor state.
        super.onDestroy();
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        pendingState = new Bundle();
        saveState(pendingState);
        clearStickers();

        messageHandler = null;
        if (savingThread != null) {
            // HandlerThread.quit discards queued messages, so a save that is queued but not yet
            // running is dropped.
            savingThread.quit();
            savingThread = null;
            savingHandler = null;
        }

        // Each adapter's loader is stopped: pending callbacks are removed, its executor is shut
        // down with shutdownNow, and its cache and URL list are cleared before the references are
        // dropped.
        for (ImageGridAdapter adapter : gridAdapters) {
            if (adapter.imageLoader != null) {
                if (adapter.imageLoader.handler != null) {
                    adapter.imageLoader.handler.removeCallbacksAndMessages(null);
                    adapter.imageLoader.handler = null;
                }
                if (adapter.imageLoader.executor != null) {
                    adapter.imageLoader.executor.shutdownNow();
                    adapter.imageLoader.executor = null;
                }
                adapter.imageLoader.clearCache();
                adapter.imageLoader = null;
                if (adapter.urls != null) {
                    adapter.urls.clear();
                    adapter.urls = null;
                }
            }
        }
        gridAdapters.clear();
        gridAdapters = null;
        System.gc();

    }

    /**
     * Set only in onDestroy. onSaveInstanceState uses it once and then sets it back to null.
     */
    protected Bundle pendingState;

    /**
     * Returns the output image with the given long edge in pixels. saveBitmap catches
     * OutOfMemoryError from it and retries at a smaller size, and treats a null result as a reason
     * to use the drawing cache instead.
     */
    public abstract Bitmap loadBitmap(int longEdge);

    /**
     * Walks the list from the end so that remove(i) never shifts an entry that has not been
     * visited yet. The watermark's image is not recycled, while every other sticker and child view
     * is removed and recycled.
     */
    public void clearStickers() {
        if (editorImageView != null) {
            BitmapUtils.recycleImage(editorImageView);
            editorImageView = null;
        }
        if (returnId != null) {
            returnId = null;
        }
        for (int i = stickerInfoList.size() - 1; i >= 0; i--) {
            TextStyle info = stickerInfoList.get(i);
            StickerView sticker = (StickerView) findViewById(info.id);
            if (sticker != null) {
                if (getStickerContainer().indexOfChild(sticker) != -1) {
                    getStickerContainer().removeView(sticker);
                }
                if (info.id != 880001) {
                    BitmapUtils.recycleImage(sticker.getImageView());
                }
            }
            stickerInfoList.remove(i);
            if (info.children != null) {
                for (TextStyle re : info.children) {
                    sticker = (StickerView) findViewById(re.id);
                    if (sticker != null) {
                        getStickerContainer().removeView(sticker);
                        BitmapUtils.recycleImage(sticker.getImageView());
                    }
                }
            }
        }
        removeClickOverlay();
    }


    private String callingPackage;

    private String sharePath;

    /**
     * Called many times per operation, so it has to return the same container each time.
     */
    public abstract FrameLayout getStickerContainer();

    /**
     * Returns the first record with this id, or null when there is none.
     */
    public final TextStyle findInfoById(int id) {
        ArrayList<TextStyle> infoList = getStickerInfoList();

        if (infoList == null || infoList.isEmpty()) {
            return null;
        }
        for (int i = 0; i < infoList.size(); i++) {
            TextStyle info = infoList.get(i);
            if (info.id == id) {
                return info;
            }
        }
        return null;
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the intent returned by getIntent; the parsing done in onCreate is not run
        // again.
        setIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AnalyticsSession.end(this);
        // Drops queued code-2 messages, so forwarded activity results are not delivered while the
        // activity is paused.
        messageHandler.removeMessages(2);
    }

    @Override
    public void onResume() {
        super.onResume();

        AnalyticsSession.start(this);

        saveButton.setEnabled(true);

        // A WeakHandler whose listener reference has been cleared can no longer deliver messages
        // here, so a new one is bound to this activity.
        if (messageHandler.listenerRef.get() == null) {
            messageHandler = new WeakHandler(this);
        }
        // Removes image stickers (type 11, other than the watermark) whose source has gone while
        // the activity was away. Assets are checked through the asset manager, other paths as
        // files. The view is removed at once and the records are collected for a second pass, so
        // the indexed loop is not disturbed.
        if (stickerInfoList != null && stickerInfoList.size() > 0 && stickerContainer != null) {
            ArrayList<TextStyle> toBeRemove = new ArrayList<>();
            TextStyle info;
            String imagePath;
            int id;
            for (int i = 0; i < stickerInfoList.size(); i++) {
                info = stickerInfoList.get(i);
                if (info != null && info.type == 11) {
                    if (info.id == 880001) {
                        continue;
                    }
                    imagePath = info.imagePath;
                    id = info.id;
                    if (imagePath != null) {
                        boolean notExisted;
                        if (info.imagePathType == 1) {
                            notExisted = !BitmapUtils.assetExists(this, imagePath);
                        } else {
                            notExisted = !new File(imagePath).exists();
                        }
                        if (notExisted) {
                            View existedSticker = stickerContainer.findViewById(id);
                            if (existedSticker != null) {
                                stickerContainer.removeView(existedSticker);
                                // After a removal the remaining layers are refreshed through
                                // StickerView.refreshLayer.
                                StickerView.refreshLayer(stickerContainer);
                            }
                            toBeRemove.add(info);
                        }
                    }
                }
            }
            for (TextStyle i : toBeRemove) {
                if (stickerInfoList.contains(i)) {
                    stickerInfoList.remove(i);
                }
            }
        }
    }


    /**
     * Prefers the snapshot taken in onDestroy, using it once; otherwise it saves the live state.
     * Each record is written under its list index with its reflection count, which is 0 when it
     * has none. floatingViewCount is written last and only for a non-empty list, so an empty list
     * restores as 0 entries.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (pendingState != null) {
            outState.putAll(pendingState);
            pendingState = null;
        } else {
            saveState(outState);
        }
        outState.putInt("tapimageindex", tapImageIndex);
        if (stickerInfoList != null && stickerInfoList.size() > 0) {
            ArrayList<TextStyle> infoList = stickerInfoList;
            if (outState != null && infoList != null && !infoList.isEmpty()) {
                for (int i = 0; i < infoList.size(); i++) {
                    TextStyle info = infoList.get(i);
                    if (info != null) {
                        writeStickerInfo(outState, i, info, "");

                        TextStyle[] reflections = info.children;
                        if (reflections != null) {
                            outState.putInt("reflections.length[" + i + "]", reflections.length);
                            for (int j = 0; j < reflections.length; j++) {
                                writeStickerInfo(outState, i, reflections[j], ".reflection[" + j + "]");
                            }
                        } else {
                            outState.putInt("reflections.length[" + i + "]", 0);
                        }
                    }
                }

                outState.putInt("floatingViewCount", infoList.size());
            }
        }


    }


    /**
     * Reset to 0 by resetEditorAlpha.
     */
    public int touchState = 0;
    public boolean isActionEdit = false;

    /**
     * On gaining focus, the sticker views are brought in line with their records. First the
     * records are rescaled when the screen width has changed. Then any record of type 11 whose
     * view is missing is rebuilt, existing views are resized and moved, and the watermark is
     * brought to the front. Finally the selected sticker is attached to the container again.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (hasFocus) {
            ArrayList<TextStyle> infoList = getStickerInfoList();
            FrameLayout container = getStickerContainer();
            if (infoList == null || infoList.isEmpty() || container == null) {
                if (needsLayout) {
                    needsLayout = false;
                }
                StickerView selectedSticker = findSelected(getStickerInfoList());
                if (selectedSticker != null) {
                    selectedSticker.attachTo(this, getStickerContainer());
                }

                return;
            }

            final float scale;
            scale = getScaleFactor();

            StickerView newSticker = null;
            for (int i = 0; i < infoList.size(); i++) {
                TextStyle info = infoList.get(i);
                if (info == null) {
                    continue;
                }
                // Rescaling needs both a factor other than 1 and a smallest width that differs
                // from the creation value. For example, at 0.5 an offsetX of 200 becomes 100 and a
                // width of 301 becomes round(150.5) = 151.
                if (scale != 1.0f && screenWidthDp != getResources().getConfiguration().smallestScreenWidthDp) {
                    info.offsetX *= scale;
                    info.offsetY *= scale;
                    if (info.height > 0) {
                        info.height = Math.round(info.height * scale);

                    }
                    info.lineSpacing *= scale;
                    info.textSize *= scale;

                    info.textStrokeWidth *= scale;
                    if (info.width > 0) {
                        info.width = Math.round(info.width * scale);

                    }

                    TextStyle[] reflections = info.children;
                    if (reflections != null) {
                        for (int j = 0; j < reflections.length; j++) {
                            TextStyle reflection = reflections[j];
                            reflection.offsetX *= scale;
                            reflection.offsetY *= scale;
                            if (reflection.height > 0) {
                                reflection.height = Math.round(reflection.height * scale);

                            }

                            reflection.lineSpacing *= scale;
                            reflection.textSize *= scale;
                            reflection.textStrokeWidth *= scale;
                            if (reflection.width > 0) {

                                reflection.width = Math.round(reflection.width * scale);

                            }
                        }
                    }
                }
                    int id = info.id;
                    View existedView = container.findViewById(id);
                    if (container.indexOfChild(existedView) == -1 && existedView == null) {
                        // For example, a restored id of 660005 with the generator at 660001 sets
                        // it to 660006.
                        if (id >= idGenerator.get()) {
                            idGenerator.set(id + 1);
                        }
                        newSticker = null;
                        if (info.type == 11) {
                            try {
                                // Scale 1 is used because the record was already rescaled above,
                                // so the sizes are not applied twice.
                                newSticker = createStickerView(info, 1.0f);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        if (newSticker != null) {
                            container.addView(newSticker);
                        }
                    } else {
                        // The existing view's layout params are changed in place from the rescaled
                        // record, and its translation is set directly from the stored offsets.
                        if (scale != 1.0f) {
                            newSticker = (StickerView) existedView;
                            StickerImageView imgSticker = newSticker.getImageView();
                            if (imgSticker != null) {
                                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) imgSticker.getLayoutParams();
                                lp.width = info.width;
                                lp.height = info.height;
                            }
                            newSticker.setTranslationX(info.offsetX);
                            newSticker.setTranslationY(info.offsetY);
                        } else if (id == 880001) { // keep the watermark on top
                            // Removing and re-adding the view makes it the last child, so it is
                            // drawn above every other sticker.
                            container.removeView(existedView);
                            container.addView(existedView);
                        }
                    }
            }


            if (needsLayout) {
                needsLayout = false;
            }
            StickerView selectedSticker = findSelected(getStickerInfoList());
            if (selectedSticker != null) {
                selectedSticker.attachTo(this, getStickerContainer());
            }
        }
    }

    @Override
    public final void onMessage(Message msg) {
        switch (msg.what) {
            case 1:
                System.gc();
                break;
            case 2:
                onActivityResult(msg.arg1, msg.arg2, (Intent) msg.obj);
                break;
            case 4:
                Toast.makeText(StickerHost.this, R.string.save_errror_storage_limited, Toast.LENGTH_SHORT).show();
                break;
            case 5:
                Toast.makeText(StickerHost.this, R.string.compress_failed, Toast.LENGTH_SHORT).show();
                break;
            case 7:
                Toast.makeText(StickerHost.this, R.string.save_error_system, Toast.LENGTH_SHORT).show();
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                saveButton.setEnabled(true);
                break;
            default:
                break;
        }
    }

    /**
     * Ends a save. In the background it queries the media store for a row whose DATA equals
     * filePath and starts a scan when there is none. On the main thread it then closes the
     * progress dialog and opens the share screen with request code 101.
     */
    final class SaveAndShareTask extends AsyncTask {

        private String pathToShare;
        private String filePath;

        public SaveAndShareTask(String filePath, String pathToShare) {
            super();
            this.filePath = filePath;
            this.pathToShare = pathToShare;
        }

        protected void onPreExecute() {

            super.onPreExecute();
        }

        protected Object doInBackground(Object[] params) {
            Cursor cursor;
            boolean isExisted = false;
            String where = MediaStore.Images.Media.DATA + " = ?";
            cursor = getContentResolver().query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, where,
                    new String[]{filePath}, null);
            if (cursor != null && !cursor.isClosed()) {
                isExisted = cursor.getCount() > 0;
                cursor.close();
            }
            if (!isExisted) {
                // The scan is started without a completion callback, so the task does not wait for
                // it to finish.
                MediaScannerConnection.scanFile(StickerHost.this,
                        new String[]{
                                filePath
                        }, new String[]{
                                "image/*"
                        }, null);
            }


            return null;
        }

        protected void onPostExecute(Object result) {
            // The dialog is dismissed only while the activity is not finishing, but the share
            // screen is started in either case.
            if (!isFinishing()) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }

            Intent shareIntent = new Intent(StickerHost.this, ShareActivity.class);
            // The extra is taken from the outer sharePath field, the same value the task was given
            // as pathToShare in saveBitmap.
            shareIntent.putExtra("EXTRA_BPE_PIC_PATH", sharePath);
            StickerHost.this.startActivityForResult(shareIntent, 101);

        }

    }

    /**
     * Transparent overlay that forwards taps to the sticker manager.
     */
    public static final class ClickOverlayView extends View {

        private final View.OnClickListener mListener = new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                new Handler().post(new Runnable() {

                    @Override
                    public void run() {
                        // The constructor only accepts a StickerHost, so the context cast holds.
                        StickerHost host = (StickerHost) ClickOverlayView.this.getContext();
                        if (host != null) {
                            host.getStickerManager().clearSelection();
                        }

                    }
                });

            }
        };

        /**
         * @param host the hosting editor activity
         */
        public ClickOverlayView(final StickerHost host) {
            super(host);
            setOnClickListener(mListener);
            // removeClickOverlay clears this toolbar listener again when the overlay goes.
            host.findViewById(R.id.toolbar).setOnClickListener(mListener);
        }

    }


    private boolean isActionSend = false;
    private boolean isActionSendMultiple = false;

    /**
     * Returns false so the touched view still handles every event itself. A down on the editor
     * image clears all sticker selections and hides an open gallery. A move while a sticker is
     * selected deselects that sticker and marks the touched view selected.
     */
    public final class StickerTouchListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int eid = event.getAction();
            switch (eid & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    if (v instanceof StickerEditorImageView) {
                        StickerHost host = StickerHost.this;

                        ArrayList<TextStyle> infoList = host.getStickerInfoList();
                        if (infoList != null && !infoList.isEmpty()) {
                            for (int i = 0; i < infoList.size(); i++) {
                                TextStyle info = infoList.get(i);
                                StickerView sticker = (StickerView) host.findViewById(info.id);
                                if (sticker != null && sticker.isSelected()) {
                                    sticker.setSelected(false);
                                }
                            }
                        }

                        if (viewPager.getVisibility() == View.VISIBLE) {
                            AnimationUtil.animateTranslation(viewPager, tabLayout, true, createAnimatorListener(true));
                        }
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    StickerView sticker = StickerHost.this.getSelectedSticker();
                    if (sticker != null) {
                        sticker.setSelected(false);
                        v.setSelected(true);
                    }
                    break;
                default:
                    break;
            }
            return false;
        }
    }


}
