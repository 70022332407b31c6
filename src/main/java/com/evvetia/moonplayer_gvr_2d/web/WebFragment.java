/*
 * Hosts a URL bar, a hot-link list and a WebView in one fragment; the TYPE argument decides what
 * shows first. Type 2 fetches hot links, and any other type loads the URL argument at once.
 * openPage is the single route into the WebView and hides the list. showMore and the clipboard
 * popup both end in play, which asks RemoteDataSource for the page's video and starts
 * PlayerActivity. The hosting activity must forward back presses and window focus changes, since a
 * fragment receives neither by itself.
 */
package com.evvetia.moonplayer_gvr_2d.web;

import android.app.Fragment;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.evvetia.moonplayer.dataservice.model.Link;
import com.evvetia.moonplayer_gvr_2d.R;
import com.evvetia.moonplayer_gvr_2d.data.local.LocalDataSource;
import com.evvetia.moonplayer_gvr_2d.data.model.LinkEntity;
import com.evvetia.moonplayer_gvr_2d.data.model.OutsideChainEntity;
import com.evvetia.moonplayer_gvr_2d.data.remote.RemoteDataSource;
import com.evvetia.moonplayer_gvr_2d.player.PlayerActivity;
import com.evvetia.moonplayer_gvr_2d.utils.Patterns;
import com.evvetia.moonplayer_gvr_2d.view.PopupWindowManager;
import com.evvetia.moonplayer_gvr_2d.view.recycler.ExCommonAdapter;
import com.evvetia.moonplayer_gvr_2d.view.recycler.ExViewHolder;

import java.util.regex.Matcher;

import rx.Observable;
import rx.Observer;

/**
 * The web page. Type 1 opens the given url. Type 2 is the link-play page: a link typed or pasted
 * in the bar, or one of the server's hot links listed under it, opens in the WebView. The "more"
 * menu plays the video the API server finds in the open page.
 */
public class WebFragment extends Fragment {

    private EditText mEtUrl;
    private View mMore;
    private View mHot;
    private WebView mWebView;
    private ExCommonAdapter<Link> mHotAdapter;
    // The following page of hot links; null before the first and after the last page.
    private String mNextHot;
    /**
     * The last clipboard link offered, so the same link is not offered twice in a row.
     */
    private String mOfferedClip;
    /**
     * The popup built most recently, either the more menu or the clipboard offer. Each new popup
     * replaces this reference, and its listeners dismiss through it.
     */
    private PopupWindow mPopup;

    /**
     * The arguments go in a Bundle so they survive the fragment being recreated; type 2 ignores
     * the url.
     */
    public static WebFragment newInstance(int type, String url) {
        Bundle args = new Bundle();
        args.putInt("TYPE", type);
        args.putString("URL", url);
        WebFragment fragment = new WebFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_web, container, false);
        mEtUrl = (EditText) root.findViewById(R.id.et_url);
        mMore = root.findViewById(R.id.bt_more);
        mHot = root.findViewById(R.id.ll_hot);
        mWebView = (WebView) root.findViewById(R.id.web_view);
        // Pages and the links in them open in this WebView, so back can walk its history.
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.getSettings().setJavaScriptEnabled(true);

