/*
 * Chooses the theme and layout resource for a MoonDialog from its Builder, then binds the inflated
 * root view's widgets to the dialog's fields and applies the builder's settings to them. The
 * MoonDialog constructor calls getTheme, then getInflateLayout, then inflates that layout and
 * calls init, so init relies on mRootView already existing. Each layout holds only some of the
 * looked-up views, so init null-checks every one and configures only those the chosen layout
 * holds. After building a default list adapter if needed, init hands back to the dialog's
 * invalidateList, setViewInternal and checkIfListInitScroll, and lets a caller callback adjust the
 * window last.
 */
package com.evvetia.moonplayer_gvr_2d.dialog;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.AnimationDrawable;
import android.support.annotation.LayoutRes;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evvetia.moonplayer_gvr_2d.R;

class DialogInit {

    public static int getTheme(MoonDialog.Builder builder) {
        return builder.theme;
    }

    @LayoutRes
    public static int getInflateLayout(MoonDialog.Builder builder) {
        // A list wins over layoutType: non-empty items or any adapter selects the list layout even
        // if a layout type was also set, e.g. layoutType EDITABLE plus three items still inflates
        // moon_dialog_list.
        if ((builder.items != null && builder.items.length > 0)
                || builder.adapter != null)
            return R.layout.moon_dialog_list;
        else if (builder.layoutType == MoonDialog.Builder.LAYOUT_TYPE_EDITABLE_INPUT) {
            return R.layout.moon_dialog_add_site;
        } else if (builder.layoutType == MoonDialog.Builder.LAYOUT_TYPE_EDITABLE) {
            return R.layout.moon_dialog_edit;
        } else if (builder.layoutType == MoonDialog.Builder.LAYOUT_TYPE_PLAY) {
            return R.layout.moon_dialog_play;
        } else if (builder.layoutType == MoonDialog.Builder.LAYOUT_TYPE_ADD_SINGLE_CHOOSE) {
            return R.layout.moon_dialog_favorite;
        }
        // Reached for the default layoutType of 0 and for any value that matches none of the four
        // constants.
        return R.layout.moon_dialog_basic;
    }


