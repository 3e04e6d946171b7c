/*
 * Shows the live-subscribe layout with a watch-free button and a subscribe button, and hands each
 * click to the hosting activity through ILiveWatchNavigation. The buttons are found in
 * onCreateView, and their listeners are set later in onActivityCreated.
 */
package com.prisario.livsports.vending.billing.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.prisario.livsportsphone.R;

public class LiveSubscribeFragment extends Fragment implements View.OnClickListener {

    private Button mWatchFree;
    private Button mSubscribe;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.live_subscribe_activity, container, false);
        mWatchFree = (Button) view.findViewById(R.id.watch_free);
        mSubscribe = (Button) view.findViewById(R.id.subscribe);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Listeners are set here, after onCreateView has found both buttons.
        mWatchFree.setOnClickListener(this);
        mSubscribe.setOnClickListener(this);
    }

    private ILiveWatchNavigation mILiveWatchNavigation;


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast makes implementing ILiveWatchNavigation a requirement for any host activity;
        // any other host throws ClassCastException on attach.
        mILiveWatchNavigation = (ILiveWatchNavigation) activity;

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.watch_free:
                mILiveWatchNavigation.onWatchFreeClicked();
                break;

            case R.id.subscribe:
                mILiveWatchNavigation.onSubscribeClicked();
                break;
        }

    }

    /**
     * Implemented by the host activity, which decides what each button leads to.
     */
    public interface ILiveWatchNavigation {
        void onWatchFreeClicked();

        void onSubscribeClicked();
    }

}
