/*
 * Declares the view and presenter pair for the local video list. The presenter takes user intents:
 * refresh, enter a folder, switch browse mode, go back and drop a featured item. It answers only
 * through view calls that swap or notify the list, toggle the empty state and refresh spinner, and
 * show or hide the back navigation title.
 */
package com.evvetia.moonplayer_gvr_2d.list.local;

import android.support.annotation.NonNull;

import com.evvetia.moonplayer.dataservice.model.BaseVideoMedia;
import com.evvetia.moonplayer_gvr_2d.IPresenter;
import com.evvetia.moonplayer_gvr_2d.IView;

import java.util.List;

interface ILocalVideoContract {

    interface View extends IView<Presenter> {

        void showList(List<BaseVideoMedia> videoMedias);

        void showNoList();

        void showRefreshLayout();

		void hideRefreshLayout();

		/**
		 * 绑定数据到displayView
		 */
		void bindDataSource(List<BaseVideoMedia> videoMedias);

		void dataChange();

		void showLoading();

		void showNavBack(@NonNull String title);

        void hideNavBack();

		void refreshItemView(int position);

		void removeItemView(int position);

		void insertItemView(int position);

		/**
		 * The fragment implements this by looking the id up in its resources, so the presenter can
		 * build text without holding a Context.
		 */
		String getSampleString(int id);

		void recoverySiteForDirMode();

    }

    interface Presenter extends IPresenter<View> {

        void refreshVideoMedias();

        void enterSubDir(BaseVideoMedia videoMedia);

        void switchBrowseMode();

        void backPrevious();

        void removeFeaturedItem(final BaseVideoMedia videoMedia);

    }

}