    /**
     * Reads everything from dialog.mBuilder and fills the dialog's package-visible view fields,
     * which MoonDialog's click and list handling read afterwards.
     */
    public static void init(final MoonDialog dialog) {
        final MoonDialog.Builder builder = dialog.mBuilder;

        dialog.setCancelable(builder.cancelable);
        dialog.setCanceledOnTouchOutside(builder.canceledOnTouchOutside);

        dialog.title = (TextView) dialog.mRootView.findViewById(R.id.title);
        dialog.closeButton = (ImageView) dialog.mRootView.findViewById(R.id.close);
        dialog.content = (TextView) dialog.mRootView.findViewById(R.id.content);
        dialog.promptIcon = (ImageView) dialog.mRootView.findViewById(R.id.dialog_prompt_icon);
        dialog.input_1 = (EditText) dialog.mRootView.findViewById(R.id.input_1);
        dialog.input_2 = (EditText) dialog.mRootView.findViewById(R.id.input_2);
        dialog.listView = (ListView) dialog.mRootView.findViewById(R.id.contentListView);
        dialog.positiveButton = (TextView) dialog.mRootView.findViewById(R.id.buttonDefaultPositive);
        dialog.negativeButton = (TextView) dialog.mRootView.findViewById(R.id.buttonDefaultNegative);

        //设置默认确认，取消是否可见
        if (dialog.positiveButton != null)
            dialog.positiveButton.setVisibility(builder.positiveText != null ? View.VISIBLE : View.GONE);
        // Each button is hidden (GONE, so it takes no space) when its text was never set; the text
        // itself is applied further down.
        if (dialog.negativeButton != null)
            dialog.negativeButton.setVisibility(builder.negativeText != null ? View.VISIBLE : View.GONE);

        if (dialog.title != null) {
            // TextUtils.isEmpty hides the title for both null and an empty string, unlike content
            // below, which is hidden only when null.
            if (!TextUtils.isEmpty(builder.title)) {
                dialog.title.setText(builder.title);
                dialog.title.setVisibility(View.VISIBLE);
            } else {
                dialog.title.setVisibility(View.GONE);
            }
        }

        //--------------------------------------------这里对添加站点dialog做特别处理----------------------------------------------
        if (dialog.input_1 != null && dialog.input_2 != null) {
            // This block runs only for layouts holding both input fields; both backgrounds are
            // tinted with the base colour using SRC_ATOP.
            int color = dialog.mBuilder.context.getResources().getColor(R.color.base_color);
            dialog.input_1.getBackground().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
            dialog.input_2.getBackground().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
            dialog.input_1.setVisibility(View.VISIBLE);
            dialog.input_2.setVisibility(View.VISIBLE);
            dialog.input_1.setHint(builder.input1HintRes);
            dialog.input_2.setHint(builder.input2HintRes);
            //弹出软键盘
            dialog.input_1.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Runs 300 ms after being posted on input_1, so the keyboard is requested
                    // after the dialog has had time to come up, and it targets input_1.
                    InputMethodManager inputManager = (InputMethodManager) dialog.input_1.getContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.showSoftInput(dialog.input_1, 0);
                }
            }, 300);

            //两个输入框都有内容时，确认按钮变为可点击
            dialog.input_1.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Both watchers enable the positive button once both fields hold text, and
                    // disable it again when one is emptied.
                    if (dialog.input_1.getText().length() != 0 && dialog.input_2.getText().length() != 0) {
                        dialog.positiveButton.setEnabled(true);
                        dialog.positiveButton.setClickable(true);
                    } else {
                        dialog.positiveButton.setEnabled(false);
                        dialog.positiveButton.setClickable(false);
                    }
                }
            });

            // Mirrors the first watcher, since an edit in either field can change whether both are
            // filled.
            dialog.input_2.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (dialog.input_1.getText().length() != 0 && dialog.input_2.getText().length() != 0) {
                        dialog.positiveButton.setEnabled(true);
                        dialog.positiveButton.setClickable(true);
                    } else {
                        dialog.positiveButton.setEnabled(false);
                        dialog.positiveButton.setClickable(false);
                    }
                }
            });

            // Prefill happens after both watchers are attached, so setText fires afterTextChanged
            // and the positive button's state matches the prefilled text; with both prefilled it
            // starts enabled, and if neither is set no watcher fires here.
            if (builder.input1Text != null)
                dialog.input_1.setText(builder.input1Text);
            if (builder.input2Text != null)
                dialog.input_2.setText(builder.input2Text);
        }
        //-----------------------------------------------------------------------------------------------------

        //设置默认内容是否可见
        if (dialog.content != null) {
            // Only null hides the content view; an empty string still shows it.
            if (builder.content != null) {
                dialog.content.setText(builder.content);
                dialog.content.setVisibility(View.VISIBLE);
            } else {
                dialog.content.setVisibility(View.GONE);
            }
        }

        //图片
        if (dialog.promptIcon != null) {
            if (builder.promptRes != 0) {
                dialog.promptIcon.setVisibility(View.VISIBLE);
                dialog.promptIcon.setImageResource(builder.promptRes);
                // Only the anim_list drawable is started as an AnimationDrawable; any other prompt
                // image is shown static.
                if (builder.promptRes == R.drawable.anim_list) {
                    ((AnimationDrawable) dialog.promptIcon.getDrawable()).start();
                }

            } else {
                dialog.promptIcon.setVisibility(View.GONE);
            }
        }

        if (dialog.positiveButton != null) {
            dialog.positiveButton.setText(builder.positiveText);
            // The tag is what MoonDialog.onClick switches on, and the dialog itself is the
            // listener for both buttons.
            dialog.positiveButton.setTag(MoonDialog.POSITIVE);
            dialog.positiveButton.setOnClickListener(dialog);
        }
        if (dialog.negativeButton != null) {
            dialog.negativeButton.setText(builder.negativeText);
            dialog.negativeButton.setTag(MoonDialog.NEGATIVE);
            dialog.negativeButton.setOnClickListener(dialog);
        }

        //设置listDialog
        if (dialog.listView != null && ((builder.items != null && builder.items.length > 0) || builder.adapter != null)) {
            // A caller-supplied adapter is kept as is and listType stays 0; otherwise the list
            // type follows from whether a single-choice callback was registered.
            if (builder.adapter == null) {
                if (builder.listCallbackSingleChoice != null) {
                    dialog.listType = MoonDialog.SINGLE;
                } else {
                    dialog.listType = MoonDialog.REGULAR;
                }
                // listType is always SINGLE or REGULAR at this point, so getLayoutForType never
                // reaches its exception here.
                builder.adapter = new DefaultAdapter(dialog,
                        MoonDialog.getLayoutForType(dialog.listType));
            }
        }


        //设置是否可关闭
        if (dialog.closeButton != null) {
            // Either flag is enough: closeable false with an onClose callback set still shows a
            // working close button tagged CLOSE.
            if (builder.closeable || builder.onCloseCallback != null) {
                dialog.closeButton.setTag(MoonDialog.CLOSE);
                dialog.closeButton.setOnClickListener(dialog);
            }
            dialog.closeButton.setVisibility(builder.closeable || builder.onCloseCallback != null ? View.VISIBLE : View.GONE);
        }

        if (builder.showListener != null) {
            dialog.setOnShowListener(builder.showListener);
        }
        if (builder.cancelListener != null) {
            dialog.setOnCancelListener(builder.cancelListener);
        }
        if (builder.dismissListener != null) {
            dialog.setOnDismissListener(builder.dismissListener);
        }
        if (builder.keyListener != null) {
            dialog.setOnKeyListener(builder.keyListener);
        }

        dialog.setOnShowListenerInternal();

        // Called after the default adapter may have been created above, so that adapter is the one
        // set on the list.
        dialog.invalidateList();

        //内容在根视图上
        dialog.setViewInternal(dialog.mRootView);
        // Registers a one-shot layout listener, so scrolling to a preselected single-choice row
        // waits until the list has been laid out.
        dialog.checkIfListInitScroll();

        // Applied last so the caller's window changes come after all other setup; skipped when the
        // dialog has no window.
        if (builder.modifyWindowAttributeCallback != null && dialog.getWindow() != null) {
            builder.modifyWindowAttributeCallback.modifyAttribute(dialog.getWindow());
        }
    }
}
