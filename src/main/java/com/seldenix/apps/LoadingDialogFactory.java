package com.seldenix.apps;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.brivenia.photo.filter.sticker.R;

public final class LoadingDialogFactory
{

    /**
     * Builds a spinner dialog that the user cannot dismiss; the caller must dismiss it.
     */
    public static Dialog createLoadingDialog(Context context)
    {
        // Inflated without a parent, so the content's layout params come from the code below.
        Object obj = LayoutInflater.from(context).inflate(R.layout.loading_dialog, null);
        LinearLayout linearlayout = (LinearLayout)((View) (obj)).findViewById(R.id.layoutDialogview);
        ProgressBar progressbar = (ProgressBar)((View) (obj)).findViewById(R.id.spin_kit);
        ProgressIndicatorDrawable progressindicatordrawable = new ProgressIndicatorDrawable();
        progressbar.setIndeterminateDrawable(progressindicatordrawable);
        obj = new Dialog(context, R.style.loading_dialog_style);
        ((Dialog) (obj)).setCancelable(false);
        ((Dialog) (obj)).setContentView((View)linearlayout, new LinearLayout.LayoutParams(-1, -1));
        return ((Dialog) (obj));
    }
}
