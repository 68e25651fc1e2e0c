/*
 * Shows the user's contacts in a checkable list grouped under group headers, and turns the checked
 * contacts into a new RongIM discussion chat. At creation the list is first filled from the local
 * group_infos and user_infos tables. A POST request then fetches the contact list, and on success
 * the response replaces both tables and the rows shown. Rows are maps in one list shared with the
 * adapter: a map with a groupid key is a contact row, and one without is a group header. The
 * adapter keeps the selected contacts' ids and nicknames, which the right title button reads.
 */
package com.lorvitix.yiyou.main;

import android.app.Activity;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.lorvitix.yiyou.R;
import com.lorvitix.yiyou.app.NetConstants;
import com.lorvitix.yiyou.app.RequestToken;
import com.lorvitix.yiyou.app.StudyChatApplication;
import com.lorvitix.yiyou.bean.ContactsInfo;
import com.lorvitix.yiyou.sqlite.DatabaseManager;
import com.lorvitix.yiyou.sqlite.GroupInfos;
import com.lorvitix.yiyou.utils.LogUtils;
import com.lorvitix.yiyou.utils.NetworkUtils;
import com.lorvitix.yiyou.utils.UIUtils;
import com.lorvitix.yiyou.utils.UserPref;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectFriendsActivity extends Activity {
    /**
     * Used both as the log tag and as the tag the contacts request is queued under.
     */
    private static final String TAG = SelectFriendsActivity.class.getSimpleName();
    @Bind(R.id.tv_back)
    TextView mTvBack;
    @Bind(R.id.tv_title)
    TextView mTvTitle;
    @Bind(R.id.iv_title_right)
    ImageView mIvTitleRight;
    @Bind(R.id.btn_title_right)
    TextView mTvTitleRight;
    @Bind(R.id.lv_constacts)
    ListView mLvConstacts;
    @Bind(R.id.refresh_contacts)
    SwipeRefreshLayout mRefreshContacts;


    /**
     * userList and groupList are rebuilt on each successful response and written to the database
     * as the new table contents.
     */
    private List<ContactsInfo> userList;
    private List<GroupInfos> groupList;
    /**
     * The adapter holds this same list instance, so clearing or appending here changes what the
     * list shows once notifyDataSetChanged runs.
     */
    private List<Map<String, String>> mContacts;
    private ContactsAdapter mContactsAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_friends);
        // Order matters: views must be bound before initListener attaches the adapter, and the
        // adapter and row list must exist before initData fills them and notifies.
        initView();
        initListener();
        initData();
        PushAgent.getInstance(this).onAppStart();
    }

    /**
     * Pairs with onPause so the analytics agent records the time this screen is visible.
     */
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    private void initView() {
        ButterKnife.bind(this);
        mTvTitle.setText("选择联系人");
        // The right title button is the one that creates the discussion from the selection.
        mTvTitleRight.setVisibility(View.VISIBLE);
    }

    /**
     * Kept as a field because the network response handler empties and rewrites the tables through
     * it.
     */
    private DatabaseManager mDatabaseManager;
    private void initData() {
        mDatabaseManager = new DatabaseManager(this);
        // Cached rows show first; the network request that follows may replace them.
        getDataFromDatabase(mDatabaseManager);
        getContactslist();
    }

    private void initListener() {

        mContacts = new ArrayList<Map<String, String>>();
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);

        mContactsAdapter = new ContactsAdapter(mContacts);
        mLvConstacts.setAdapter(mContactsAdapter);
        // Tapping a row toggles its checkbox
        mLvConstacts.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ContactsAdapter.ViewHolder holder = (ContactsAdapter.ViewHolder) view.getTag();
                CheckBox checkBox = (CheckBox) view.findViewById(R.id.cb_dis_select);
                // Group header rows have no check box: taps on them are ignored.
                if (checkBox == null) {
                    return;
                }
                // Toggling fires the check box's change listener set in getView, which adds the
                // contact to the selection or removes it.
                checkBox.setChecked(!checkBox.isChecked());
                Map<String, String> map = (Map<String, String>) parent.getItemAtPosition(position);
            }
        });
    }

    @OnClick({R.id.tv_back, R.id.btn_title_right})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.btn_title_right:
                // With nothing selected no discussion is created, but the screen still closes.
                if (mContactsAdapter.targetUserIds.size() > 0) {
                    StringBuilder sb = new StringBuilder();
                    for (String name : mContactsAdapter.targetUserNames) {
                        sb.append(name).append(",");
                    }
                    String name = sb.toString();
                    // Drops the trailing comma: names A and B give "A,B," and then "A,B", and a
                    // fixed suffix is appended to form the discussion name.
                    name = name.substring(0, name.length() - 1);
                    name = name + "和我的讨论组";
                    // The ids passed are the RYID values the adapter collected; on success the
                    // selection is emptied.
                    RongIM.getInstance().createDiscussionChat(this, mContactsAdapter.targetUserIds, name, new RongIMClient.CreateDiscussionCallback() {
                        @Override
                        public void onSuccess(String s) {
                            mContactsAdapter.targetUserIds.clear();
                        }

                        @Override
                        public void onError(RongIMClient.ErrorCode errorCode) {

                        }
                    });
                }
                // Runs as soon as the create call is issued, without waiting for its callback.
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 从数据库获取联系人列表
     *
     * @param databaseManager
     */
    private void getDataFromDatabase(DatabaseManager databaseManager) {
        // c walks the groups; cur is opened again for each group's members and closed before the
        // next group.
        Cursor c = null;
        Cursor cur = null;
        if (mContacts != null) {
            mContacts.clear();
        }
        // Entered when either table exists; the null checks let a query that returns no cursor
        // simply end its loop.
        if (databaseManager.tableIsExits("group_infos") || databaseManager.tableIsExits("user_infos")) {
            c = databaseManager.queryTable("group_infos");
            while (c != null && c.moveToNext()) {
                Map<String, String> groupMap = new HashMap<>();
                groupMap.put("groupname", (c.getString(c.getColumnIndex("groupname"))));
                groupMap.put("id", c.getString(c.getColumnIndex("groupid")));
                // A group header is added only when its displayname column is 1, yet the group's
                // members below are added either way.
                if (c.getInt(c.getColumnIndex("displayname")) == 1) {
                    mContacts.add(groupMap);
                }
                // The group id is quoted with sqlEscapeString before it goes into the where
                // clause, so an id of 5 becomes the condition groupid = '5'.
                cur = databaseManager.getOne("user_infos", " groupid = "
                        + DatabaseUtils.sqlEscapeString(String.valueOf(c.getString(c.getColumnIndex("groupid")))) + " ");
                while (cur != null && cur.moveToNext()) {
                    Map<String, String> childrenMap = new HashMap<>();
                    childrenMap.put("avatars", cur.getString(cur.getColumnIndex("avatars")));
                    childrenMap.put("identity", cur.getString(cur.getColumnIndex("identity")));
                    childrenMap.put("nickname", cur.getString(cur.getColumnIndex("nickname")));
                    childrenMap.put("groupid", cur.getString(cur.getColumnIndex("groupid")));
                    childrenMap.put("uid", cur.getString(cur.getColumnIndex("uid")));
                    mContacts.add(childrenMap);
                }
                if (cur != null) {
                    cur.close();
                }
            }
            // Notified before the group cursor closes; every value has already been copied into the
            // maps.
            mContactsAdapter.notifyDataSetChanged();
            if (c != null) {
                c.close();
            }
        }
    }

    private void getContactslist() {
        // Without a network only a toast shows and the refresh indicator stops; the cached rows
        // stay.
        if (!NetworkUtils.isNetAvailable(SelectFriendsActivity.this)) {
            Toast.makeText(SelectFriendsActivity.this, R.string.network_is_not_available, Toast.LENGTH_SHORT).show();
            mRefreshContacts.setRefreshing(false);
            return;
        }
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                NetConstants.BASEPATH + NetConstants.CONTACTSLIST,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        LogUtils.d(TAG, response);
                        // New lists are made for each response, so users from an earlier response
                        // are never written again.
                        userList = new ArrayList<ContactsInfo>();
                        groupList = new ArrayList<GroupInfos>();
                        JSONObject json = JSON.parseObject(response);
                        // Old rows are cleared only on success, so any other response leaves the
                        // rows shown in place.
                        if (json.getInteger("errno") == NetConstants.SUCCESS) {
                            // Emptied only for a success, so the rows shown stay for any other
                            // response.
                            if (mContacts != null) {
                                mContacts.clear();
                            }
                            JSONObject jsondata = json.getJSONObject("jsondata");
                            JSONArray list = jsondata.getJSONArray("list");
                            // Both tables are emptied before the new rows are added, so the
                            // database ends up holding only this response's contacts and groups.
                            mDatabaseManager.deleteTable("user_infos");
                            mDatabaseManager.deleteTable("group_infos");
                            for (int i = 0; i < list.size(); i++) {
                                JSONObject users = list.getJSONObject(i);
                                // An empty string fills the sixth constructor slot, for which the
                                // response supplies no value.
                                ContactsInfo mUserInfos = new ContactsInfo(
                                        users.getString("uid"),
                                        users.getString("RYID"),
                                        users.getString("nickname"),
                                        users.getString("identity"),
                                        users.getString("avatars"),
                                        "",
                                        users.getString("groupid"));
                                userList.add(mUserInfos);
                            }
                            mDatabaseManager.addContacts(userList);
                            JSONArray maingroup = jsondata.getJSONArray("maingroup");
                            // Rows are built group by group: each shown header is followed by
                            // every user whose groupid equals that group's id. A user whose group
                            // is not in maingroup never gets a row, though it is still stored in
                            // the table.
                            for (int i = 0; i < maingroup.size(); i++) {
                                Map<String, String> groupMap = new HashMap<String, String>();
                                JSONObject mGroups = maingroup.getJSONObject(i);
                                groupMap.put("id", mGroups.getString("id"));
                                groupMap.put("groupname", mGroups.getString("groupname"));
                                // A displayname of 1 shows the header, the same rule the database
                                // path applies.
                                if (mGroups.getInteger("displayname") == 1) {
                                    mContacts.add(groupMap);
                                }
                                GroupInfos mGroupInfos = new GroupInfos(
                                        mGroups.getString("id"),
                                        mGroups.getString("groupname"),
                                        mGroups.getString("displayname")
                                );
                                groupList.add(mGroupInfos);
                                for (int m = 0; m < userList.size(); m++) {
                                    if (userList.get(m).getGroupid().equals(
                                            mGroups.getString("id"))) {
                                        Map<String, String> childrenMap = new HashMap<String, String>();
                                        childrenMap.put("uid", userList.get(m).getUid());
                                        childrenMap.put("RYID", userList.get(m).getRYID());
                                        childrenMap.put("avatars", userList.get(m).getAvatars());
                                        childrenMap.put("identity", userList.get(m).getIdentity());
                                        childrenMap.put("nickname", userList.get(m).getNickname());
                                        childrenMap.put("groupid", userList.get(m).getGroupid());
                                        mContacts.add(childrenMap);
                                    }
                                }
                            }
                            mDatabaseManager.addGroups(groupList);
                            //通知界面
                            mRefreshContacts.setRefreshing(false);
                            // The view is notified only after both tables have been rewritten and
                            // all rows appended.
                            mContactsAdapter.notifyDataSetChanged();
                        } else if (json.getInteger("errno") == NetConstants.TOKENOVERDUE) {
                            // An expired token triggers a token refresh, whose callback runs this
                            // whole request again.
                            RequestToken.getToken(SelectFriendsActivity.this, new RequestToken.RequestDataAgain() {
                                @Override
                                public void requestDataAgain() {
                                    getContactslist();
                                }
                            });
                        } else if (json.getInteger("errno") == NetConstants.FAIL) {
                            // FAIL shows the server's tips text; any other errno leaves the screen
                            // unchanged.
                            Toast.makeText(SelectFriendsActivity.this, json.getString("tips"), Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Transport errors only show a toast, and the rows already shown stay.
                        Toast.makeText(SelectFriendsActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("af_token", UserPref.getAftoken());
                params.put("searchkey", UserPref.getNickname());
                return params;
            }
        };
        // Queued on the application's shared request queue, tagged with TAG.
        StudyChatApplication.getInstance().addToRequestQueue(stringRequest, TAG);

    }

    /**
     * Adapter over the shared row list that also owns the selection. targetUserIds and
     * targetUserNames are kept parallel, so index i of one matches index i of the other.
     */
    public class ContactsAdapter extends BaseAdapter {
        private List<Map<String, String>> mDatas;
        private ArrayList<String> targetUserIds;
        private ArrayList<String> targetUserNames;

        public ContactsAdapter(List<Map<String, String>> mDatas) {
            this.mDatas = mDatas;
            targetUserIds = new ArrayList<>();
            targetUserNames = new ArrayList<>();
        }

        @Override
        public int getCount() {
            return mDatas.size();
        }

        @Override
        public Map<String, String> getItem(int i) {
            return mDatas.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The position serves as the id.
            return i;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // Each row is built for its own position, its check box ticked when the contact is
            // already selected: a recycled row may be of the other kind or hold another contact.
            ViewHolder holder = new ViewHolder();
            // Only contact maps have a groupid key, so its presence picks the contact layout with
            // a check box. Group headers get a layout without one, which is why onItemClick finds
            // no box on them.
            if (mDatas.get(position).get("groupid") != null) {
                convertView = UIUtils.inflate(R.layout.list_item_select_contacts);

                holder.mImg = (ImageView) convertView.findViewById(R.id.iv_contacts_list);
                holder.mName = (TextView) convertView.findViewById(R.id.tv_contacts_list_name);
                holder.mCheckBox = (CheckBox) convertView.findViewById(R.id.cb_dis_select);

                final Map<String, String> map = getItem(position);

                // With no avatar URL the image view keeps its layout default; a failed load shows
                // the default picture.
                if (!TextUtils.isEmpty(map.get("avatars"))) {
                    Picasso.with(SelectFriendsActivity.this).load(map.get("avatars")).error(R.drawable.default_man).into(holder.mImg);
                }

                holder.mName.setText(map.get("nickname"));
                // The checked state is set before the listener is attached, so restoring it does
                // not itself change the selection.
                holder.mCheckBox.setChecked(targetUserIds.contains(UIUtils.UserId2RYID(map.get("uid"))));

                holder.mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // The selection is keyed by the RYID derived from uid, so a contact that
                        // appears twice shares one checked state.
                        String RYID = UIUtils.UserId2RYID(map.get("uid"));
                        if (isChecked) {
                            // The duplicate check keeps the two lists the same length.
                            if (!targetUserIds.contains(RYID)) {
                                targetUserIds.add(RYID);
                                targetUserNames.add(map.get("nickname"));
                            }
                        } else {
                            // The name is removed at the id's index before the id itself is
                            // removed, since that index is lost once the id is gone.
                            targetUserNames.remove(targetUserIds.indexOf(RYID));
                            targetUserIds.remove(RYID);
                        }
                    }
                });

            } else {
                convertView = UIUtils.inflate(R.layout.list_item_group_contacts);

                holder.mGroupName = (TextView) convertView.findViewById(R.id.tv_contacts_group_name);

                final Map<String, String> map = getItem(position);
                holder.mGroupName.setText(map.get("groupname"));
            }
            // The holder is stored as the tag, which onItemClick reads back.
            convertView.setTag(holder);
            return convertView;
        }

        public class ViewHolder {
            ImageView mImg;
            TextView mName;
            TextView mGroupName;
            CheckBox mCheckBox;
        }
    }
}
