package com.evvetia.moonplayer_gvr_2d;

/**
 * A presenter of view type V. BaseFragment starts it once the view is set up and destroys it with
 * the view.
 */
public interface IPresenter<V> {

    void start();

    void destroy();
}
