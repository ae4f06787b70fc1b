/*
 * Shows a centered, dimmed loading dialog with a text label, and ties the back key to closing it
 * and, when asked, finishing the host activity. Both constructors store their arguments before
 * calling init(). init() inflates the layout and falls back to the loading string when no message
 * is given. show() and dismiss() catch and discard any exception from the framework calls.
 */
package cn.dalnevel.xiaomi.android_mi_family.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.PixelFormat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import cn.dalnevel.xiaomi.android_mi_family.R;

public class MProgressDialog extends Dialog implements
        View.OnClickListener
{
    private Context mContext;
    private boolean isActivityFinish = false;
    private String message = "";

    public MProgressDialog(Context context, boolean isActivityFinish)
    {
        super(context, R.style.actionSheetdialog);
        mContext = context;
        // When this is true, mContext must be an Activity, because onKeyDown casts it to one.
        this.isActivityFinish = isActivityFinish;
        init();
    }

    public MProgressDialog(Context context, boolean isActivityFinish, String message)
    {
        super(context, R.style.actionSheetdialog);
        mContext = context;
        // message is set before init() runs so that init() can read it; a null or empty message
        // becomes the loading string.
        this.message = message;
        this.isActivityFinish = isActivityFinish;
        init();
    }

    private void init()
    {
        setContentView(R.layout.my_progress_dialog);

        MyTextView login_button = (MyTextView) findViewById(R.id.login_button);

        if (TextUtils.isEmpty(message)) {
            message = mContext.getString(R.string.loding_Str);
        }
        login_button.setText(message);

        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;
        params.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        // 0.7 darkens the content behind the dialog, which FLAG_DIM_BEHIND turns on. Assigning
        // flags replaces any other flags held in these attributes.
        params.dimAmount = 0.7f;
        params.format = PixelFormat.TRANSPARENT;
        // Touches outside the dialog do not close it.
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void show()
    {
        try
        {
            super.show();
        } catch (Exception e)
        {
        }
    }

    @Override
    public void dismiss()
    {
        try
        {
            super.dismiss();
        } catch (Exception e)
        {
        }
    }

    @Override
    public void onClick(View v)
    {
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back dismisses first, then finishes the activity when requested; the event is still
        // passed to the superclass afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            dismiss();
            if (isActivityFinish)
            {
                ((Activity) mContext).finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

}