        root.findViewById(R.id.bt_go).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed first, so a pasted link with spaces around it still matches.
                String url = mEtUrl.getText().toString().trim();
                // matches requires the whole text to be a link, unlike the clipboard check, which
                // uses find.
                if (Patterns.AUTOLINK_WEB_URL.matcher(url).matches()) {
                    openPage(url);
                } else {
                    Toast.makeText(getActivity(), R.string.uri_illegal, Toast.LENGTH_SHORT).show();
                }
            }
        });
        mMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMore(v);
            }
        });

        RecyclerView hotList = (RecyclerView) root.findViewById(R.id.rv_hot);
        hotList.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Each row uses the platform's one-line text layout to show the link title; tapping the
        // row opens its url.
        mHotAdapter = new ExCommonAdapter<Link>(getActivity(), android.R.layout.simple_list_item_1) {
            @Override
            protected void convert(ExViewHolder holder, final Link link) {
                ((TextView) holder.getView(android.R.id.text1)).setText(link.getTitle());
                // The listener is set on every bind, so a recycled row opens the link it now
                // shows.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openPage(link.getUrl());
                    }
                });
            }
        };
        hotList.setAdapter(mHotAdapter);
        // Each tap loads the next page of hot links, wrapping to the first page after the last.
        root.findViewById(R.id.bt_switch).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadHotLinks();
            }
        });

        // Any type but 2 opens the URL argument directly and never loads hot links.
        if (getArguments().getInt("TYPE") == 2) {
            loadHotLinks();
        } else {
            openPage(getArguments().getString("URL"));
        }
        return root;
    }

    /**
     * The next page of hot links; after the last page the first one comes again.
     */
    private void loadHotLinks() {
        // A null mNextHot means starting over: the first page comes from getHotVideoLink, and
        // later pages come from hotSwitch with the token from the previous response.
        Observable<LinkEntity> page = mNextHot == null ? RemoteDataSource.getInstance().getHotVideoLink()
                : RemoteDataSource.getInstance().hotSwitch(mNextHot);
        // No scheduler is set here and onNext touches views, so RemoteDataSource's observables
        // must deliver on the main thread.
        page.subscribe(new Observer<LinkEntity>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable throwable) {
                // the list stays as it was
            }

            @Override
            public void onNext(LinkEntity linkEntity) {
                // A response whose next is null makes the following switch start again from the
                // first page.
                mNextHot = linkEntity.getNext();
                // Replaces the rows entirely; the adapter keeps the response's list object.
                mHotAdapter.setData(linkEntity.getResults());
            }
        });
    }

    private void openPage(String url) {
        // A link given as "www.…" gets a scheme, which the WebView needs.
        if (!URLUtil.isNetworkUrl(url)) {
            url = "http://" + url;
        }
        // The bar shows the url as loaded, prefix included; navigating inside the page does not
        // update it.
        mEtUrl.setText(url);
        mHot.setVisibility(View.GONE);
        mWebView.setVisibility(View.VISIBLE);
        mMore.setVisibility(View.VISIBLE);
        mWebView.loadUrl(url);
    }

    private void showMore(View anchor) {
        // A snapshot taken when the menu opens. Favoriting and playing use this title and url even
        // if the page changes while the menu is up.
        final Link link = new Link(mWebView.getTitle(), mWebView.getUrl(), null);
        mPopup = PopupWindowManager.createWebMorePopupWindow(getActivity(), link, new PopupWindowManager.WebMoreListener() {
            @Override
            public void onClickRefresh() {
                mPopup.dismiss();
                mWebView.reload();
            }

            @Override
            public void onClickFavorite() {
                mPopup.dismiss();
                // Toasts only when addFavorite returns true; a false result shows nothing.
                if (LocalDataSource.getInstance().addFavorite(link)) {
                    Toast.makeText(getActivity(), R.string.add_favorite_success, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onClickNormalPlay() {
                mPopup.dismiss();
                play(link.getUrl());
            }

            @Override
            public void onClickVRPlay() {
                // The VR renderer is not part of this build: the video plays in the same player.
                mPopup.dismiss();
                play(link.getUrl());
            }
        });
        mPopup.showAsDropDown(anchor);
    }

    /**
     * Asks the API server for the video in the page and plays it.
     */
    private void play(String pageUrl) {
        // The page url goes to the server, which resolves the video. A failed request and an empty
        // result show the same toast.
        RemoteDataSource.getInstance().getOutsideChain(pageUrl).subscribe(new Observer<OutsideChainEntity>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable throwable) {
                Toast.makeText(getActivity(), R.string.web_no_video, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNext(OutsideChainEntity outsideChainEntity) {
                // A response with no result means the server found no video in the page.
                if (outsideChainEntity.getResult() == null) {
                    Toast.makeText(getActivity(), R.string.web_no_video, Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent = new Intent(getActivity(), PlayerActivity.class);
                // The result is converted to the player's media type and passed under the Video
                // extra.
                intent.putExtra("Video", OutsideChainEntity.transformToVideoMedia(outsideChainEntity.getResult()));
                startActivity(intent);
            }
        });
    }

    /**
     * Walks back through the WebView's history first and finishes the activity only from the first
     * page. The activity must call this itself.
     */
    public void onBackPressed() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            getActivity().finish();
        }
    }

    /**
     * On regaining focus, offers to play a link found on the clipboard.
     */
    public void onWindowFocusChanged(boolean hasFocus) {
        // Losing focus needs no action.
        if (!hasFocus) {
            return;
        }
        // Read when focus returns, which is when a link copied in another app has just become
        // available.
        ClipData clip = ((ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip();
        if (clip == null || clip.getItemCount() == 0) {
            return;
        }
        // String.valueOf keeps a clip with no text from throwing here. find takes the first link
        // inside longer text, such as a message that contains one.
        Matcher matcher = Patterns.AUTOLINK_WEB_URL.matcher(String.valueOf(clip.getItemAt(0).getText()));
        // Each link is offered once: the popup's own focus brings the page back here.
        if (!matcher.find() || matcher.group().equals(mOfferedClip)) {
            return;
        }
        final String url = mOfferedClip = matcher.group();
        mPopup = PopupWindowManager.createOutsideChainPlayPopupWindow(getActivity(), url, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopup.dismiss();
                play(url);
            }
        });
        // Shown at the bottom of the window the WebView belongs to.
        mPopup.showAtLocation(mWebView, Gravity.BOTTOM, 0, 0);
    }
}
