/*
 * Opens a full-screen dialog holding one image that fills the screen and closes when the image is
 * tapped. Glide loads the path as given when it contains the app's external files directory; any
 * other path is appended to a fixed image host URL.
 */
package com.evterel.daijia.widget;

import android.app.ActionBar;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class ShowBigPhoto {
    public static void showDetailPhoto(Context context, final String path) {
        final Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);//创建全屏对话框
        ImageView imageView = new ImageView(context);//创建imageview
        ViewGroup.LayoutParams params = new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        imageView.setLayoutParams(params);//充满全屏
        // Local files load directly; anything else is a path on the image server
        if (path.contains(context.getExternalFilesDir("").getAbsolutePath())) {
            Glide.with(context)
                    .load(path)
                    .into(imageView);
        } else {
            Glide.with(context).load("https://image.photohost.example/" + path).into(imageView);
        }
        dialog.setContentView(imageView);
        dialog.show();
        // The image view covers the whole dialog, so any tap on the image closes it.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }
}
