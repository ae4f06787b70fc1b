/*
 * Static helpers that build and show dialogs, each only when the context is a FragmentActivity
 * that is not finishing; for any other context nothing is shown and no callback fires. The MDialog
 * overloads differ in their button labels, in which callback methods fire, and in cancelability.
 * In every overload the positive button dismisses and then calls onSure. Only the
 * DialogDoubleCallback versions call onCancel from the negative button. The two bottom dialogs
 * receive the screen size in pixels, sit at the bottom of the window and use the dialogstyle
 * animation.
 */
package cn.dalnevel.xiaomi.android_mi_family.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.Window;

import cn.finalteam.galleryfinal.model.PhotoInfo;
import cn.dalnevel.xiaomi.android_mi_family.R;
import cn.dalnevel.xiaomi.android_mi_family.inteface.DialogCallback;
import cn.dalnevel.xiaomi.android_mi_family.inteface.DialogDoubleCallback;
import cn.dalnevel.xiaomi.android_mi_family.inteface.FragmentCallback;
import cn.dalnevel.xiaomi.android_mi_family.view.BottomChooseDialog;
import cn.dalnevel.xiaomi.android_mi_family.view.BottomUploadDialog;
import cn.dalnevel.xiaomi.android_mi_family.view.MDialog;

import java.util.List;

/**
 * 弹窗工具类
 */

public class DialogUtils {



    /**
     * Button labels come from the confirm_name and cancel_name string resources, and the negative
     * button only dismisses. setCancelable(false) runs after show, so only the buttons close the
     * dialog.
     */
    public static void showDialog(final Context mContext, String msg, final DialogCallback callback) {
        MDialog.Builder builder = new MDialog.Builder(mContext).setMessage(msg).
                setPositiveButton(mContext.getString(R.string.confirm_name), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        callback.onSure();
                    }
                }).setNegativeButton(mContext.getString(R.string.cancel_name), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });
        // With a non-FragmentActivity context the dialog is built but never shown, so the callback
        // is never invoked.
        if (mContext instanceof FragmentActivity) {
            FragmentActivity activity = (FragmentActivity) mContext;
            if (!activity.isFinishing()) {
                MDialog dialog = builder.create();
                dialog.show();
                dialog.setCancelable(false);
            }

        }
    }

    /**
     * The left label goes on the negative button and the right on the positive; with left "Cancel"
     * and right "OK", pressing OK calls onSure. Cancelability is left at the dialog's default.
     */
    public static void showDialog(Context mContext, String msg, String left, String right, final DialogCallback callback) {
        MDialog.Builder builder = new MDialog.Builder(mContext).setMessage(msg).
                setPositiveButton(right, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        callback.onSure();
                    }
                }).setNegativeButton(left, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();

                    }
                });
        if (mContext instanceof FragmentActivity) {
            FragmentActivity activity = (FragmentActivity) mContext;
            if (!activity.isFinishing()) {
                MDialog dialog = builder.create();
                dialog.show();
            }

        }
    }


    /**
     * Same layout as the previous overload, but the negative button also calls callback.onCancel
     * after dismissing.
     */
    public static void showDialog(Context mContext, String msg, String left, String right, final DialogDoubleCallback callback) {
        MDialog.Builder builder = new MDialog.Builder(mContext).setMessage(msg).
                setPositiveButton(right, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        callback.onSure();
                    }
                }).setNegativeButton(left, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        callback.onCancel();

                    }
                });
        if (mContext instanceof FragmentActivity) {
            FragmentActivity activity = (FragmentActivity) mContext;
            if (!activity.isFinishing()) {
                MDialog dialog = builder.create();
                dialog.show();
            }

        }
    }

    /**
     * Same as the DialogDoubleCallback overload, plus setRightCancel(true) on the builder.
     */
    public static void showDialogWithCancel(Context mContext, String msg, String left, String right, final DialogDoubleCallback callback) {
        MDialog.Builder builder = new MDialog.Builder(mContext).setRightCancel(true).setMessage(msg).
                setPositiveButton(right, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        callback.onSure();
                    }
                }).setNegativeButton(left, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        callback.onCancel();

                    }
                });
        if (mContext instanceof FragmentActivity) {
            FragmentActivity activity = (FragmentActivity) mContext;
            if (!activity.isFinishing()) {
                MDialog dialog = builder.create();
                dialog.show();
            }

        }
    }

    /**
     * The cancelable flag is applied before show, so pressing back or touching outside follows it
     * from the start; either button still fires its callback.
     */
    public static void showDialog(Context mContext, String msg, String left, String right, boolean cancelable, final DialogDoubleCallback callback) {
        MDialog.Builder builder = new MDialog.Builder(mContext).setMessage(msg).
                setPositiveButton(right, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        callback.onSure();
                    }
                }).setNegativeButton(left, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        callback.onCancel();

                    }
                });
        if (mContext instanceof FragmentActivity) {
            FragmentActivity activity = (FragmentActivity) mContext;
            if (!activity.isFinishing()) {
                MDialog dialog = builder.create();
                dialog.setCancelable(cancelable);
                dialog.show();

            }

        }
    }

    /**
     * The three data arrays go straight to BottomChooseDialog with the screen width and height in
     * pixels, and all three start indices are 0.
     */
    public static void createBottomSelectDialog(Context mContext, String[] data1, List<String[]> data2
            , List<String[][]> data3, BottomChooseDialog.OnChooseListener listener) {
        if (mContext instanceof FragmentActivity) {
            FragmentActivity activity = (FragmentActivity) mContext;
            BottomChooseDialog dialog;
            DisplayMetrics dm = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
            int screenWidth = dm.widthPixels;
            int screenHeight = dm.heightPixels;
            int firstIndex = 0;
            int secondIndex = 0;
            int thirdIndex = 0;
            dialog = new BottomChooseDialog(mContext, listener, screenWidth, screenHeight, firstIndex, secondIndex, thirdIndex, data1, data2, data3);//创建对话框
            // The window is set to bottom gravity and the shared animation style before showing.
            // Unlike the MDialog helpers, the dialog is built even when the activity is finishing;
            // only show is skipped.
            Window window = dialog.getWindow();
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.dialogstyle);
            dialog.setCancelable(true);
            if (!activity.isFinishing()) {
                dialog.show();
            }

        }
    }

    /**
     * preSelectedItems and the callback pass straight to BottomUploadDialog, which reports through
     * a FragmentCallback of PhotoInfo lists; window setup matches createBottomSelectDialog.
     */
    public static void createBottomUploadDialog(Context mContext, int preSelectedItems, FragmentCallback<List<PhotoInfo>> callback) {
        if (mContext instanceof FragmentActivity) {
            FragmentActivity activity = (FragmentActivity) mContext;
            BottomUploadDialog dialog;//对话框
            DisplayMetrics dm = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
            int screenWidth = dm.widthPixels;
            int screenHeight = dm.heightPixels;

            dialog = new BottomUploadDialog(mContext, preSelectedItems, screenWidth, screenHeight, callback);//创建对话框
            Window window = dialog.getWindow();
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.dialogstyle);
            dialog.setCancelable(true);
            if (!activity.isFinishing()) {
                dialog.show();
            }

        }
    }


}
