/*
 * Lists stored contacts so the user can choose whom to send to, and returns the choice to the
 * caller. onCreate binds the views, creates the list, adapter and database manager, then fills the
 * list from the "user_infos" table. Rows whose RYID is among the ids passed in
 * "submit_select_contact" are flagged as checked. The adapter collects the chosen contacts in its
 * static myContactSelectList. The confirm button returns that list with result code 112, and
 * onStop clears it so the next opening starts empty.
 */
package com.lorvitix.yiyou.worklog;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lorvitix.yiyou.R;
import com.lorvitix.yiyou.sqlite.DatabaseManager;
import com.lorvitix.yiyou.worklog.adapter.ContactSelectAdapter;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 功能：发送给指定好友页面
 */
public class ContactSelectActivity extends Activity {

    @Bind(R.id.tv_back)
    TextView mTvBack;
    @Bind(R.id.tv_title)
    TextView mTvTitle;
    @Bind(R.id.iv_title_right)
    ImageView mIvTitleRight;
    @Bind(R.id.btn_title_right)
    TextView mBtnTitleRight;
    @Bind(R.id.ll_title_right)
    LinearLayout mLlTitleRight;
    @Bind(R.id.lv_constact_select)
    ListView mLvConstactSelect;
    /**
     * This same list instance is given to the adapter, so rows added in parseIntent appear after
     * notifyDataSetChanged.
     */
    public List<Map<String, String>> mContacts;
    private ContactSelectAdapter mAdapter;
    private final String USER_INFOS_TABLE = "user_infos";
    private DatabaseManager databaseManager;
    /**
     * Returned as the resultCode of setResult rather than as a request code, so the caller must
     * test this value.
     */
    private static final int CONTACT_SELECT_RESULT_CODE = 112;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_select);
        initView(); //初始化控件
        initData(); //初始化数据
        // Must come before parseIntent, which uses the list, the adapter and databaseManager
        // created here.
        initListener(); //初始化列表和数据库
        parseIntent(); //解析Intent
        PushAgent.getInstance(this).onAppStart(); //推送统计应用启动

    }

    /**
     * 统计数据
     */
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);       //统计时长
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    private void initView() {
        ButterKnife.bind(this);
        mTvTitle.setText("发送给指定好友");
        mBtnTitleRight.setVisibility(View.VISIBLE);

    }

    private void initData() {

    }

    private void initListener() {
        mContacts = new ArrayList<>();
        mAdapter = new ContactSelectAdapter(mContacts, this);
        mLvConstactSelect.setAdapter(mAdapter);
        databaseManager = new DatabaseManager(this);

    }

    private void parseIntent() {
        // The ids of contacts already chosen before this screen opened. They are compared with
        // each row's RYID below.
        ArrayList<String> selectedIds = getIntent().getStringArrayListExtra("submit_select_contact");
        if (databaseManager.tableIsExits(USER_INFOS_TABLE)) {
            Cursor cursor = databaseManager.queryTable(USER_INFOS_TABLE);
            // Each cursor row becomes a map with the keys "avatars", "nickname", "identity" and
            // "RYID".
            while (cursor != null && cursor.moveToNext()) {
                Map<String, String> selectMap = new HashMap<>();
                selectMap.put("avatars", cursor.getString(cursor.getColumnIndex("avatars")));
                selectMap.put("nickname", cursor.getString(cursor.getColumnIndex("nickname")));
                selectMap.put("identity", cursor.getString(cursor.getColumnIndex("identity")));
                selectMap.put("RYID", cursor.getString(cursor.getColumnIndex("RYID")));
                // Each selected id is compared with the row's RYID. A match puts "check" into the
                // map and a mismatch puts "uncheck". With an empty list, neither key is set.
                for (int i = 0; i < selectedIds.size(); i++) {
                    if (selectedIds.get(i).equals(cursor.getString(cursor.getColumnIndex("RYID")))) {
                        selectMap.put("check", "true");
                    } else {
                        selectMap.put("uncheck", "true");
                    }

                }
                mContacts.add(selectMap);
            }
            mAdapter.notifyDataSetChanged();
            if (cursor != null) {
                cursor.close();
            }

        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        databaseManager.closeDatabase(); //关闭数据库
        // myContactSelectList is static and outlives this activity, so it is emptied here.
        // Otherwise the choices would carry over into the next time the screen opens.
        if (!ContactSelectAdapter.myContactSelectList.isEmpty()) {
            ContactSelectAdapter.myContactSelectList.clear();
        }
    }

    /**
     * 监听事件
     */
    @OnClick({R.id.tv_back, R.id.btn_title_right})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.btn_title_right:
                Intent intent = new Intent();
                // The extra holds the adapter's shared static list as it is at the moment of the
                // tap. The list is cleared later, in onStop.
                intent.putExtra("appointed_contact", ContactSelectAdapter.myContactSelectList);
                setResult(CONTACT_SELECT_RESULT_CODE, intent);
                finish();
                break;
        }

    }
}
