/*
 * Shows the saved login history as a list inside the login screen's drop-down panel. When the view
 * is created it loads entries from FendedexAppPrefs, sorts them newest first and keeps the first
 * entry of each account. It shows at most five, with a "more" view that swaps in the full list.
 * Tapping a row passes that account to the registered OnLoginHistoryItemListener. The public
 * accountList is the same list the adapter shows, and LoginActivity reads its size to decide
 * whether to open the panel.
 */
package cn.fendedex.yyg.activity.login;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.fendedex.yyg.R;
import cn.fendedex.yyg.entity.client.SdkLoginHistory;
import cn.fendedex.yyg.util.FendedexAppPrefs;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * 登录历史Fragment
 */
public class LoginHistoryFragment extends Fragment implements View.OnClickListener {

    private ListView historyListView;
    /**
     * This list is shared with the adapter and read by LoginActivity. It holds the rows being
     * shown: first up to five, then all of them after "more" is tapped. It is null until
     * onCreateView runs.
     */
    public List<SdkLoginHistory> accountList;
    /**
     * Holds the full sorted, de-duplicated history so that "more" can restore every entry.
     */
    private List<SdkLoginHistory> tempAccountList;
    private LoginHistoryAdapter loginHistoryAdapter;
    private TextView moreDataView;
    /**
     * Optional; a row tap is ignored while it is null.
     */
    private OnLoginHistoryItemListener loginHistoryItemListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login_account_history, null);
        tempAccountList = new ArrayList<SdkLoginHistory>();
        accountList = new ArrayList<SdkLoginHistory>();

        List<SdkLoginHistory> sdkAccountList = FendedexAppPrefs.getSdkLoginHistory();
        if (sdkAccountList != null && sdkAccountList.size() > 0) {
            accountList.addAll(sdkAccountList);
        }
        // Sorts by timestamp descending: a larger, newer timestamp returns -1 and goes first, so
        // 2000 comes before 1000. Sorting before de-duplication means the newest entry of each
        // account is the one kept.
        Collections.sort(accountList, new Comparator<SdkLoginHistory>() {
            @Override
            public int compare(SdkLoginHistory lhs, SdkLoginHistory rhs) {
                if (lhs.getTimestamp() > rhs.getTimestamp()) {
                    return -1;
                } else if (lhs.getTimestamp() == rhs.getTimestamp()) {
                    return 0;
                } else {
                    return 1;
                }
            }
        });

        //去除重复账号
        removeDuplicateWithOrder(accountList);

        moreDataView = (TextView) view.findViewById(R.id.more_data_view);
        moreDataView.setOnClickListener(this);
        tempAccountList.addAll(accountList);
        // More than five entries are cut to indexes 0 to 4 and the "more" view is shown. For
        // example, 7 entries show 5, and tapping "more" shows all 7.
        if (accountList.size() > 5) {
            accountList.clear();
            for (int i = 0; i < 5; i++) {
                accountList.add(tempAccountList.get(i));
            }
            moreDataView.setVisibility(View.VISIBLE);
        } else {
            moreDataView.setVisibility(View.GONE);
        }

        historyListView = (ListView) view.findViewById(R.id.history_listview);
        loginHistoryAdapter = new LoginHistoryAdapter(getActivity(), accountList);
        historyListView.setAdapter(loginHistoryAdapter);
        historyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (loginHistoryItemListener != null) {
                    // position indexes accountList, the same object the adapter displays, so it
                    // matches the tapped row both before and after expansion.
                    loginHistoryItemListener.onLoginHistoryItemClick(accountList.get(position).getAccount());
                }
            }

        });
        return view;
    }

    public static interface OnLoginHistoryItemListener {
        void onLoginHistoryItemClick(String account);
    }

    /**
     * Holds a reference to the fragment's accountList rather than a copy. Clearing and refilling
     * that list, followed by notifyDataSetChanged, therefore updates the rows.
     */
    class LoginHistoryAdapter extends BaseAdapter {

        private Context context;
        private List<SdkLoginHistory> accountList;
        private LayoutInflater inflater;

        public LoginHistoryAdapter(Context context, List<SdkLoginHistory> accountList) {
            this.context = context;
            this.accountList = accountList;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return accountList.size();
        }

        @Override
        public Object getItem(int position) {
            return accountList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = inflater.inflate(R.layout.login_history_item, null);
            TextView historyItemView = (TextView) view.findViewById(R.id.history_item_view);
            TextView historyGameView = (TextView) view.findViewById(R.id.history_game_view);
            TextView historyTimeView = (TextView) view.findViewById(R.id.history_time_view);
            historyItemView.setText(accountList.get(position).getAccount());

            // Formats the timestamp as year-month-day in the default time zone; for example, 0
            // prints as 1970-01-01 when that zone is UTC.
            SimpleDateFormat sdf = new SimpleDateFormat();
            sdf.applyPattern("yyyy-MM-dd");
            String time = sdf.format(new Date(accountList.get(position).getTimestamp()));
            historyTimeView.setText(time);

            String gameName = accountList.get(position).getGameName();
            // The game label is hidden when the entry has no game name and is otherwise shown in
            // parentheses.
            if (TextUtils.isEmpty(gameName)) {
                historyGameView.setVisibility(View.GONE);
            } else {
                historyGameView.setVisibility(View.VISIBLE);
                historyGameView.setText("(登录" + gameName + ")");
            }

            return view;
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.more_data_view:
                // Expanding only goes one way: the "more" view is hidden and the full list
                // replaces the first five inside the same list object.
                moreDataView.setVisibility(View.GONE);
                accountList.clear();
                accountList.addAll(tempAccountList);
                loginHistoryAdapter.notifyDataSetChanged();
                break;
        }

    }

    /**
     * 移除重复数据并保持list顺序一致
     */
    private void removeDuplicateWithOrder(List<SdkLoginHistory> list) {
        // Keeps the first entry of each account in iteration order, so accounts [a, b, a, c]
        // become [a, b, c]; HashSet.add returns false for an account already seen. The list is
        // refilled in place so callers keep the same reference.
        Set<String> set = new HashSet<String>();
        List<SdkLoginHistory> newlist = new ArrayList<SdkLoginHistory>();
        for (Iterator<SdkLoginHistory> iter = list.iterator(); iter.hasNext(); ) {
            SdkLoginHistory element = iter.next();
            if (set.add(element.getAccount()))
                newlist.add(element);
        }
        list.clear();
        list.addAll(newlist);
    }

    public void setOnLoginHistoryItemListener(OnLoginHistoryItemListener loginHistoryItemListener) {
        this.loginHistoryItemListener = loginHistoryItemListener;
    }
}
