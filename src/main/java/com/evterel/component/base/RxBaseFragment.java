package com.evterel.component.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.evterel.component.rxmvp.RxManager;

/**
 * Base of the app's fragments: inflates getLayoutResId(), hands the view to finishCreateView, and
 * ends the fragment's subscriptions with it.
 */
public abstract class RxBaseFragment extends Fragment {

    /**
     * Exists from construction, so subclasses may add requests from finishCreateView or
     * setArguments; cleared in onDestroy.
     */
    protected RxManager mRxManager = new RxManager();

    private View rootView;

    public abstract int getLayoutResId();

    /**
     * Called once the root view is inflated; $() works from here on.
     */
    public abstract void finishCreateView(Bundle state);

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutResId(), container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        finishCreateView(savedInstanceState);
    }

    /**
     * Finds a view in this fragment's root view.
     */
    protected <T extends View> T $(int id) {
        return rootView.findViewById(id);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mRxManager.clear();
    }
}
