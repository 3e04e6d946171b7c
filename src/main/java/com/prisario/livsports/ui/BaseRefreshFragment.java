/*
 * Base fragment that, on each start, turns on shake-to-refresh and/or auto refresh according to
 * the saved preferences. Both use one lazily created ContentRefreshClient, which is unregistered
 * on stop. Its onRefresh reloads the host's ad when the host is a BaseActivity, and subclasses
 * that override it call super to keep that.
 */
package com.prisario.livsports.ui;

import android.support.v4.app.Fragment;

import com.prisario.livsports.common.ui.BaseActivity;
import com.prisario.livsports.utils.ContentRefreshClient;
import com.prisario.livsports.utils.PreferencesManager;

/**
 * FolderName:com.prisario.livsports.ui
 */
public class BaseRefreshFragment extends Fragment implements ContentRefreshClient.RefreshListener {

    private ContentRefreshClient mContentRefreshClient = null;
    /**
     * Passed as the interval to registerAutoRefreshClient. A subclass can change it before onStart
     * to get a different interval.
     */
    protected int mRefreshInterval = 40000;

    @Override
    public void onStart() {
        super.onStart();
        if (getActivity() != null) {
            PreferencesManager preferencesManager = PreferencesManager.getInstance(getActivity());
            // The preferences are read on every start, so turning shake-to-refresh or auto refresh
            // on or off takes effect the next time the fragment starts.
            if (preferencesManager.isShakeToRefreshOn()) {
                registerShakeToRefresh();
            }
            if (preferencesManager.isAutoRefreshOn()) {
                registerAutoRefresh();
            }
        }
    }

    private void registerAutoRefresh() {
        // Shared with registerShakeToRefresh, so both registrations use the same client object.
        if (mContentRefreshClient == null) {
            mContentRefreshClient = new ContentRefreshClient();
        }
        mContentRefreshClient.registerAutoRefreshClient(getActivity(), this, mRefreshInterval);
    }

    private void registerShakeToRefresh() {
        if (mContentRefreshClient == null) {
            mContentRefreshClient = new ContentRefreshClient();
        }
        mContentRefreshClient.registerRegisterSensor(getActivity(), this);
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mContentRefreshClient != null) {
            // The single unRegister call is the only undo step taken for both kinds of
            // registration.
            mContentRefreshClient.unRegister();
        }
    }

    @Override
    public void onRefresh() {
        if (getActivity() != null && getActivity() instanceof BaseActivity) {
            ((BaseActivity)getActivity()).refreshAd();
        }
    }
}
