/*
 * Builds the app's popup menus. Each public create method inflates a layout through a private view
 * builder, wires its rows or list items to a caller's listener, and hands the view to
 * createPopupWindow. That method wraps the view in a focusable, wrap-content PopupWindow that
 * dismisses itself on an outside touch. A null context makes every builder return null, so the
 * caller gets a null window; so do an empty subtitle list and null outside-chain text. Favorite
 * rows query LocalDataSource once, when the view is built, and getPopupWindowContentHeight
 * measures a built list popup.
 */
package com.evvetia.moonplayer_gvr_2d.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.EasyMovieTexture.TrackItem;
import com.evvetia.moonplayer.dataservice.model.BaseVideoMedia;
import com.evvetia.moonplayer.dataservice.model.Link;
import com.evvetia.moonplayer_gvr_2d.R;
import com.evvetia.moonplayer_gvr_2d.data.local.LocalDataSource;
import com.evvetia.moonplayer_gvr_2d.data.model.OutsideChainVideoMedia;
import com.evvetia.moonplayer_gvr_2d.data.model.Source;
import com.evvetia.moonplayer_gvr_2d.utils.UIUtils;

import java.util.List;

/**
 * Holds only static factories and interfaces; nothing in it keeps state between calls.
 */
public class PopupWindowManager {
    /**
     * Private so the class is used only through its static methods.
     */
    private PopupWindowManager() {
    }

    /**
     * Returns 0 when there is no window, no list_view in its content, or no adapter. Otherwise
     * returns the rows' total height measured by UIUtils plus the list's top and bottom padding.
     */
    public static int getPopupWindowContentHeight(PopupWindow popupWindow) {
        // Stays 0 unless the window, its list_view and that list's adapter are all present.
        int contentBestHeight = 0;
        if (popupWindow != null) {
            ListView listView = (ListView) popupWindow.getContentView().findViewById(R.id.list_view);
            if (listView != null) {
                ListAdapter adapter = listView.getAdapter();
                if (adapter != null) {
                    contentBestHeight = UIUtils.getMaxHeightView(popupWindow.getContentView().getContext(), adapter);
                    // Padding is added on top of the measured rows, so rows totalling 300 px with
                    // 8 px top and bottom padding give 316.
                    contentBestHeight += listView.getPaddingBottom() + listView.getPaddingTop();
                }
            }
        }
        return contentBestHeight;

    }

    /**
     * Callbacks for the play "more" popup; onClickFavorite receives the Link built from the
     * current outside-chain media.
     */
    public interface PlayMoreListener {
        void onClickFavorite(Link link);

        void onClickAudioTrack();

        void onClickSubtitle();
    }

    /**
     * Receives the TrackItem's own index, not the row position, and only for a track other than
     * the selected one.
     */
    public interface AudioTrackListener {
        void onItemClick(int index);
    }

    /**
     * Receives the raw list entry, not the URL-decoded text the row displays.
     */
    public interface SubtitleListener {
        void onItemClick(String name);
    }

    /**
     * Receives the Source object behind the tapped row.
     */
    public interface QualityClickListener {
        void onItemClick(Source source);
    }


