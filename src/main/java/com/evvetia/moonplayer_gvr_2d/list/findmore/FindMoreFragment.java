/*
 * Shows the user's favorite links as a four-column grid under a header that holds a link-play
 * entry, and lets the user open, add, edit and delete favorites through MoonDialog dialogs.
 * FindMorePresenter, built in createPresenter, is asked for favorites whenever the fragment
 * becomes visible and hands them back through setMyFavorites. removeItem and updateItem patch
 * single tiles. An empty Link appended to the list becomes a trailing "+" tile that opens the add
 * dialog. Adding and editing accept input only when the URL matches Patterns.AUTOLINK_WEB_URL, and
 * several actions log Umeng analytics events.
 */
package com.evvetia.moonplayer_gvr_2d.list.findmore;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.evvetia.moonplayer.dataservice.model.Link;
import com.evvetia.moonplayer.utils.analysis.UmengAnalysisWrapper;
import com.evvetia.moonplayer_gvr_2d.R;
import com.evvetia.moonplayer_gvr_2d.base.BaseFragment;
import com.evvetia.moonplayer_gvr_2d.dialog.MoonDialog;
import com.evvetia.moonplayer_gvr_2d.utils.Patterns;
import com.evvetia.moonplayer_gvr_2d.utils.UmengEventType;
import com.evvetia.moonplayer_gvr_2d.view.recycler.ExCommonAdapter;
import com.evvetia.moonplayer_gvr_2d.view.recycler.ExRecyclerView;
import com.evvetia.moonplayer_gvr_2d.view.recycler.ExViewHolder;
import com.evvetia.moonplayer_gvr_2d.web.WebActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FindMoreFragment extends BaseFragment<IFindMoreContract.Presenter> implements IFindMoreContract.View {

    private ExRecyclerView mContents;

    private FavoriteAdapter mAdapter;
    private View mHeader;
    private View mLinkPlay;

    /**
     * The arguments bundle is empty but set, so getArguments returns a Bundle rather than null.
     */
    public static FindMoreFragment newInstance() {
        Bundle args = new Bundle();
        FindMoreFragment fragment = new FindMoreFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public IFindMoreContract.Presenter createPresenter() {
        return new FindMorePresenter(this);
    }

    @Override
    public View doCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_findmore, container, false);
        mContents = (ExRecyclerView) root.findViewById(R.id.contents);

        // Inflated against container for its layout params but not attached, then handed to the
        // list as its header; the link-play button is looked up inside this header, not in root.
        mHeader = inflater.inflate(R.layout.item_find_more_header, container, false);
        mContents.addHeaderView(mHeader);
        mLinkPlay = mHeader.findViewById(R.id.link_play);

        return root;
    }

    @Override
    public void doPostViewCreated(View view, Bundle savedInstanceState) {
        super.doPostViewCreated(view, savedInstanceState);
        DefaultItemAnimator animator = new DefaultItemAnimator();
        // A zero change duration lets updateItem redraw a tile at once, without the default
        // cross-fade.
        animator.setChangeDuration(0);
        mContents.setItemAnimator(animator);
        mContents.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        mAdapter = new FavoriteAdapter(getActivity(), R.layout.item_collect);
        mContents.setAdapter(mAdapter);

        mLinkPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the web screen with mode 2 and an empty URL, whereas a favorite tile
                // passes mode 1 and its own URL.
                WebActivity.startActivity(getActivity(), 2, "");
                UmengAnalysisWrapper.onEvent(getActivity(), UmengEventType.ENTER_HOT_LINK);
            }
        });
    }

    private void showAddMoreDialog() {

        // With autoDismiss off, the dialog stays open after a rejected URL so the user can correct
        // it, and each button dismisses it explicitly.
        new MoonDialog.Builder(getActivity())
                .layoutType(MoonDialog.Builder.LAYOUT_TYPE_EDITABLE_INPUT)
                .autoDismiss(false)
                .title(R.string.dialog_input_title)
                .input1Hint(R.string.dialog_input_hint_title)
                .input2Hint(R.string.dialog_input_hint_content)
                .negativeText(getResources().getString(R.string.cancel))
                .positiveText(R.string.dialog_input_add)
                .onPositive(new MoonDialog.SingleInputButtonCallback() {
                    @Override
                    public void onClick(@NonNull MoonDialog dialog, int which, String input1, String input2) {
                        // input1 is the title and input2 the URL; only the URL is checked, so any
                        // title, empty included, is accepted.
                        if (Patterns.AUTOLINK_WEB_URL.matcher(input2).matches()) {
                            Map<String, String> map = new HashMap<>();
                            map.put("url", input2);
                            UmengAnalysisWrapper.onEvent(getActivity(), UmengEventType.FAVORITE_DATA, map);
                            // The success toast follows as soon as addMyFavorite returns, without
                            // waiting on any result from it.
                            mPresenter.addMyFavorite(input1, input2);
                            Toast.makeText(getActivity(), getResources().getString(R.string.add_favorite_success), Toast.LENGTH_SHORT).show();
                            dialog.dismiss();
                        } else {
                            Toast.makeText(getActivity(), getResources().getString(R.string.uri_illegal), Toast.LENGTH_SHORT).show();
                        }
                    }
                })
                .onNegative(new MoonDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MoonDialog dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    @Override
    public void onFirstUserVisible() {
        super.onFirstUserVisible();
        // Loading here and in onUserVisible means the grid is refreshed on later visits too, not
        // only the first.
        mPresenter.getMyFavorites();
    }

    @Override
    public void onUserVisible() {
        super.onUserVisible();
        mPresenter.getMyFavorites();
    }

    @Override
    public void setMyFavorites(List<Link> links) {
        // Counts only the real favorites, before the add entry is appended; an empty list logs no
        // event.
        if (links.size() != 0) {
            Map<String, String> map = new HashMap<>();
            map.put("IconNum", links.size() + "");
            UmengAnalysisWrapper.onEvent(getActivity(), UmengEventType.FAVORITE_NUM, map);
        }

        // trailing empty entry backs the "+" add tile
        links.add(new Link());

        // The adapter receives the very list the presenter passed, now one entry longer than the
        // favorites it holds.
        mAdapter.setData(links);
    }

    @Override
    public void removeItem(Link link) {
        mAdapter.removeItem(link);
    }

    @Override
    public void updateItem(Link link) {
        mAdapter.updateItem(link);
    }

    /**
     * Prefills both inputs from the link; on accept, the same Link object is changed and then
     * passed to updateFavorite.
     */
    private void showEditLinkDialog(final Link link) {
        new MoonDialog.Builder(getActivity())
                .layoutType(MoonDialog.Builder.LAYOUT_TYPE_EDITABLE_INPUT)
                .autoDismiss(false)
                .title(R.string.dialog_input_title)
                .input1Hint(R.string.dialog_input_hint_title)
                .input2Hint(R.string.dialog_input_hint_content)
                .input1Text(link.getTitle())
                .input2Text(link.getUrl())
                .negativeText(getResources().getString(R.string.cancel))
                .positiveText(R.string.dialog_input_modify)
                .onPositive(new MoonDialog.SingleInputButtonCallback() {
                    @Override
                    public void onClick(@NonNull MoonDialog dialog, int which,
                                        String input1, String input2) {
                        if (Patterns.AUTOLINK_WEB_URL.matcher(input2).matches()) {
                            link.setTitle(input1);
                            link.setUrl(input2);

                            mPresenter.updateFavorite(link);
                            Toast.makeText(getActivity(), getResources().getString(R.string.modify_favorite_success), Toast.LENGTH_SHORT).show();
                            dialog.dismiss();
                        } else {
                            Toast.makeText(getActivity(), getResources().getString(R.string.uri_illegal), Toast.LENGTH_SHORT).show();
                        }
                    }
                })
                .onNegative(new MoonDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MoonDialog dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
    }

    /**
     * Draws each Link as a grid tile, and the row at the end as the add tile.
     */
    private class FavoriteAdapter extends ExCommonAdapter<Link> {

        public FavoriteAdapter(Context context, int layoutId) {
            super(context, layoutId);
        }

        @Override
        protected void convert(ExViewHolder holder, final Link link) {
            View item = holder.getView(R.id.cd_item);
            final ImageView icon = holder.getView(R.id.iv_icon);
            TextView title = holder.getView(R.id.tv_title);
            TextView letter = holder.getView(R.id.tv_letter);

            // The row whose adapter position equals getDataSize is drawn as the "+" add tile
            // instead of a favorite.
            if (holder.getAdapterPosition() == getDataSize()) {
                icon.setVisibility(View.GONE);
                letter.setVisibility(View.VISIBLE);
                letter.setText("+");

                // The title is cleared because RecyclerView reuses holders, so a holder that
                // showed a favorite would otherwise keep its text.
                title.setText("");

                item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showAddMoreDialog();
                    }
                });
                // Nor the long press of a favorite that the holder showed before.
                item.setOnLongClickListener(null);

            } else {

                // An icon URL takes precedence; failing that, one letter taken from the link's URL
                // stands in for the icon.
                if (!TextUtils.isEmpty(link.getIcon())) {
                    icon.setVisibility(View.VISIBLE);
                    letter.setVisibility(View.GONE);

                    // Glide loads the icon as a bitmap, center-cropped into the tile's ImageView,
                    // with the request tied to the activity.
                    Glide.with(getActivity())
                            .load(link.getIcon())
                            .asBitmap()
                            .centerCrop()
                            .into(icon);

                } else if (!TextUtils.isEmpty(link.getUrl())) {
                    icon.setVisibility(View.GONE);
                    letter.setVisibility(View.VISIBLE);

                    String host = link.getUri().getHost();

                    if (!TextUtils.isEmpty(host)) {
                        // Dots are removed from the host; when the URI has no host, the whole URL
                        // is used instead.
                        host = host.replaceAll("\\.", "");
                    } else {
                        host = link.getUrl();
                    }
                    letter.setText(String.valueOf(host.charAt(host.length() / 2 - 1)));
                }

                title.setText(link.getTitle());

                item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Mode 1 with the favorite's URL opens that link in the web screen.
                        WebActivity.startActivity(getActivity(), 1, link.getUrl());
                    }
                });

                // A long press offers edit on the negative button and delete on the positive one;
                // returning true consumes the press, so the click listener does not also open the
                // link.
                item.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        new MoonDialog.Builder(getActivity())
                                .layoutType(MoonDialog.Builder.LAYOUT_TYPE_EDITABLE)
                                .negativeText(R.string.dialog_edit_favorite)
                                .onNegative(new MoonDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MoonDialog dialog, int which) {
                                        showEditLinkDialog(link);
                                        UmengAnalysisWrapper.onEvent(getActivity(), UmengEventType.FAVORITE_EDIT_NUM);
                                    }
                                })
                                .positiveText(R.string.dialog_delete_favorite)
                                .onPositive(new MoonDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MoonDialog dialog, int which) {
                                        // Deletion is left to the presenter; the tile disappears
                                        // through removeItem rather than here.
                                        mPresenter.deleteFavorite(link);
                                        UmengAnalysisWrapper.onEvent(getActivity(), UmengEventType.FAVORITE_DELETE_NUM);
                                    }
                                }).show();
                        return true;
                    }
                });
            }
        }
    }
}
