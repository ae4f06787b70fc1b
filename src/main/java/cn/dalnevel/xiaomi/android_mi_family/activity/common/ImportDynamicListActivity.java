/*
 * Lists stored OTP accounts and recomputes each account's current code whenever the adapter
 * rebinds a row. refresh() reloads the accounts from DBDynamicController into both dataList and
 * the adapter, after creation, after an import and after a delete. A TotpCountdownTask runs from
 * onResume until onPause and redraws the list when the TOTP step changes. The header button opens
 * the import dialog. Long-click positions index dataList, so it must stay the same list that the
 * adapter shows.
 */
package cn.dalnevel.xiaomi.android_mi_family.activity.common;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import android_mi_family.Dynamic;
import cn.dalnevel.xiaomi.android_mi_family.R;
import cn.dalnevel.xiaomi.android_mi_family.adapter.common.BaseListAdapter;
import cn.dalnevel.xiaomi.android_mi_family.base.BaseActivity;
import cn.dalnevel.xiaomi.android_mi_family.controller.DBDynamicController;
import cn.dalnevel.xiaomi.android_mi_family.inteface.DialogCallback;
import cn.dalnevel.xiaomi.android_mi_family.utils.DialogUtils;
import cn.dalnevel.xiaomi.android_mi_family.utils.StringUtils;

import com.google.android.apps.authenticator.DependencyInjector;
import com.google.android.apps.authenticator.OtpSource;
import com.google.android.apps.authenticator.OtpSourceException;
import com.google.android.apps.authenticator.TotpCountdownTask;

import java.util.List;

/**
 * 导入的动态令牌列表：每个账户显示当前动态码（与主页相同的TOTP时钟），每个时间步刷新；
 * 右上角导入账户和密钥，长按删除
 */
public class ImportDynamicListActivity extends BaseActivity {
    /**
     * Accounts last loaded by refresh(). Long-click positions index into this list, so it must
     * remain the same list that the adapter was given.
     */
    private List<Dynamic> dataList;
    private DynamicListAdapter adapter;
    /**
     * Obtained from DependencyInjector once in onCreate. It supplies the counter and clock that
     * drive the countdown and also generates each row's code.
     */
    private OtpSource otpProvider;
    /**
     * A new task is built on every onResume and stopped in onPause, so a task runs only while the
     * page is in the foreground.
     */
    private TotpCountdownTask countdownTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView(R.layout.activity_import_dynamic_list_layout, LAYOUT_TYPE_HEADER);
        setHeaderBar(getString(R.string.page_of_import_dynamic), getString(R.string.import_dynamic));
        otpProvider = DependencyInjector.getOtpProvider();
        ListView listView = (ListView) findViewById(R.id.lv_dynamic);
        // Shown by the ListView whenever the adapter count is zero: before the first refresh and
        // after the last account is deleted.
        listView.setEmptyView(findViewById(R.id.tv_dynamic_empty));
        adapter = new DynamicListAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // The username is read when the long click happens, so the confirm callback
                // deletes that account even if the list changes while the dialog is open.
                final String username = dataList.get(position).username;
                DialogUtils.showDialog(mContext, getString(R.string.are_you_sure_to_delete), new DialogCallback() {
                    @Override
                    public void onSure() {
                        DBDynamicController.deleteDynamicDB(username);
                        // Reloads from the database so the deleted row disappears and dataList
                        // stays aligned with the adapter.
                        refresh();
                    }
                });
                // Returning true consumes the long click, so no ordinary item click follows it.
                return true;
            }
        });
        // Without this first load the adapter keeps its null list and the page shows only the
        // empty view.
        refresh();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Built from the provider's own TOTP counter and clock, so step changes seen here match
        // the steps that getNextCode uses.
        countdownTask = new TotpCountdownTask(otpProvider.getTotpCounter(), otpProvider.getTotpClock(), 1000);
        countdownTask.setListener(new TotpCountdownTask.Listener() {
            // Left empty, so per-tick countdown updates are ignored and only step changes redraw
            // the list.
            @Override
            public void onTotpCountdown(long millisRemaining) {
            }

            @Override
            public void onTotpCounterValueChanged() {
                // Rebinding every row makes getItemView call getNextCode again, which is how each
                // displayed code advances to the new step.
                adapter.notifyDataSetChanged();
            }
        });
        countdownTask.startAndNotifyListener();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the timer so no redraws happen while the page is hidden; the next onResume creates
        // a replacement.
        countdownTask.stop();
    }

    private void refresh() {
        // The list from the controller is handed to the adapter by reference rather than copied
        // here.
        dataList = DBDynamicController.queryDynamicListDB();
        adapter.update(dataList);
    }

    /**
     * 导入：输入账户和Base32密钥，同名账户更新密钥
     */
    @Override
    protected void handleHeaderEvent() {
        final View view = View.inflate(mContext, R.layout.dialog_import_dynamic, null);
        new AlertDialog.Builder(mContext).setTitle(R.string.import_dynamic).setView(view)
                .setNegativeButton(R.string.cancel_name, null)
                .setPositiveButton(R.string.confirm_name, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Whitespace around the account name is trimmed.
                        String username = ((EditText) view.findViewById(R.id.et_dynamic_username)).getText().toString().trim();
                        // Only space characters are stripped from the secret, so grouped input
                        // such as "ABCD EFGH" becomes "ABCDEFGH"; other whitespace is kept.
                        String secret = ((EditText) view.findViewById(R.id.et_dynamic_secret)).getText().toString().replace(" ", "");
                        // The check runs after trimming, so a name or secret made only of spaces
                        // is rejected and the dialog closes without saving.
                        if (!StringUtils.isNullOrEmpty(username) && !StringUtils.isNullOrEmpty(secret)) {
                            DBDynamicController.updateToDB(new Dynamic(username, secret), true);
                            // Reloads the list so an added or replaced account shows its code
                            // immediately.
                            refresh();
                        }
                    }
                }).show();
    }

    private class DynamicListAdapter extends BaseListAdapter<Dynamic> {
        DynamicListAdapter() {
            // Starts with a null list, which getCount reports as zero rows until refresh() calls
            // update.
            super(ImportDynamicListActivity.this, null);
        }

        @Override
        protected View getItemView(View convertView, int position) {
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_import_dynamic_list, null);
            }
            // After refresh, mValues is the same list as dataList, so a row position names the
            // same account in both.
            Dynamic dynamic = mValues.get(position);
            String code;
            try {
                // The code is computed on every bind rather than cached, so a redraw always shows
                // the code for the current time step.
                code = otpProvider.getNextCode(dynamic.username, dynamic.secret);
            } catch (OtpSourceException e) {
                // When generation fails, for example for a secret the provider cannot use, the row
                // shows the empty_pin placeholder instead of a code.
                code = getString(R.string.empty_pin);
            }
            ((TextView) convertView.findViewById(R.id.tv_dynamic_username)).setText(dynamic.username);
            ((TextView) convertView.findViewById(R.id.tv_dynamic_code)).setText(code);
            return convertView;
        }
    }
}
