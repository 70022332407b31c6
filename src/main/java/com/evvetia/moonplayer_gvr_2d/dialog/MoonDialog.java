/*
 * Provides a configurable dialog whose Builder collects text, list items, callbacks and flags, and
 * whose constructor inflates the layout chosen by DialogInit and lets DialogInit.init bind views
 * and listeners. Button clicks arrive in onClick and are dispatched by the Integer tag set on each
 * view; list row clicks arrive in onItemClick and are dispatched by listType and the registered
 * callbacks. The Builder instance is the shared state: DialogInit and this class read its
 * package-private fields directly, and single-choice handling writes Builder.selectedIndex as the
 * user picks rows. With autoDismiss set, a handled click ends in dismiss().
 */
package com.evvetia.moonplayer_gvr_2d.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.ArrayRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.annotation.UiThread;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evvetia.moonplayer_gvr_2d.R;

import java.util.Collection;

public class MoonDialog extends DialogBase implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * listType values; a listType of 0 means DialogInit built no default adapter.
     */
    public static final int SINGLE = 100;
    public static final int REGULAR = 101;

    /**
     * Tags stored on the positive, negative and close views and read back in onClick.
     */
    public static final int POSITIVE = 0;
    public static final int NEGATIVE = 1;
    public static final int CLOSE = 2;

    final Handler mHandler = new Handler();
    final Builder mBuilder;

    TextView title;
    ImageView closeButton;
    TextView content;
    ImageView promptIcon;
    EditText input_1;
    EditText input_2;
    ListView listView;
    TextView positiveButton;
    TextView negativeButton;
    /**
     * Set by DialogInit only when it creates the default adapter; stays 0 for custom adapters and
     * non-list layouts.
     */
    int listType;

    /**
     * The theme must be known before super is called, and the root view must be inflated before
     * DialogInit.init runs, since init looks up every widget inside mRootView.
     */
    MoonDialog(Builder builder) {
        super(builder.context, DialogInit.getTheme(builder));
        mBuilder = builder;
        LayoutInflater inflater = LayoutInflater.from(builder.context);
        mRootView = inflater.inflate(DialogInit.getInflateLayout(builder), null);
        DialogInit.init(this);
    }

    @Override
    public void onClick(View v) {
        // Every view routed here must carry an Integer tag; DialogInit sets one on each button and
        // on the close view before making this dialog its listener.
        final int tag = (Integer) v.getTag();
        switch (tag) {

            case POSITIVE:
                // The input callback needs both fields present and gets their trimmed text; it
                // runs before the plain positive callback, and both fire when both are registered.
                if (mBuilder.onPositiveInputCallback != null && input_1 != null && input_2 != null) {
                    mBuilder.onPositiveInputCallback.onClick(this, tag,
                            input_1.getText().toString().trim(),
                            input_2.getText().toString().trim()
                    );
                }

                if (mBuilder.onPositiveCallback != null)
                    mBuilder.onPositiveCallback.onClick(this, tag);
                // In the default mode the single-choice pick is reported on the positive click;
                // with alwaysCallSingleChoiceCallback it was already reported on each row tap
                // instead.
                if (!mBuilder.alwaysCallSingleChoiceCallback)
                    sendSingleChoiceCallBack(v);
                // Dismissal comes after the callbacks, so they still see the open dialog.
                if (mBuilder.autoDismiss)
                    dismiss();
                break;
            case NEGATIVE:
                if (mBuilder.onNegativeCallback != null)
                    mBuilder.onNegativeCallback.onClick(this, tag);
                if (mBuilder.autoDismiss)
                    dismiss();
                break;
            case CLOSE:
                if (mBuilder.onCloseCallback != null)
                    mBuilder.onCloseCallback.onClick(this, tag);
                if (mBuilder.autoDismiss)
                    dismiss();
                break;

            default:
                break;
        }

        // onAny runs after the per-button handling for every tag, so with autoDismiss it runs
        // after dismiss() has been called.
        if (mBuilder.onAnyCallback != null)
            mBuilder.onAnyCallback.onClick(this, tag);
    }

    /**
     * Returns false without a single-choice callback, otherwise the callback's own result; the
     * text is null when selectedIndex is out of range, e.g. the initial -1.
     */
    private boolean sendSingleChoiceCallBack(View v) {
        if (mBuilder.listCallbackSingleChoice == null) return false;
        CharSequence text = null;
        if (mBuilder.selectedIndex >= 0 && mBuilder.selectedIndex < mBuilder.items.length)
            text = mBuilder.items[mBuilder.selectedIndex];
        return mBuilder.listCallbackSingleChoice.onSelection(this, v,
                mBuilder.selectedIndex, text);
    }

    /**
     * Attaches the adapter only when the list view exists, items are non-empty and an adapter is
     * set; all three must hold.
     */
    void invalidateList() {
        if (listView == null)
            return;
        else if (mBuilder.items == null || mBuilder.items.length == 0)
            return;
        else if (mBuilder.adapter == null)
            return;
        listView.setAdapter(mBuilder.adapter);
        // Row clicks are handled when DialogInit chose a list type or a custom adapter callback
        // was registered.
        if (listType != 0 || mBuilder.listCallbackCustom != null)
            listView.setOnItemClickListener(this);
    }

    void checkIfListInitScroll() {
        if (listView == null) return;
        // The listener removes itself on its first call so the scroll check runs once; older
        // platforms name the removal method differently.
        listView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
                            listView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        else listView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                        // Only single-choice lists with a preselected row are scrolled.
                        if (listType != SINGLE || mBuilder.selectedIndex < 0)
                            return;
                        int selectedIndex = mBuilder.selectedIndex;
                        // Example: rows 0 to 7 visible and row 20 selected give totalVisible 7 and
                        // scrollIndex 20 - 3 = 17, so row 17 goes to the top and row 20 shows a
                        // few rows below it; a selection already visible causes no scroll.
                        if (listView.getLastVisiblePosition() < selectedIndex) {
                            int totalVisible = listView.getLastVisiblePosition() - listView.getFirstVisiblePosition();
                            int scrollIndex = selectedIndex - (totalVisible / 2);
                            // Clamps to the first row when the selection sits within half a screen
                            // of the top.
                            if (scrollIndex < 0) scrollIndex = 0;
                            final int fScrollIndex = scrollIndex;
                            // Posted so focus and selection are applied after the current layout
                            // pass finishes.
                            listView.post(new Runnable() {
                                @Override
                                public void run() {
                                    listView.requestFocus();
                                    listView.setSelection(fScrollIndex);
                                }
                            });
                        }
                    }
                });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A custom callback takes precedence over listType; its text is filled only when the row
        // view itself is a TextView.
        if (mBuilder.listCallbackCustom != null) {
            CharSequence text = null;
            if (view instanceof TextView)
                text = ((TextView) view).getText();
            mBuilder.listCallbackCustom.onSelection(this, view, position, text);
        } else if (listType == 0 || listType == REGULAR) {
            // Regular rows dismiss before the callback, which gets the item text at
            // items[position].
            if (mBuilder.autoDismiss)
                dismiss();
            if (mBuilder.listCallBack != null)
                mBuilder.listCallBack.onSelection(this, view, position, mBuilder.items[position]);
        } else if (listType == SINGLE) {
            // keepSelection decides whether the tapped row becomes the stored selection and the
            // adapter is refreshed.
            boolean keepSelection = true;
            DefaultAdapter adapter = (DefaultAdapter) mBuilder.adapter;
            // With no positive button, a tap commits immediately: the dialog closes and the pick
            // is reported, with no adapter refresh.
            if (mBuilder.autoDismiss && mBuilder.positiveText == null) {
                keepSelection = false;
                dismiss();

                mBuilder.selectedIndex = position;
                sendSingleChoiceCallBack(view);
            } else if (mBuilder.alwaysCallSingleChoiceCallback) {
                // The new index is set only while the callback runs, so it sees the tapped row;
                // its return value decides the outcome, e.g. old 2, tap 5, callback returns false,
                // selection stays 2.
                int oldSelected = mBuilder.selectedIndex;
                mBuilder.selectedIndex = position;
                keepSelection = sendSingleChoiceCallBack(view);
                mBuilder.selectedIndex = oldSelected;
            }
            // In the default mode with a positive button this only records the row; it is reported
            // later from the positive click.
            if (keepSelection) {
                mBuilder.selectedIndex = position;
                adapter.notifyDataSetChanged();
            }
        }
    }

    @UiThread
    @Override
    public void show() {
        // A BadTokenException from the window manager is swallowed, so show() then leaves the
        // dialog hidden instead of throwing.
        try {
            super.show();
        } catch (WindowManager.BadTokenException e) {
        }
    }

    public final boolean isCancelled() {
        // True whenever the dialog is not showing, which includes before the first show() and
        // after a plain dismiss.
        return !isShowing();
    }


    public final int getSelectedIndex() {
        // Reports -1 unless a single-choice callback is registered, whatever selectedIndex holds.
        return mBuilder.listCallbackSingleChoice != null ? mBuilder.selectedIndex : -1;
    }

    public static class DialogException extends WindowManager.BadTokenException {
        public DialogException(String message) {
            super(message);
        }
    }

    /**
     * Collects all settings for a dialog; the new dialog keeps this instance as its mBuilder
     * rather than a copy, and each build() makes a new dialog from it.
     */
    public static class Builder {
        public static final int LAYOUT_TYPE_EDITABLE = 200;
        public static final int LAYOUT_TYPE_EDITABLE_INPUT = 201;
        public static final int LAYOUT_TYPE_PLAY = 202;
        public static final int LAYOUT_TYPE_ADD_SINGLE_CHOOSE = 203;

        public final Context getContext() {
            return context;
        }

        final Context context;

        CharSequence title;
        CharSequence content;
        CharSequence[] items;
        CharSequence positiveText;
        CharSequence negativeText;
        int promptRes;
        int input1HintRes;
        int input2HintRes;
        String input1Text;
        String input2Text;
        ListAdapter adapter;
        ListCallbackSingleChoice listCallbackSingleChoice;
        ListCallBack listCallbackCustom;
        ListCallBack listCallBack;
        /**
         * -1 means no row is selected.
         */
        int selectedIndex = -1;
        boolean alwaysCallSingleChoiceCallback = false;

        //dialog style
        int theme;
        //show close button
        boolean closeable;


        DialogInterface.OnShowListener showListener;
        DialogInterface.OnDismissListener dismissListener;
        DialogInterface.OnCancelListener cancelListener;
        DialogInterface.OnKeyListener keyListener;

        boolean cancelable;
        boolean canceledOnTouchOutside;

        int layoutType;

        boolean autoDismiss;

        /**
         * Defaults: auto-dismiss, cancelable, cancel on outside touch, MyDialog theme, no close
         * button.
         */
        public Builder(@NonNull Context context) {
            autoDismiss = true;
            cancelable = true;
            canceledOnTouchOutside = true;
            theme = R.style.MyDialog;
            closeable = false;
            this.context = context;

        }

        public Builder title(@StringRes int titleRes) {
            title(this.context.getText(titleRes));
            return this;
        }

        public Builder title(@NonNull CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder content(@StringRes int contentRes) {
            content(this.context.getText(contentRes));
            return this;
        }

        public Builder content(@NonNull CharSequence content) {
            this.content = content;
            return this;
        }

        public Builder content(@StringRes int contentRes, Object... formatArgs) {
            content(context.getString(contentRes, formatArgs));
            return this;
        }

        public Builder input1Hint(@StringRes int hintRes) {
            this.input1HintRes = hintRes;
            return this;
        }

        public Builder input2Hint(@StringRes int hintRes) {
            this.input2HintRes = hintRes;
            return this;
        }

        public Builder input1Text(String input1Text) {
            this.input1Text = input1Text;
            return this;
        }

        public Builder input2Text(String input2Text) {
            this.input2Text = input2Text;
            return this;
        }

        public Builder prompt(@DrawableRes int promptRes) {
            this.promptRes = promptRes;
            return this;
        }

        /**
         * Each element becomes a String via toString(); an empty collection leaves items unchanged
         * instead of clearing them.
         */
        public Builder items(@NonNull Collection items) {
            if (items.size() > 0) {
                String[] array = new String[items.size()];
                int index = 0;
                for (Object item : items) {
                    array[index] = item.toString();
                    index++;
                }
                items(array);
            }
            return this;
        }

        public Builder items(@ArrayRes int itemsRes) {
            // Loads the array resource's text and stores it through the varargs overload.
            items(this.context.getResources().getTextArray(itemsRes));
            return this;
        }

        /**
         * Stores the given array by reference.
         */
        public Builder items(@NonNull CharSequence... items) {
            this.items = items;
            return this;
        }

        public Builder adapter(@NonNull ListAdapter adapter,
                               @NonNull ListCallBack callBack) {
            this.adapter = adapter;
            this.listCallbackCustom = callBack;
            return this;
        }

        /**
         * Selecting the plain list callback drops any single-choice callback, so DialogInit will
         * build a REGULAR list.
         */
        public Builder itemsCallBack(@NonNull MoonDialog.ListCallBack callBack) {
            this.listCallBack = callBack;
            listCallbackSingleChoice = null;
            return this;
        }

        /**
         * Clears the plain list callback and stores the initial selection, which the dialog later
         * scrolls to and updates on taps.
         */
        public Builder itemsCallBackSingleChoice(int selectedIndex, @NonNull ListCallbackSingleChoice callback) {
            this.selectedIndex = selectedIndex;
            this.listCallBack = null;
            this.listCallbackSingleChoice = callback;
            return this;
        }

        /**
         * Switches single-choice lists to reporting on every row tap, with the callback's return
         * deciding whether the tap sticks.
         */
        public Builder alwaysCallSingleChoiceCallback() {
            alwaysCallSingleChoiceCallback = true;
            return this;
        }

        /**
         * A resource id of 0 is ignored and leaves any earlier text in place; negativeText(int)
         * follows the same rule.
         */
        public Builder positiveText(@StringRes int positiveRes) {
            if (positiveRes != 0)
                positiveText(context.getText(positiveRes));
            return this;
        }

        public Builder positiveText(@NonNull CharSequence message) {
            positiveText = message;
            return this;
        }

        public Builder negativeText(@StringRes int negativeRes) {
            return negativeRes == 0 ? this : negativeText(context.getText(negativeRes));
        }

        public Builder negativeText(@NonNull CharSequence message) {
            negativeText = message;
            return this;
        }


        public Builder theme(int theme) {
            this.theme = theme;
            return this;
        }

        public Builder cancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder closeable(boolean closeable) {
            this.closeable = closeable;
            return this;
        }

        public Builder canceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        /**
         * Consulted only when no items or adapter are set, since a list layout takes precedence.
         */
        public Builder layoutType(int layoutType) {
            this.layoutType = layoutType;
            return this;
        }

        /**
         * Governs dismissal after button clicks and after regular or commit-on-tap single-choice
         * row clicks.
         */
        public Builder autoDismiss(boolean dismiss) {
            this.autoDismiss = dismiss;
            return this;
        }


        public Builder showListener(@NonNull DialogInterface.OnShowListener listener) {
            this.showListener = listener;
            return this;
        }

        public Builder dismissListener(@NonNull DialogInterface.OnDismissListener listener) {
            this.dismissListener = listener;
            return this;
        }

        public Builder cancelListener(@NonNull DialogInterface.OnCancelListener listener) {
            this.cancelListener = listener;
            return this;
        }

        public Builder keyListener(@NonNull DialogInterface.OnKeyListener listener) {
            this.keyListener = listener;
            return this;
        }


        public Builder onPositive(@NonNull SingleButtonCallback callback) {
            this.onPositiveCallback = callback;
            return this;
        }

        /**
         * Fires only in layouts holding both input fields, receiving their trimmed text before
         * onPositive's plain callback.
         */
        public Builder onPositive(@NonNull SingleInputButtonCallback callback) {
            this.onPositiveInputCallback = callback;
            return this;
        }


        SingleButtonCallback onPositiveCallback;

        SingleInputButtonCallback onPositiveInputCallback;

        public Builder onNegative(@NonNull SingleButtonCallback callback) {
            this.onNegativeCallback = callback;
            return this;
        }

        public Builder modifyWindowAttribute(@NonNull ModifyWindowAttributesCallback callback) {
            this.modifyWindowAttributeCallback = callback;
            return this;
        }

        public Builder onAny(@NonNull SingleButtonCallback callback) {
            this.onAnyCallback = callback;
            return this;
        }

        /**
         * Registering this also makes the close button visible, even with closeable false.
         */
        public Builder onClose(@NonNull SingleButtonCallback callBack) {
            this.onCloseCallback = callBack;
            return this;
        }


        SingleButtonCallback onNegativeCallback;
        SingleButtonCallback onAnyCallback;
        SingleButtonCallback onCloseCallback;

        ModifyWindowAttributesCallback modifyWindowAttributeCallback;

        /**
         * Each call inflates and configures a fresh dialog from the current settings.
         */
        @UiThread
        public MoonDialog build() {
            return new MoonDialog(this);
        }

        @UiThread
        public MoonDialog show() {
            // Builds, shows and returns the dialog; a show that fails on a bad window token still
            // returns it, just not showing.
            MoonDialog dialog = build();
            dialog.show();
            return dialog;
        }

    }

    public interface ModifyWindowAttributesCallback {
        void modifyAttribute(Window window);
    }

    public interface SingleButtonCallback {
        void onClick(@NonNull MoonDialog dialog, int which);
    }

    public interface SingleInputButtonCallback {
        void onClick(@NonNull MoonDialog dialog, int which,
                     String input1,
                     String input2);
    }


    /**
     * The boolean matters only in always-call mode, where true keeps the tapped row selected and
     * false keeps the previous one.
     */
    public interface ListCallbackSingleChoice {
        boolean onSelection(MoonDialog dialog, View view, int which, CharSequence text);
    }

    public interface ListCallBack {
        void onSelection(MoonDialog dialog, View view, int which, CharSequence text);
    }

    /**
     * Maps a list type to its row layout; any value but SINGLE or REGULAR, including 0, throws
     * IllegalArgumentException.
     */
    public static int getLayoutForType(int type) {
        switch (type) {
            case SINGLE:
                return R.layout.moon_dialog_layout_listitem_singlechoice;
            case REGULAR:
                return R.layout.moon_dialog_layout_listitem;
            default:
                throw new IllegalArgumentException("Not a valid list type");
        }
    }
}
