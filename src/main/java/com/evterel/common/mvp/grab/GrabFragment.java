/*
 * Shows one order id and, when its button is pressed, opens the order flow screen for that id
 * through ARouter. The id lives only in the argument bundle set by newInstance, which Android
 * keeps when it recreates the fragment.
 */
package com.evterel.common.mvp.grab;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.launcher.ARouter;
import com.evterel.common.R;

/**
 * One offered order; the driver opens it to accept or refuse.
 */
public class GrabFragment extends Fragment {

    public static GrabFragment newInstance(long orderId, String orderType) {
        GrabFragment fragment = new GrabFragment();
        Bundle args = new Bundle();
        args.putLong("orderId", orderId);
        args.putString("orderType", orderType);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * requireArguments throws IllegalStateException when the fragment was built without arguments,
     * so instances must come from newInstance.
     */
    public long getOrderId() {
        return requireArguments().getLong("orderId");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_grab, container, false);
        ((TextView) view.findViewById(R.id.text_grab_order)).setText(getString(R.string.grab_order, getOrderId()));
        view.findViewById(R.id.btn_grab_open).setOnClickListener(v -> {
            ARouter.getInstance().build("/daijia/FlowActivity").withLong("orderId", getOrderId()).navigation();
            // Finishing the host closes the whole grab screen, so the other pending pages close
            // with it.
            requireActivity().finish();
        });
        return view;
    }
}
