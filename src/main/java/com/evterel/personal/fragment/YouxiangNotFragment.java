/*
 * Static fragment that only inflates fragment_not_youxiang; it reads no arguments, binds no views
 * and makes no requests.
 */
package com.evterel.personal.fragment;

import android.os.Bundle;

import com.evterel.component.base.RxBaseFragment;
import com.evterel.personal.R;

public class YouxiangNotFragment extends RxBaseFragment {

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_not_youxiang;
    }

    @Override
    public void finishCreateView(Bundle state) {

    }
}
