/*
 * Base presenter that keeps the view it was built with; start and destroy do nothing unless a
 * subclass overrides them.
 */
package com.evvetia.moonplayer_gvr_2d.base;

import com.evvetia.moonplayer_gvr_2d.IPresenter;

public class BasePresenter<V> implements IPresenter<V> {

    protected V mView;

    public BasePresenter(V view) {
        mView = view;
    }

    @Override
    public void start() {
    }

    @Override
    public void destroy() {
    }
}
