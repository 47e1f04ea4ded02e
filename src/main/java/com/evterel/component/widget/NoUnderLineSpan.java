/*
 * A link span that draws without an underline and in a fixed colour. Tapping it opens
 * WebHelpActivity with the driver policy title instead of following the link.
 */
package com.evterel.component.widget;

import android.content.Context;
import android.content.Intent;
import android.text.TextPaint;
import android.text.style.URLSpan;
import android.view.View;

import com.evterel.component.R;
import com.evterel.component.activity.WebHelpActivity;

public class NoUnderLineSpan extends URLSpan {

    private String url;
    private int titleId;
    private Context mContext;

    public NoUnderLineSpan(Context context, String url, int titleId) {
        super(url);
        mContext = context;
        this.url = url;
        this.titleId = titleId;
    }

    @Override
    public void updateDrawState(TextPaint tp) {
        // The parent's link styling is applied first, so the underline and colour set next
        // override it.
        super.updateDrawState(tp);
        tp.setUnderlineText(false);
        tp.setColor(mContext.getResources().getColor(R.color.c_00B2EE));
    }

    /**
     * The intent always carries the R.string.driver_policy text as its title and a "privacy"
     * extra, whatever url was passed to the constructor.
     */
    @Override
    public void onClick(View v) {
        Intent intent = new Intent(mContext, WebHelpActivity.class);
        intent.putExtra("title", mContext.getString(R.string.driver_policy));
        intent.putExtra("privacy", "privacy");
        mContext.startActivity(intent);
    }
}
