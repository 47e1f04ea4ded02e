/*
 * Screen that reads the stored employee record and places one of three fragments into a single
 * container, chosen by its privilege fields. setYouxingSwitch writes a new switch value back to
 * the stored record.
 */
package com.evterel.personal.activity;

import android.os.Bundle;
import android.widget.FrameLayout;

import com.evterel.component.base.RxBaseActivity;
import com.evterel.component.db.AppDataBase;
import com.evterel.component.db.dao.Employ;
import com.evterel.component.utils.EmUtil;
import com.evterel.component.widget.CusToolbar;
import com.evterel.personal.R;
import com.evterel.personal.fragment.YouxiangFreqFragment;
import com.evterel.personal.fragment.YouxiangNotFragment;
import com.evterel.personal.fragment.YouxiangTimeFragment;

public class YouxiangDateActivity extends RxBaseActivity {
    Employ employ;

    FrameLayout container;

    @Override
    public void initToolBar() {
        super.initToolBar();
        CusToolbar toolbar = findViewById(R.id.cus_toolbar);
        toolbar.setLeftBack(view -> finish());
        toolbar.setTitle(R.string.p_youxiang_title);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_youxiang_date;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        container = findViewById(R.id.container);
        employ = EmUtil.getEmployInfo();
        // Type 1 picks by isYouxiang: value 2 shows the not-enrolled fragment, any other value
        // shows the start and end times; every other type shows count and switch.
        if(employ.privilege_type == 1){
            if(employ.isYouxiang == 2){
                // commitNow applies the replace synchronously, so the fragment is attached before
                // initViews returns.
                getSupportFragmentManager().beginTransaction().replace(container.getId(),new YouxiangNotFragment()).commitNow();
            }else {
                getSupportFragmentManager().beginTransaction().replace(container.getId(),YouxiangTimeFragment.newInstance(employ.youxiangStart,employ.youxiangEnd)).commitNow();
            }
        }else {
            getSupportFragmentManager().beginTransaction().replace(container.getId(),YouxiangFreqFragment.newInstance(employ.privilege_nums,employ.switch_privilege)).commitNow();
        }

    }

     public void setYouxingSwitch(int switch_privilege){
        // Re-reads the record instead of using the field; this local shadows it, so the activity's
        // field keeps its old switch value.
        Employ employ = EmUtil.getEmployInfo();
        employ.switch_privilege = switch_privilege;
         AppDataBase.getInstance().employDao().updateEmploy(employ);
    }
    @Override
    public void setHideWindow() {

    }

    @Override
    public void setShowWindow() {

    }
}
