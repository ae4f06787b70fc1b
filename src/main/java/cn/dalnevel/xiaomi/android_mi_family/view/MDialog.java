/*
 * Builds a styled alert dialog from an inflated layout with a title or title image, a message, an
 * optional corner close icon and up to two buttons. The Builder setters record values and return
 * the builder so calls can chain. create() then inflates the layout, fills each view from those
 * values and returns a new dialog, so settings made after create() do not reach that dialog.
 * Button taps go to the caller's DialogInterface.OnClickListener with the dialog and
 * BUTTON_POSITIVE or BUTTON_NEGATIVE. Nothing here dismisses the dialog on a button tap, so a
 * listener must do that itself.
 */
package cn.dalnevel.xiaomi.android_mi_family.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dalnevel.xiaomi.android_mi_family.R;

public class MDialog extends Dialog {

    public MDialog(Context context) {
        super(context);
    }

    public MDialog(Context context, int theme) {
        super(context, theme);
    }

    public MDialog(Context context, boolean cancelable,
                   OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }


    public static class Builder {
        private Context mContext;
        private String mTitle;
        /**
         * 标题图片
         */
        private int mTitleImageId;
        /**
         * 内容
         */
        private String mMessage;
        /**
         * 右边按钮字
         */
        private String mPositiveButtonText;
        /**
         * 左边按钮字
         */
        private String mNegativeButtonText;
        /**
         * 是否可以由用户取消
         */
        private boolean mCancelable = true;

        /**
         * When true, create() shows the corner close icon and makes it cancel the dialog.
         */
        private boolean isRightShow = false;

        /**
         * The flag governs both the back key and touches outside the dialog. Unlike the other
         * setters it returns nothing, so it cannot be chained.
         */
        public void setCancelable(boolean cancelable) {
            mCancelable = cancelable;
        }

        /**
         * Either listener may be null; the matching button is then shown with its text but does
         * nothing when tapped.
         */
        private OnClickListener mPositiveButtonListener, mNegativeButtonListener;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setTitle(String title) {
            this.mTitle = title;
            return this;
        }

        public Builder setRightCancel(boolean isShow) {
            this.isRightShow = isShow;
            return this;
        }

        /**
         * A non-zero resource id takes precedence over the text title: create() clears the title
         * text and uses the image as the title's background.
         */
        public Builder setTitleImage(int resId) {
            this.mTitleImageId = resId;
            return this;
        }

        public Builder setMessage(String message) {
            this.mMessage = message;
            return this;
        }

        /**
         * A null text hides the positive button in create(), even when a listener is given.
         */
        public Builder setPositiveButton(String text, OnClickListener listener) {
            this.mPositiveButtonText = text;
            this.mPositiveButtonListener = listener;
            return this;
        }

        public Builder setNegativeButton(String text, OnClickListener listener) {
            this.mNegativeButtonText = text;
            this.mNegativeButtonListener = listener;
            return this;
        }

        /**
         * Each call builds a fresh dialog in the miDialog style from the values held at that
         * moment.
         */
        public MDialog create() {
            LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final MDialog dialog = new MDialog(mContext, R.style.miDialog);
            View myLayout = inflater.inflate(R.layout.mi_custom_dialog, null);
            dialog.setContentView(myLayout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.FILL_PARENT));
            // set the dialog title
            if (0 != mTitleImageId) {
                ((TextView) myLayout.findViewById(R.id.zf_dialog_title))
                        .setText("");
                ((TextView) myLayout.findViewById(R.id.zf_dialog_title))
                        .setBackgroundResource(mTitleImageId);
            } else {
                ((TextView) myLayout.findViewById(R.id.zf_dialog_title))
                        .setText(mTitle);
            }

            // The close icon calls cancel() rather than dismiss(), so any cancel listener set on
            // the dialog runs.
            if (isRightShow) {
                ImageView ivRightCancel = (ImageView) myLayout.findViewById(R.id.iv_dialog_cancel);
                ivRightCancel.setVisibility(View.VISIBLE);
                ivRightCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.cancel();
                    }
                });
            }

            // set the message
            ((TextView) myLayout.findViewById(R.id.zf_dialog_content))
                    .setText(mMessage);
            // The four branches depend on which button texts are set. With both set, both buttons
            // show. With only one set, the other button is hidden; e.g. a positive text with a
            // null negative text leaves only the positive button. With neither set, both are
            // hidden.
            if (mPositiveButtonText != null && mNegativeButtonText != null) {

                Button btn_ok = (Button) myLayout.findViewById(R.id.btn_positive);
                btn_ok.setText(mPositiveButtonText);
                if (mPositiveButtonListener != null) {
                    btn_ok.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            mPositiveButtonListener.onClick(dialog,
                                    DialogInterface.BUTTON_POSITIVE);
                        }
                    });
                }

                Button btn_cancel = (Button) myLayout.findViewById(R.id.btn_negative);
                btn_cancel.setText(mNegativeButtonText);
                if (mNegativeButtonListener != null) {
                    btn_cancel.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            mNegativeButtonListener.onClick(dialog,
                                    DialogInterface.BUTTON_NEGATIVE);
                        }
                    });
                }
            } else if (mPositiveButtonText != null && mNegativeButtonText == null) {
                Button btn_ok = (Button) myLayout.findViewById(R.id.btn_positive);
                btn_ok.setText(mPositiveButtonText);
                if (mPositiveButtonListener != null) {
                    btn_ok.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            mPositiveButtonListener.onClick(dialog,
                                    DialogInterface.BUTTON_POSITIVE);
                        }
                    });
                }

                Button btn_cancel = (Button) myLayout.findViewById(R.id.btn_negative);
                btn_cancel.setVisibility(View.GONE);
            } else if (mPositiveButtonText == null && mNegativeButtonText != null) {
                Button btn_ok = (Button) myLayout.findViewById(R.id.btn_positive);
                btn_ok.setVisibility(View.GONE);

                Button btn_cancel = (Button) myLayout.findViewById(R.id.btn_negative);
                btn_cancel.setText(mNegativeButtonText);
                if (mNegativeButtonListener != null) {
                    btn_cancel.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            mNegativeButtonListener.onClick(dialog,
                                    DialogInterface.BUTTON_NEGATIVE);
                        }
                    });
                }
            } else if (mPositiveButtonText == null && mNegativeButtonText == null) {
                Button btn_ok = (Button) myLayout.findViewById(R.id.btn_positive);
                btn_ok.setVisibility(View.GONE);

                Button btn_cancel = (Button) myLayout.findViewById(R.id.btn_negative);
                btn_cancel.setVisibility(View.GONE);
            }

            dialog.setContentView(myLayout);
            dialog.setCancelable(mCancelable);//是否可以由用户取消
            // Outside touches close the dialog only when it is cancelable, so the one flag
            // controls both ways of cancelling.
            dialog.setCanceledOnTouchOutside(mCancelable);
            return dialog;
        }
    }
}
