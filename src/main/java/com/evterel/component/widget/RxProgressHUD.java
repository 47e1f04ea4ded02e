/*
 * Builds a plain dialog in code: the Builder collects a title, a message and a cancel flag, and
 * create() lays out a spinner beside the message. The dialog never closes on a touch outside it.
 * Back cancels it only after setCancelable(true), as the flag starts false.
 */
package com.evterel.component.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A modal spinner with a message.
 */
public class RxProgressHUD extends Dialog {

    public RxProgressHUD(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context context;
        private String title;
        private String message;
        private boolean cancelable;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public RxProgressHUD create() {
            RxProgressHUD hud = new RxProgressHUD(context);
            // requestWindowFeature must run before setContentView, which is why the title is
            // handled first.
            if (TextUtils.isEmpty(title)) {
                hud.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
            } else {
                hud.setTitle(title);
            }
            LinearLayout layout = new LinearLayout(context);
            layout.setGravity(Gravity.CENTER_VERTICAL);
            // 16 dp in pixels, truncated, e.g. 32 at a density of 2.
            int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
            layout.setPadding(padding, padding, padding, padding);
            layout.addView(new ProgressBar(context));
            TextView text = new TextView(context);
            text.setText(message);
            // Left padding only, to space the text from the spinner.
            text.setPadding(padding, 0, 0, 0);
            layout.addView(text);
            hud.setContentView(layout);
            hud.setCancelable(cancelable);
            // Stays open on an outside touch even when cancelable.
            hud.setCanceledOnTouchOutside(false);
            return hud;
        }
    }
}
