package com.evterel.personal.activity.tuiguang;

import android.os.Bundle;

import com.evterel.component.base.RxBaseFragment;
import com.evterel.personal.R;

/**
 * Failure screen of a promotion upload; back returns to the kept form (TuiguangActivity).
 */
public class FragmentUploadFailed extends RxBaseFragment {

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_upload_failed;
    }

    @Override
    public void finishCreateView(Bundle state) {
    }
}
