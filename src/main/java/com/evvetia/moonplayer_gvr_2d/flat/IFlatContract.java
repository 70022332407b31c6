package com.evvetia.moonplayer_gvr_2d.flat;

import com.evvetia.moonplayer_gvr_2d.IPresenter;
import com.evvetia.moonplayer_gvr_2d.IView;

/**
 * Contract between the main screen (FlatFragment) and its presenter, which loads the remote lists
 * the app keeps.
 */
interface IFlatContract {

    interface View extends IView<Presenter> {
    }

    interface Presenter extends IPresenter<View> {
    }
}
