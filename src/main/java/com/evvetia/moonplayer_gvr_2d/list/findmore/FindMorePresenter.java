/*
 * Presenter that reads, adds, updates and deletes favourite links through the LocalDataSource
 * singleton and pushes the results to its view. Reads arrive through an Observable. Adds reload
 * the whole list, while updates and deletes change only the affected item in the view.
 */
package com.evvetia.moonplayer_gvr_2d.list.findmore;

import com.evvetia.moonplayer.dataservice.model.Link;
import com.evvetia.moonplayer_gvr_2d.base.BasePresenter;
import com.evvetia.moonplayer_gvr_2d.data.local.LocalDataSource;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

/**
 * Keeps the favourite links in LocalDataSource and tells the view what changed.
 */
class FindMorePresenter extends BasePresenter<IFindMoreContract.View> implements IFindMoreContract.Presenter {

    FindMorePresenter(IFindMoreContract.View view) {
        super(view);
    }

    @Override
    public void getMyFavorites() {
        LocalDataSource.getInstance().getFavorites().subscribe(new Action1<List<Link>>() {
            @Override
            public void call(List<Link> links) {
                // A fresh copy is passed because the view appends its own tile to the list it
                // receives.
                mView.setMyFavorites(new ArrayList<>(links));
            }
        });
    }

    @Override
    public void addMyFavorite(String title, String url) {
        // A new link gets its own uuid; the grid is reloaded to show it.
        if (LocalDataSource.getInstance().addFavorite(new Link(title, url, null))) {
            // The list reloads only when the store accepts the link; a rejected add leaves the
            // view unchanged.
            getMyFavorites();
        }
    }

    @Override
    public void updateFavorite(Link link) {
        // The store is written before the view is told, so a later reload matches what is on
        // screen.
        LocalDataSource.getInstance().updateFavorite(link);
        mView.updateItem(link);
    }

    @Override
    public void deleteFavorite(Link link) {
        LocalDataSource.getInstance().deleteFavorite(link);
        mView.removeItem(link);
    }
}
