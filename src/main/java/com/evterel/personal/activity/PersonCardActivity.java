/*
 * Shows a read-only card for the employee record returned by EmUtil.getEmployInfo: initViews binds
 * the views from the layout given by getLayoutId, then fills them once through showBase. The
 * portrait is loaded with Glide as a circular, disk-cached image, and the text fields come
 * straight from the record plus the app label.
 */
package com.evterel.personal.activity;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.evterel.component.base.RxBaseActivity;
import com.evterel.component.db.dao.Employ;
import com.evterel.component.utils.EmUtil;
import com.evterel.component.utils.GlideCircleTransform;
import com.evterel.component.utils.StringUtils;
import com.evterel.component.utils.SysUtil;
import com.evterel.personal.R;

public class PersonCardActivity extends RxBaseActivity {

    ImageView pcHeaderIv;
    TextView tv_name, tv_work_number, tv_app_name, tv_company_name;
    @Override
    public int getLayoutId() {
        return R.layout.activity_person_card;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        // The back icon closes the screen.
        findViewById(R.id.left_icon).setOnClickListener(v -> finish());

        pcHeaderIv = findViewById(R.id.pcHeaderIv);
        tv_name = findViewById(R.id.tv_name);
        tv_work_number = findViewById(R.id.tv_work_number);
        tv_app_name = findViewById(R.id.tv_app_name);
        tv_company_name = findViewById(R.id.tv_company_name);
        // This must run after the findViewById calls above, since showBase writes into these
        // fields.
        showBase(EmUtil.getEmployInfo());
    }

    /**
     * Expects a non-null employ, because its fields are read directly.
     */
    private void showBase(Employ employ) {
        // A blank portrait path skips the load, so the image view keeps whatever the layout
        // defines.
        if (StringUtils.isNotBlank(employ.portrait_path)) {
            RequestOptions headOpt = new RequestOptions()
                    .centerCrop()
                    .transform(new GlideCircleTransform())
                    .placeholder(R.mipmap.photo_default)
                    .diskCacheStrategy(DiskCacheStrategy.ALL);
            // The stored path is appended to a fixed remote base, and DiskCacheStrategy.ALL caches
            // both the original and the transformed image.
            Glide.with(this).load("https://cdn.example/" + employ.portrait_path)
                    .apply(headOpt)
                    .into(pcHeaderIv);
        }
        tv_name.setText(employ.real_name);
        tv_work_number.setText(employ.user_name);
        tv_app_name.setText(SysUtil.getAppName(this));
        tv_company_name.setText(employ.company_name);
    }

    /**
     * This screen does nothing extra when the window is shown or hidden.
     */
    @Override
    public void setShowWindow() {

    }

    @Override
    public void setHideWindow() {

    }
}