    /**
     * Returns null for a null view, so a builder's null result passes straight through to the
     * public caller.
     */
    private static PopupWindow createPopupWindow(View rootPopup) {
        if (rootPopup == null) {
            return null;
        }
        // The last argument makes the window focusable from the start, and WRAP_CONTENT lets the
        // inflated layout decide the window's size.
        final PopupWindow window = new PopupWindow(rootPopup, WindowManager.LayoutParams.WRAP_CONTENT
                , WindowManager.LayoutParams.WRAP_CONTENT, true);
        window.setTouchable(true);
        window.setFocusable(true);
        window.setOutsideTouchable(true);

        // A background drawable is set so that outside touches and the back key reach the window
        // on older platform versions, where setOutsideTouchable has no effect without one.
        window.setBackgroundDrawable(new BitmapDrawable());
        // Consumes ACTION_OUTSIDE by dismissing the window; every other touch returns false so the
        // window's normal touch handling continues.
        window.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    window.dismiss();
                    return true;
                }
                return false;
            }
        });
        return window;
    }

    /**
     * Yields null, after a toast, when subtitleNames is null or empty.
     */
    public static PopupWindow createSelectSubtitlePopupWindow(Context context, List<String> subtitleNames, String currentSubtitle, final SubtitleListener subtitleListener) {
        return createPopupWindow(createSelectSubtitlePopupWindowView(context, subtitleNames, currentSubtitle, subtitleListener));
    }

    /**
     * audioSelectedTrack is compared with each TrackItem's index to highlight that row and to skip
     * taps on it.
     */
    public static PopupWindow createSelectTrackPopupWindow(Context context, List<TrackItem> trackItems, int audioSelectedTrack, final AudioTrackListener audioTrackListener) {
        return createPopupWindow(createSelectTrackPopupWindowView(context, trackItems, audioSelectedTrack, audioTrackListener));
    }

    /**
     * Each row shows the Source's quality text, and a tap hands the whole Source to clickListener.
     */
    public static PopupWindow createQualityPopupWindow(Context context, List<Source> datas, final QualityClickListener clickListener) {
        return createPopupWindow(createQualityPopupWindowView(context, datas, clickListener));
    }

    /**
     * Callbacks for the web "more" popup; none carries data, so the caller keeps the page state
     * itself.
     */
    public interface WebMoreListener {
        void onClickRefresh();

        void onClickFavorite();

        void onClickNormalPlay();

        void onClickVRPlay();
    }

    public static PopupWindow createWebMorePopupWindow(Context context, final Link link, final WebMoreListener listener) {
        return createPopupWindow(createWebMorePopupWindowRootView(context, link, listener));
    }

    /**
     * Maps the four rows of popup_web_more to the listener's four callbacks; the listener is
     * called without a null check, so it must be non-null once a row can be tapped.
     */
    private static View createWebMorePopupWindowRootView(Context context, final Link link, final WebMoreListener listener) {
        View rootPopup = null;
        if (context != null) {
            rootPopup = LayoutInflater.from(context).inflate(R.layout.popup_web_more, null);
            View moreRefresh = rootPopup.findViewById(R.id.tv_more_refresh);
            moreRefresh.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    listener.onClickRefresh();
                }
            });
            View moreNormalPlay = rootPopup.findViewById(R.id.tv_more_normal_play);
            moreNormalPlay.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    listener.onClickNormalPlay();
                }
            });
            View moreVrPlay = rootPopup.findViewById(R.id.tv_more_vr_play);
            moreVrPlay.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    listener.onClickVRPlay();
                }
            });

            TextView moreCollect = (TextView) rootPopup.findViewById(R.id.tv_more_favorite);
            boolean existFavorite = LocalDataSource.getInstance().existFavorite(link);
            // An already favorited link gets a disabled row with the "favorited" text, so a second
            // save cannot start from this row.
            moreCollect.setEnabled(!existFavorite);
            moreCollect.setText(!existFavorite ? context.getString(R.string.more_favorite) : context.getString(R.string.more_favorited));
            moreCollect.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    listener.onClickFavorite();
                }
            });
        }
        return rootPopup;
    }

    /**
     * The favorite row appears only when baseVideoMedia is an OutsideChainVideoMedia.
     */
    public static PopupWindow createMorePopupWindow(Context context, BaseVideoMedia baseVideoMedia, final PlayMoreListener listener) {
        return createPopupWindow(createMorePopupWindowRootView(context, baseVideoMedia, listener));
    }

    /**
     * The item listener gets the raw AdapterView arguments: position 0 is "360" and position 1 is
     * "2D".
     */
    public static PopupWindow createPerspectivePopupWindow(Context context, final AdapterView.OnItemClickListener clickListener) {
        return createPopupWindow(createPerspectivePopupWindowView(context, clickListener));
    }

    private static View createMorePopupWindowRootView(Context context, BaseVideoMedia baseVideoMedia, final PlayMoreListener listener) {
        View rootPopup = null;
        if (context != null) {
            rootPopup = LayoutInflater.from(context).inflate(R.layout.popup_play_more, null);
            // The audio and subtitle rows only signal the caller, which then opens the matching
            // selection popup itself.
            View moreAudioTrack = rootPopup.findViewById(R.id.tv_more_audio_track);
            moreAudioTrack.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    listener.onClickAudioTrack();
                }
            });
            View moreSubtitle = rootPopup.findViewById(R.id.tv_more_subtitle);
            moreSubtitle.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    listener.onClickSubtitle();
                }
            });
            TextView moreFavorite = (TextView) rootPopup.findViewById(R.id.tv_more_favorite);
            // Null and any other media type hide the favorite row with GONE, so it takes no space.
            if (baseVideoMedia != null && baseVideoMedia instanceof OutsideChainVideoMedia) {
                moreFavorite.setVisibility(View.VISIBLE);
                // This one Link is both checked against the stored favorites and handed to
                // onClickFavorite, so both use the same title, name and icon.
                final Link link = new Link(((OutsideChainVideoMedia) baseVideoMedia).getTitle(), baseVideoMedia.getName(),
                        ((OutsideChainVideoMedia) baseVideoMedia).getIcon());
                boolean existFavorite = LocalDataSource.getInstance().existFavorite(link);
                moreFavorite.setEnabled(!existFavorite);
                moreFavorite.setText(!existFavorite ? context.getString(R.string.more_favorite) : context.getString(R.string.more_favorited));
                moreFavorite.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        listener.onClickFavorite(link);
                    }
                });
            } else {
                moreFavorite.setVisibility(View.GONE);
            }

        }
        return rootPopup;
    }

    private static View createPerspectivePopupWindowView(Context context, final AdapterView.OnItemClickListener clickListener) {
        View rootPopup = null;
        if (context != null) {
            // Reuses the quality layout and row, filled with a fixed two-entry list instead of
            // Source objects.
            rootPopup = LayoutInflater.from(context).inflate(R.layout.popup_quality, null);
            final ListView listView = (ListView) rootPopup.findViewById(R.id.list_view);

            String[] datas = new String[]{"360", "2D"};
            ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(context, R.layout.item_quality,
                    android.R.id.text1, datas);
            listView.setAdapter(arrayAdapter);

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // A null listener leaves taps without effect.
                    if (clickListener != null) {
                        clickListener.onItemClick(parent, view, position, id);
                    }
                }
            });

        }
        return rootPopup;
    }

    private static View createQualityPopupWindowView(final Context context, List<Source> datas, final QualityClickListener clickListener) {
        View rootPopup = null;
        if (context != null) {
            rootPopup = LayoutInflater.from(context).inflate(R.layout.popup_quality, null);
            final ListView listView = (ListView) rootPopup.findViewById(R.id.list_view);
            // getView is overridden so each row shows Source.transformQuality text rather than
            // what ArrayAdapter would show by default.
            ArrayAdapter<Source> arrayAdapter = new ArrayAdapter<Source>(context, R.layout.item_quality,
                    android.R.id.text1,
                    datas) {
                @Override
                @NonNull
                public View getView(int position, View convertView, @NonNull ViewGroup parent) {
                    final LayoutInflater inflater = LayoutInflater.from(getContext());

                    return createViewFromResource(inflater, position, convertView, parent, R.layout.item_quality);
                }

                @NonNull
                private View createViewFromResource(@NonNull LayoutInflater inflater, int position, @Nullable View convertView,
                                                    @NonNull ViewGroup parent, int resource) {
                    View view;
                    TextView text;

                    // Reuses the recycled row when the list offers one, otherwise inflates a new
                    // one without attaching it, since the ListView attaches rows itself.
                    if (convertView == null) {
                        view = inflater.inflate(resource, parent, false);
                    } else {
                        view = convertView;
                    }

                    text = (TextView) view.findViewById(android.R.id.text1);

                    Source item = getItem(position);
                    if (item != null) {
                        text.setText(Source.transformQuality(context, item));
                    }

                    return view;
                }
            };

            listView.setAdapter(arrayAdapter);

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    // Looks the item up by position in the list's own adapter, so the Source sent
                    // is the one the tapped row displays.
                    Source source = (Source) listView.getAdapter().getItem(position);
                    if (clickListener != null) {
                        clickListener.onItemClick(source);
                    }
                }
            });
        }
        return rootPopup;
    }

    private static View createSelectTrackPopupWindowView(Context context, List<TrackItem> trackItems,
                                                         final int audioSelectedTrack,
                                                         final AudioTrackListener audioTrackListener) {
        View rootPopup = null;
        if (context != null) {
            // popup_select_track is shared with the subtitle popup; only the title text set next
            // tells them apart.
            rootPopup = LayoutInflater.from(context).inflate(R.layout.popup_select_track, null);
            final ListView listView = (ListView) rootPopup.findViewById(R.id.list_view);
            ((TextView) rootPopup.findViewById(R.id.title)).setText(R.string.popup_track_title);
            // The suppression covers the deprecated getColor(int) call used for the plain row
            // colour.
            @SuppressWarnings("deprecation")
            ArrayAdapter<TrackItem> arrayAdapter = new ArrayAdapter<TrackItem>(context, R.layout.item_track,
                    android.R.id.text1,
                    trackItems) {
                @Override
                @NonNull
                public View getView(int position, View convertView, @NonNull ViewGroup parent) {
                    final LayoutInflater inflater = LayoutInflater.from(getContext());

                    return createViewFromResource(inflater, position, convertView, parent, R.layout.item_track);
                }

                @NonNull
                private View createViewFromResource(@NonNull LayoutInflater inflater, int position, @Nullable View convertView,
                                                    @NonNull ViewGroup parent, int resource) {
                    View view;
                    TextView text;

                    if (convertView == null) {
                        view = inflater.inflate(resource, parent, false);
                    } else {
                        view = convertView;
                    }

                    text = (TextView) view.findViewById(android.R.id.text1);

                    TrackItem item = getItem(position);
                    if (item != null) {
                        text.setText(item.getInfoInline());
                    }
                    // Only the row whose track index equals audioSelectedTrack is drawn in white;
                    // a recycled row gets the plain colour back.
                    if (audioSelectedTrack == item.getIndex()) {
                        text.setTextColor(Color.WHITE);
                    } else {
                        text.setTextColor(getContext().getResources().getColor(R.color.popup_text));
                    }
                    return view;
                }
            };

            listView.setAdapter(arrayAdapter);

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    TrackItem trackItem = (TrackItem) listView.getAdapter().getItem(position);
                    // Tapping the selected track sends nothing; otherwise the item's index goes
                    // out. For example, with rows of index 2 and 5 and audioSelectedTrack 5,
                    // tapping row 0 sends 2 and tapping row 1 sends nothing.
                    if (audioTrackListener != null && trackItem.getIndex() != audioSelectedTrack) {
                        audioTrackListener.onItemClick(trackItem.getIndex());
                    }
                }
            });
        }
        return rootPopup;
    }

    private static View createSelectSubtitlePopupWindowView(Context context, List<String> subtitleNames, final String currentSubtitle, final SubtitleListener subtitleListener) {
        View rootPopup = null;
        if (context != null) {
            // A null or empty list shows a short toast and leaves rootPopup null, so no window is
            // created.
            if (subtitleNames != null && !subtitleNames.isEmpty()) {
                rootPopup = LayoutInflater.from(context).inflate(R.layout.popup_select_track, null);
                ((TextView) rootPopup.findViewById(R.id.title)).setText(R.string.popup_subtitle_title);
                final ListView listView = (ListView) rootPopup.findViewById(R.id.list_view);
                @SuppressWarnings("deprecation")
                ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(context, R.layout.item_track, android.R.id.text1, subtitleNames) {
                    @Override
                    @NonNull
                    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
                        final LayoutInflater inflater = LayoutInflater.from(getContext());

                        return createViewFromResource(inflater, position, convertView, parent, R.layout.item_track);
                    }

                    @NonNull
                    private View createViewFromResource(@NonNull LayoutInflater inflater, int position, @Nullable View convertView,
                                                        @NonNull ViewGroup parent, int resource) {
                        View view;
                        TextView text;

                        if (convertView == null) {
                            view = inflater.inflate(resource, parent, false);
                        } else {
                            view = convertView;
                        }

                        text = (TextView) view.findViewById(android.R.id.text1);

                        String item = getItem(position);
                        // Entries are shown URL-decoded, so "My%20Sub.srt" displays as "My
                        // Sub.srt", but they are compared and reported in raw form.
                        text.setText(Uri.decode(item));
                        // The highlight test uses the raw entry; a null entry or a null
                        // currentSubtitle falls back to the plain colour.
                        if (item != null && item.equals(currentSubtitle)) {
                            text.setTextColor(Color.WHITE);
                        } else {
                            text.setTextColor(getContext().getResources().getColor(R.color.popup_text));
                        }
                        return view;
                    }
                };

                listView.setAdapter(arrayAdapter);
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                        String item = (String) listView.getAdapter().getItem(position);
                        // Picking the current subtitle again sends nothing, which mirrors the
                        // white highlight rule above.
                        if (subtitleListener != null && !item.equals(currentSubtitle)) {
                            subtitleListener.onItemClick(item);
                        }
                    }
                });
            } else {
                Toast.makeText(context, R.string.not_found_subtitle_same_folder,
                        Toast.LENGTH_SHORT).show();
            }
        }
        return rootPopup;
    }

    /**
     * Returns null when outsideChain is null, as well as for a null context.
     */
    private static View createOutsideChainPlayPopupWindowView(Context context, String outsideChain, final View.OnClickListener clipboardUrlListener) {
        View rootPopup = null;
        if (context != null && outsideChain != null) {
            rootPopup = LayoutInflater.from(context).inflate(R.layout.popup_outside_chain, null);
            TextView tvClipboardUrl = (TextView) rootPopup.findViewById(R.id.tv_clipboard_url);
            // Shows the given text unchanged, as passed by the caller.
            tvClipboardUrl.setText(outsideChain);

            View tvPlay = rootPopup.findViewById(R.id.tv_play);

            // The play row forwards its own view to the caller's listener; a null listener leaves
            // the row inert.
            tvPlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (clipboardUrlListener != null) {
                        clipboardUrlListener.onClick(view);
                    }
                }
            });
        }
        return rootPopup;
    }

    /**
     * Gives a null window whenever the view builder returns null for a null context or null text.
     */
    public static PopupWindow createOutsideChainPlayPopupWindow(Context context, String outsideChain, View.OnClickListener clipboardUrlListener) {
        return createPopupWindow(PopupWindowManager.createOutsideChainPlayPopupWindowView(context, outsideChain, clipboardUrlListener));
    }
}
