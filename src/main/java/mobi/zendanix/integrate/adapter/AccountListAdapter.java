/*
 * Adapter for a list of saved game accounts in which each row shows a user name and has a remove
 * action. Clicking remove on a row deletes that account from the backing list, refreshes the view
 * and writes the shortened list back through AccountPrefs. The list given to the constructor
 * therefore changes in place and is persisted on every removal.
 */
package mobi.zendanix.integrate.adapter;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

import mobi.zendanix.integrate.object.Account;
import mobi.zendanix.integrate.ui.ItemRowView;
import mobi.zendanix.integrate.util.AccountPrefs;
import mobi.zendanix.integrate.util.DebugLog;

/**
 * 游戏账号列表适配器
 */
public class AccountListAdapter extends BaseAdapter {
    /**
     * The caller's list itself, not a copy; removals made here are visible to the caller.
     */
    private List<Account> accounts;

    private Context context;

    /**
     * 构造函数
     *
     * @param context  上下文
     * @param accounts 游戏账号列表
     */
    public AccountListAdapter(Context context, List<Account> accounts) {
        this.context = context;
        this.accounts = accounts;
    }

    @Override
    public int getCount() {
        return accounts.size();
    }

    @Override
    public Object getItem(int position) {
        return accounts.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the position as the id, so ids shift after a removal.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Builds a new ItemRowView on every call instead of reusing convertView, and gives it a
        // listener bound to this row's Account.
        final Account account = accounts.get(position);
        OnClickListener listener = new RemoveAccountClickListener(account);
        ItemRowView view = new ItemRowView(context, listener);
        view.setTag(view);
        view.titleView.setText(account.getUserName());
        return view;
    }

    /**
     * 删除游戏账号按钮单击监听器
     */
    private class RemoveAccountClickListener implements OnClickListener {
        private Account account;

        public RemoveAccountClickListener(Account account) {
            this.account = account;
        }

        @Override
        public void onClick(View v) {
            // List.remove(Object) deletes the first element equal to this account. The view is
            // refreshed next, and then the remaining list is saved.
            accounts.remove(account);
            DebugLog.debugLog("删除账号：" + account.getUserName());
            notifyDataSetChanged();
            AccountPrefs.replaceAccounts(context, accounts);
        }
    }
}
