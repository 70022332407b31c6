package com.evvetia.moonplayer_gvr_2d.base;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evvetia.moonplayer_gvr_2d.IPresenter;

/**
 * Subclasses build their view either in doCreateView/doPostViewCreated or by overriding
 * onCreateView/onViewCreated (calling super.onViewCreated first). The presenter is created with the
 * view, started once the subclass's view setup is done (onActivityCreated follows onViewCreated) and
 * destroyed with the view.
 */
public abstract class BaseFragment<P extends IPresenter> extends Fragment {

    protected P mPresenter;

    private boolean mViewReady;
    private boolean mFirstVisible = true;

    public abstract P createPresenter();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return doCreateView(inflater, container, savedInstanceState);
    }

    public View doCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mPresenter = createPresenter();
        doPostViewCreated(view, savedInstanceState);
    }

    public void doPostViewCreated(View view, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mPresenter.start();
        mViewReady = true;
        if (getUserVisibleHint()) {
            dispatchUserVisible();
        }
    }

    /**
     * The pager sets the hint when its page changes; the page may not have its view yet, then
     * onActivityCreated reports the visibility.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && mViewReady) {
            dispatchUserVisible();
        }
    }

    private void dispatchUserVisible() {
        if (mFirstVisible) {
            mFirstVisible = false;
            onFirstUserVisible();
        } else {
            onUserVisible();
        }
    }

    public void onFirstUserVisible() {
    }

    public void onUserVisible() {
    }

    @Override
    public void onDestroyView() {
        mViewReady = false;
        mPresenter.destroy();
        super.onDestroyView();
    }
}
