/*
 * Builds a loading dialog that cannot be cancelled. It inflates the loading_dialog layout and
 * gives its progress bar a ProgressIndicatorDrawable as the spinning image. It then uses the inner
 * layoutDialogview as the dialog content, stretched to fill the window.
 */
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

    public static Dialog createLoadingDialog(Context context)
    {
        // The layout is inflated with no parent, so its root layout params are ignored; the
        // content view gets explicit MATCH_PARENT params below instead.
        View view = LayoutInflater.from(context).inflate(R.layout.loading_dialog, null);
        LinearLayout layout = (LinearLayout) view.findViewById(R.id.layoutDialogview);
        ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.spin_kit);
        progressBar.setIndeterminateDrawable(new ProgressIndicatorDrawable());
        Dialog dialog = new Dialog(context, R.style.loading_dialog_style);
        // Neither the back button nor a touch outside can cancel it, so the caller must dismiss
        // it.
        dialog.setCancelable(false);
        dialog.setContentView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        return dialog;
    }
}
