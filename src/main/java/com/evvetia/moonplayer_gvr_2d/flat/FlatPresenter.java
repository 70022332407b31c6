/*
 * Presenter for the flat screen. Each start fetches the feblack list into LocalDataSource. While
 * the main guide flag is still set, it also fetches the default favorites and stores each link
 * under a fresh UUID. Errors and completion are ignored, and the subscriptions are not kept, so
 * nothing cancels them.
 */
package com.evvetia.moonplayer_gvr_2d.flat;

import android.support.annotation.NonNull;

import com.evvetia.moonplayer.dataservice.model.Link;
import com.evvetia.moonplayer_gvr_2d.base.BasePresenter;
import com.evvetia.moonplayer_gvr_2d.data.local.LocalDataSource;
import com.evvetia.moonplayer_gvr_2d.data.model.FeblackEntity;
import com.evvetia.moonplayer_gvr_2d.data.model.LinkEntity;
import com.evvetia.moonplayer_gvr_2d.data.remote.RemoteDataSource;

import java.util.List;
import java.util.UUID;

import rx.Observer;

class FlatPresenter extends BasePresenter<IFlatContract.View>
        implements IFlatContract.Presenter {

    FlatPresenter(@NonNull IFlatContract.View view) {
        super(view);
    }

    @Override
    public void start() {
        super.start();
        // The flag is cleared only when the user dismisses the guide in FlatFragment, so until
        // then this fetch and store runs again on each start.
        if (FlatManager.getInstance().getMainGuideStatus()) {
            getDefaultFavoriteLink();
        }
        getFeblacks();
    }

    private void getFeblacks() {
        RemoteDataSource.getInstance()
                .getFeblackList()
                .subscribe(new Observer<FeblackEntity>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable throwable) {
                    }

                    @Override
                    public void onNext(FeblackEntity feblackEntity) {
                        // Runs for each emitted entity, passing its results to LocalDataSource.
                        LocalDataSource.getInstance().setFeblacks(feblackEntity.getResults());
                    }
                });
    }

    private void getDefaultFavoriteLink() {
        RemoteDataSource.getInstance()
                .getFavorite()
                .subscribe(new Observer<LinkEntity>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable throwable) {
                    }

                    @Override
                    public void onNext(LinkEntity linkEntity) {
                        List<Link> results = linkEntity.getResults();
                        for (Link link : results) {
                            // Each link gets a new random UUID just before it is stored.
                            link.setUuid(UUID.randomUUID().toString());
                            LocalDataSource.getInstance().addFavorite(link);
                        }
                    }
                });
    }
}
