/*
 * Page holder for advertisement items. createView inflates an image layout and keeps its
 * ImageView; bindData loads the item's image and sets the click handling. A click on an item whose
 * activity_id is 0 opens AdvertiseActivity with its link_address, after adding missing query
 * parameters. Any other click is forwarded to the ActivityId callback with the activity id and
 * item id.
 */
package com.evterel.common.viewpager;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.evterel.common.R;
import com.evterel.common.activity.AdvertiseActivity;
import com.evterel.common.entity.Advertise;
import com.evterel.component.utils.EmUtil;

import java.util.List;

public class ViewImageHolder implements ViewPagerHolder<List<Advertise.AdvertiseInfo>> {

    /**
     * One ImageView per holder works because the adapter creates a new holder for every page;
     * createView must run before bindData.
     */
    private ImageView viewpager_image;

    private ActivityId activityId;

    public ViewImageHolder(ActivityId activityId) {
        this.activityId = activityId;
    }

    public interface ActivityId {
        void clickId(long activityId, long id);
    }

    @Override
    public View createView(Context context) {
        // Inflated with a null parent, so the root's layout params are not resolved against the
        // pager.
        View view = LayoutInflater.from(context).inflate(R.layout.viewpager_imageview, null);
        viewpager_image = view.findViewById(R.id.viewpager_image);
        return view;
    }

    @Override
    public void bindData(Context context, final int position, final List<Advertise.AdvertiseInfo> data) {
        // Both caches are off, so the image is fetched on every bind; CenterCrop runs first, then
        // corners are rounded by 16 px.
        Glide.with(context)
                .load("https://img.assets.example/" + data.get(position).ad_content)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .apply(new RequestOptions().transforms(new CenterCrop(),
                        new RoundedCorners(16))).into(viewpager_image);
        viewpager_image.setOnClickListener(v -> {
            // activity_id 0 selects the link path; any other value goes to the callback.
            if (data.get(position).activity_id == 0) {
                String ad_url = data.get(position).link_address;
                if (!TextUtils.isEmpty(ad_url)) {
                    Intent intent = new Intent(context, AdvertiseActivity.class);

                    // Each parameter is added only if its name appears nowhere in the URL
                    // (substring match); '?' starts a query and '&' extends one, so "a/page"
                    // becomes "a/page?app_key=…&initiator_id=…&initiator_type=2&invite_id=…".
                    if (!ad_url.contains("app_key")) {
                        if (!ad_url.contains("?"))
                            ad_url = ad_url + "?app_key=" + EmUtil.getAppKey();
                        else
                            ad_url = ad_url + "&app_key=" + EmUtil.getAppKey();
                    }
                    if (!ad_url.contains("initiator_id")) {
                        if (!ad_url.contains("?"))
                            ad_url = ad_url + "?initiator_id=" + EmUtil.getEmployId();
                        else
                            ad_url = ad_url + "&initiator_id=" + EmUtil.getEmployId();
                    }
                    if (!ad_url.contains("initiator_type")) {
                        if (!ad_url.contains("?"))
                            ad_url = ad_url + "?initiator_type=2";
                        else
                            ad_url = ad_url + "&initiator_type=2";
                    }
                    if (!ad_url.contains("invite_id")) {
                        if (!ad_url.contains("?"))
                            ad_url = ad_url + "?invite_id=" + EmUtil.getEmployId();
                        else
                            ad_url = ad_url + "&invite_id=" + EmUtil.getEmployId();
                    }

                    // AdvertiseActivity receives the final URL under the "ad_url" extra.
                    intent.putExtra("ad_url", ad_url);
                    context.startActivity(intent);
                }
            } else {
                // With no callback, clicks on activity items do nothing.
                if (activityId != null)
                    activityId.clickId(data.get(position).activity_id, data.get(position).id);
            }
        });
    }
}
