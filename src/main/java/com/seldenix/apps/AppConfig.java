/*
 * Holds app-wide constants: an overlay id, the editor tab icon drawables, and the directories for
 * app files and saved pictures.
 */
package com.seldenix.apps;

import android.os.Environment;

import com.brivenia.photo.filter.sticker.R;

import java.io.File;

public final class AppConfig {	
    /** App Info */
    public static final Integer OVERLAY_ID = 880002;
    /**
     * Drawable ids for the editor tabs, kept in declaration order.
     */
    public static final int TAB_ICONS[] = new int[] {
    	R.drawable.editor_tab_snappy1,
    	R.drawable.editor_tab_snappy2,
    	R.drawable.editor_tab_love,
    	R.drawable.editor_tab_head_accessary,    	
    	R.drawable.editor_tab_glasses,
    	R.drawable.editor_tab_emoji,
    	R.drawable.editor_tab_text,
    };
    
    public static File FILES_DIR = new File("/data/data/com.brivenia.photo.filter.sticker/files/");
    public static String APP_NAME = "SnappyPhotoEditor";
    /**
     * Built once when the class loads, from the public Pictures directory plus APP_NAME. Assigning
     * APP_NAME later does not change this path.
     */
    public static File PICTURES_DIR = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getPath() + "/" + APP_NAME);
}
