package com.evvetia.moonplayer_gvr_2d.list.findmore;

import com.evvetia.moonplayer.dataservice.model.Link;
import com.evvetia.moonplayer_gvr_2d.IPresenter;
import com.evvetia.moonplayer_gvr_2d.IView;

import java.util.List;

/**
 * Contract between the favourites tab and its presenter: the presenter keeps the stored links,
 * the view shows them as tiles.
 */
interface IFindMoreContract {

    interface View extends IView<Presenter> {

        /**
         * The list is mutable: the view appends its "+" tile to it.
         */
        void setMyFavorites(List<Link> links);

        void removeItem(Link link);

        void updateItem(Link link);
    }

    interface Presenter extends IPresenter<View> {

        void getMyFavorites();

        void addMyFavorite(String title, String url);

        void updateFavorite(Link link);

        void deleteFavorite(Link link);
    }
}
