/*
 * Shows contacts in a list grouped under header rows, filled first from two local SQLite tables
 * and then from a server POST whose answer rewrites those tables. onCreateView binds the views,
 * onActivityCreated creates the shared row list and adapter, and each onResume opens a new
 * DatabaseManager, reloads from the database and starts the network request; pulling to refresh
 * repeats only the request. Both loaders clear and refill the same mContacts list the adapter
 * holds, so a change shows after notifyDataSetChanged. onStop closes the database and cancels
 * requests queued under TAG. A row map with a groupid key is a contact; one without is a group
 * header.
 */
package com.lorvitix.yiyou.main.fragment;

import android.database.Cursor;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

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
import com.lorvitix.yiyou.main.ContactDetailActivity;
import com.lorvitix.yiyou.sqlite.DatabaseManager;
import com.lorvitix.yiyou.sqlite.GroupInfos;
import com.lorvitix.yiyou.utils.LogUtils;
import com.lorvitix.yiyou.utils.NetworkUtils;
import com.lorvitix.yiyou.utils.UIUtils;
import com.lorvitix.yiyou.utils.UserPref;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContactsFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener{
    /**
     * Serves both as the log tag and as the request-queue tag, so onStop can cancel this
     * fragment's pending requests.
     */
    private static final String TAG = ContactsFragment.class.getSimpleName();
    @Bind(R.id.lv_constacts)
    ListView mLvConstacts;
    @Bind(R.id.refresh_contacts)
    SwipeRefreshLayout mRefreshContacts;

    private View mRootView;
    /**
     * Rows in display order: a group header map (id, groupname) followed by the contact maps (uid,
     * avatars, identity, nickname, groupid) of that group; the adapter holds this same list
     * object.
     */
    private List<Map<String, String>> mContacts;
    private ContactsAdapter mContactsAdapter;
    private List<ContactsInfo> userList;
    private List<GroupInfos> groupList;
    /**
     * Replaced on each onResume; onStop closes the current one.
     */
    private DatabaseManager mDatabaseManager;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Views are bound here, before initListener uses them in onActivityCreated.
        mRootView = UIUtils.inflate(R.layout.fragment_contacts);
        initView();
        return mRootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Must run before onResume, because initData fills the list and adapter created here.
        initListener();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to the foreground, so the local tables are reread and the server
        // queried each time.
        initData();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pairs with the DatabaseManager made in initData; the next onResume opens a new one.
        mDatabaseManager.closeDatabase();
        // Cancelled requests deliver no response, so no callback touches the list after the
        // fragment stops.
        StudyChatApplication.getInstance().cancelRequest(TAG);
    }

    private void initListener() {
        // The adapter keeps this list by reference, so later clear and add calls on mContacts
        // change what the list shows.
        mContacts = new ArrayList<>();
        mRefreshContacts.setOnRefreshListener(this);
        mContactsAdapter = new ContactsAdapter(mContacts);
        mLvConstacts.setAdapter(mContactsAdapter);
        mLvConstacts.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only contact rows carry a uid, so tapping a group header does nothing.
                if(mContactsAdapter.getItem(position).get("uid") != null) {
                    ContactDetailActivity.start(getActivity(), mContactsAdapter.getItem(position).get("uid"), "0");
                }
            }
        });
    }

    private void initData() {
        // Cached rows are shown first so the list is filled before the network answer arrives; a
        // successful answer then replaces them.
        mDatabaseManager = new DatabaseManager(getActivity());
        getDataFromDatabase(mDatabaseManager);
        getContactslist();
    }

    private void getContactslist() {
        // Without a network the cached rows stay, and the spinner is stopped in case a pull
        // started this call.
        if (!NetworkUtils.isNetAvailable(getActivity())) {
            Toast.makeText(getActivity(), R.string.network_is_not_available, Toast.LENGTH_SHORT).show();
            mRefreshContacts.setRefreshing(false);
            return;
        }
        StringRequest stringRequest = new StringRequest(Request.Method.POST, NetConstants.BASEPATH + NetConstants.CONTACTSLIST, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LogUtils.d(TAG, response);
                userList = new ArrayList<>();
                groupList = new ArrayList<>();
                JSONObject json = JSON.parseObject(response);
                // errno 0 is success. 3005 fetches a new token and then repeats this request. 1
                // shows the server's "tips" text. Any other code is ignored. Only a success
                // replaces the rows shown.
                if (json.getInteger("errno") == NetConstants.SUCCESS) {
                    if (mContacts != null) {
                        mContacts.clear();
                    }
                    JSONObject jsondata = json.getJSONObject("jsondata");
                    JSONArray list = jsondata.getJSONArray("list");
                    // Both tables are emptied and rewritten from this response, so the cache
                    // matches the last successful answer.
                    mDatabaseManager.deleteTable("user_infos");
                    mDatabaseManager.deleteTable("group_infos");
                    for (int i = 0; i < list.size(); i++) {
                        JSONObject li = list.getJSONObject(i);
                        ContactsInfo contactsInfo = new ContactsInfo(li.getString("uid"), li.getString("RYID"), li.getString("nickname"), li.getString("identity"), li.getString("avatars"), "", li.getString("groupid"));
                        userList.add(contactsInfo);
                    }
                    mDatabaseManager.addContacts(userList);


                    JSONArray maingroup = jsondata.getJSONArray("maingroup");
                    // For each group in server order, its header goes in only when displayname is
                    // 1, followed by every contact whose groupid equals the group id. Example:
                    // groups A (displayname 1) and B (displayname 0), with u1 in B and u2 in A,
                    // give rows A, u2, u1, so u1 shows with no header. Contacts whose groupid
                    // matches no group are stored but not shown.
                    for (int i = 0; i < maingroup.size(); i++) {
                        JSONObject mg = maingroup.getJSONObject(i);
                        Map<String, String> groupMap = new HashMap<>();
                        groupMap.put("id", mg.getString("id"));
                        groupMap.put("groupname", mg.getString("groupname"));
                        if (mg.getInteger("displayname") == 1) {
                            mContacts.add(groupMap);
                        }
                        GroupInfos groupInfos = new GroupInfos(mg.getString("id"), mg.getString("groupname"), mg.getString("displayname"));
                        groupList.add(groupInfos);
                        for (int j = 0; j < userList.size(); j++) {
                            // Matching is by exact string equality, and the nested scan makes
                            // groups × users comparisons.
                            if (userList.get(j).getGroupid().equals(mg.getString("id"))) {
                                Map<String, String> contactsMap = new HashMap<>();
                                contactsMap.put("uid", userList.get(j).getUid());
                                contactsMap.put("avatars", userList.get(j).getAvatars());
                                contactsMap.put("identity", userList.get(j).getIdentity());
                                contactsMap.put("nickname", userList.get(j).getNickname());
                                contactsMap.put("groupid", userList.get(j).getGroupid());
                                mContacts.add(contactsMap);
                            }
                        }
                    }
                    // Groups are saved with displayname as a string, the same flag the database
                    // loader reads back as an int.
                    mDatabaseManager.addGroups(groupList);
                    mRefreshContacts.setRefreshing(false);
                    mContactsAdapter.notifyDataSetChanged();
                } else if (json.getInteger("errno") == NetConstants.TOKENOVERDUE) {
                    // The callback calls getContactslist again once a new token is fetched; the
                    // spinner is left running for that repeated request to stop.
                    RequestToken.getToken(getActivity(), new RequestToken.RequestDataAgain() {
                        @Override
                        public void requestDataAgain() {
                            getContactslist();
                        }
                    });
                } else if (json.getInteger("errno") == NetConstants.FAIL) {
                    mRefreshContacts.setRefreshing(false);
                    Toast.makeText(getActivity(), json.getString("tips"), Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a transport failure the list keeps its current rows.
                mRefreshContacts.setRefreshing(false);
                Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Sent as form fields: the stored token and the stored nickname as the search key.
                Map<String, String> params = new HashMap<>();
                params.put("af_token", UserPref.getAftoken());
                params.put("searchkey", UserPref.getNickname());
                return params;
            }
        };
        StudyChatApplication.getInstance().addToRequestQueue(stringRequest, TAG);
    }

    private void getDataFromDatabase(DatabaseManager databaseManager) {
        Cursor groupCursor;
        Cursor userCursor = null;
        // Rebuilds mContacts in the same shape as the network path: each group header, if
        // displayname is 1, followed by that group's contacts.
        if (mContacts != null) {
            mContacts.clear();
        }
        // The block runs if either table exists; a null cursor is treated as having no rows.
        if (databaseManager.tableIsExits("group_infos") || databaseManager.tableIsExits("user_infos")) {
            groupCursor = databaseManager.queryTable("group_infos");
            while (null != groupCursor && groupCursor.moveToNext()) {
                Map<String, String> groupMap = new HashMap<>();
                groupMap.put("groupname", groupCursor.getString(groupCursor.getColumnIndex("groupname")));
                groupMap.put("id", groupCursor.getString(groupCursor.getColumnIndex("groupid")));
                if (groupCursor.getInt(groupCursor.getColumnIndex("displayname")) == 1) {
                    mContacts.add(groupMap);
                }
                // quotes in the group id are doubled so the value stays inside the SQL literal
                userCursor = databaseManager.getOne("user_infos", " groupid = '" + String.valueOf(groupCursor.getString(groupCursor.getColumnIndex("groupid"))).replace("'", "''") + "' ");
                // One query per group fetches that group's contacts, and each such cursor is
                // closed before the next group is read.
                while (null != userCursor && userCursor.moveToNext()) {
                    Map<String, String> userMap = new HashMap<>();
                    userMap.put("avatars",userCursor.getString(userCursor.getColumnIndex("avatars")));
                    userMap.put("identity",userCursor.getString(userCursor.getColumnIndex("identity")));
                    userMap.put("nickname",userCursor.getString(userCursor.getColumnIndex("nickname")));
                    userMap.put("groupid",userCursor.getString(userCursor.getColumnIndex("groupid")));
                    userMap.put("uid",userCursor.getString(userCursor.getColumnIndex("uid")));
                    mContacts.add(userMap);
                }
                if (null != userCursor) {
                    userCursor.close();
                }
            }
            // Called once after all groups are read, so the list redraws a single time.
            mContactsAdapter.notifyDataSetChanged();
            if(null !=groupCursor) {
                groupCursor.close();
            }
        }
    }

    private void initView() {
        // Fills mLvConstacts and mRefreshContacts from mRootView through the generated binder.
        ButterKnife.bind(this, mRootView);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the two bound view fields when the view is torn down.
        ButterKnife.unbind(this);
    }

    @Override
    public void onRefresh() {
        // Only the server is queried again; the local tables are not reread on a pull.
        getContactslist();

    }

    public class ContactsAdapter extends BaseAdapter {

        /**
         * Same list object as the fragment's mContacts, not a copy, so its edits show after
         * notifyDataSetChanged.
         */
        private List<Map<String, String>> mDatas;


        public ContactsAdapter(List<Map<String, String>> contacts) {
            mDatas = contacts;

        }

        @Override
        public int getCount() {
            return mDatas.size();
        }

        @Override
        public Map<String, String> getItem(int position) {
            return mDatas.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, so ids are not stable across reloads.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each row is built for its own position: a recycled row may be of the other kind or
            // hold another contact.
            ViewHolder viewHolder = new ViewHolder();
            // A row is a contact when its map has a groupid key, a group header otherwise; both
            // loaders put groupid only in contact maps.
            if (mDatas.get(position).get("groupid") != null) {
                convertView = UIUtils.inflate(R.layout.list_item_contacts);
                viewHolder.mImg = (ImageView) convertView.findViewById(R.id.iv_contacts_list_img);
                viewHolder.mName = (TextView) convertView.findViewById(R.id.tv_contacts_list_name);
                viewHolder.mJob = (TextView) convertView.findViewById(R.id.tv_contacts_list_identity);
                Map<String, String> map = getItem(position);
                // An avatar is requested only when a URL is present; a failed load shows
                // default_man.
                if(!TextUtils.isEmpty(map.get("avatars"))){
                    Picasso.with(getActivity()).load(map.get("avatars")).error(R.drawable.default_man).into(viewHolder.mImg);
                }
                viewHolder.mName.setText(map.get("nickname"));
                viewHolder.mJob.setText(map.get("identity"));
            } else {
                convertView = UIUtils.inflate(R.layout.list_item_group_contacts);
                viewHolder.mGroupName = (TextView) convertView.findViewById(R.id.tv_contacts_group_name);
                Map<String, String> map = getItem(position);
                viewHolder.mGroupName.setText(map.get("groupname"));
            }
            convertView.setTag(viewHolder);


            return convertView;
        }

        /**
         * Contact rows set mImg, mName and mJob; header rows set only mGroupName.
         */
        public class ViewHolder {
            ImageView mImg;
            TextView mName;
            TextView mJob;
            TextView mGroupName;

        }
    }

}
