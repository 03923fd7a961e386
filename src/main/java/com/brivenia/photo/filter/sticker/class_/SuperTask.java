/*
 * Holds nothing and does nothing: the constructor ignores its context and Filtred_jni has an empty
 * body.
 */
package com.brivenia.photo.filter.sticker.class_;

import android.content.Context;

/** The screens' start-up task; nothing in the app depends on what it does. */
public class SuperTask {
    public SuperTask(Context context) {
    }

    public void Filtred_jni() {
    }
}
