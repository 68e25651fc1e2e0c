/*
 * Runs the app's main screen: a bottom bar of four tabs, where selecting a tab replaces the
 * fragment in one container and restyles the title bar, plus a title-bar popup that opens the
 * add-friend, scan and select-friends screens. onCreate must bind views first, then connect to
 * RongIM with the stored token, then attach listeners and show the domain tab, because every later
 * step reads the bound fields. RongIM calls getUserInfo for user details: the signed-in user is
 * built from local preferences, while any other id starts an asynchronous POST whose reply goes
 * into RongIM's cache instead of being returned. Umeng analytics is told of each resume and pause.
 */
package com.lorvitix.yiyou.main;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.lorvitix.yiyou.R;
import com.lorvitix.yiyou.app.NetConstants;
import com.lorvitix.yiyou.app.StudyChatApplication;
import com.lorvitix.yiyou.chat.AddFriendsPreActivity;
import com.lorvitix.yiyou.chat.ScanCaptureActivity;
import com.lorvitix.yiyou.main.fragment.ContactsFragment;
import com.lorvitix.yiyou.main.fragment.DomainFragment;
import com.lorvitix.yiyou.main.fragment.MeSettingFragment;
import com.lorvitix.yiyou.sqlite.DatabaseManager;
import com.lorvitix.yiyou.utils.LogUtils;
import com.lorvitix.yiyou.utils.NetworkUtils;
import com.lorvitix.yiyou.utils.PrefUtils;
import com.lorvitix.yiyou.utils.UIUtils;
import com.lorvitix.yiyou.utils.UserPref;
import com.lorvitix.yiyou.view.HHPopWindow;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import io.rong.imkit.RongIM;
import io.rong.imkit.fragment.ConversationListFragment;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * Main screen: four bottom tabs swap fragments into R.id.container. It also serves as RongIM's
 * user-info provider: it registers itself when it is created, whichever tab is shown first, and
 * again each time the message tab is selected.
 */
public class MainActivity extends FragmentActivity implements RongIM.UserInfoProvider {

    /**
     * Used both as the log tag and as the tag that the user-info requests are queued under.
     */
    private static final String TAG = MainActivity.class.getSimpleName();
    @Bind(R.id.tv_back) TextView mTvBack;
    @Bind(R.id.tv_title) TextView mTvTitle;
    @Bind(R.id.iv_title_right) ImageView mIvTitleRight;
    @Bind(R.id.btn_title_right) TextView mTvTitleRight;
    @Bind(R.id.ll_title_right) LinearLayout mLlTitleRight;
    @Bind(R.id.iv_message) ImageView mIvMessage;
    @Bind(R.id.tv_message) TextView mTvMessage;
    @Bind(R.id.ll_message) LinearLayout mLlMessage;
    @Bind(R.id.iv_contacts) ImageView mIvContacts;
    @Bind(R.id.tv_contacts) TextView mTvContacts;
    @Bind(R.id.ll_contacts) LinearLayout mLlContacts;
    @Bind(R.id.iv_domain) ImageView mIvDomain;
    @Bind(R.id.tv_domain) TextView mTvDomain;
    @Bind(R.id.ll_domain) LinearLayout mLlDomain;
    @Bind(R.id.iv_personal) ImageView mIvPersonal;
    @Bind(R.id.tv_personal) TextView mTvPersonal;
    @Bind(R.id.ll_personal) LinearLayout mLlPersonal;
    @Bind(R.id.ll_main_bottom_tab) LinearLayout mLlMainBottomTab;
    @Bind(R.id.container) FrameLayout mContainer;
    @Bind(R.id.main_activity_topbar) RelativeLayout mTitleBar;
    @Bind(R.id.view_line) View mViewLine;
    /**
     * These three fragments are created again on every selection of their tab, so nothing carries
     * over from one visit to the next.
     */
    private ContactsFragment contactsFragment;
    private MeSettingFragment setFragment;
    private DomainFragment domainFragment;
    private HHPopWindow mHhPopWindow;
    /**
     * Read from preferences in loginRongIM and kept so the connect callbacks can log it.
     */
    private String mToken;

    /**
     * Built once in initView and reused by every selection of the message tab, unlike the other
     * three fragments.
     */
    private Fragment mConversationList;
    /**
     * Checked by initConversationList; while it is null, a new list fragment is built.
     */
    private Fragment mConversationListFragment = null;
    private DatabaseManager databaseManager;

    /**
     * Order matters: initView binds the fields that initData, initListener and selectMainTab all
     * use, and initListener must follow binding so its listener replaces the one ButterKnife set
     * on the title-bar icon. Index 2 makes the domain tab the first one shown.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        initView();
        initData();
        initListener();

        selectMainTab(2);

        // Reports an app start to the push service each time this activity is created.
        PushAgent pushAgent = PushAgent.getInstance(this);
        pushAgent.onAppStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the call in onPause so analytics can measure how long this screen is in
        // front.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * mHhPopWindow is created in initView, which runs earlier in onCreate, so it is set by the
     * time this listener can fire; the icon itself is the popup's anchor.
     */
    private void initListener() {
        mIvTitleRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mHhPopWindow.showPopupWindow(mIvTitleRight);
            }
        });
    }

    private void initData() {

        databaseManager = new DatabaseManager(MainActivity.this);
        loginRongIM();
        // Chats started from any tab show the names and avatars that getUserInfo supplies.
        RongIM.setUserInfoProvider(this, true);

    }

    /**
     * 连接融云服务器
     */
    private void loginRongIM() {
        mToken = PrefUtils.getUserToken();
        // The connection result is only logged: a wrong token or an error leaves the screen
        // running, and nothing here retries.
        RongIM.connect(mToken, new RongIMClient.ConnectCallback() {
            @Override
            public void onTokenIncorrect() {
                LogUtils.d(TAG, "--*******onTokenIncorrect********  " + mToken);
            }

            @Override
            public void onSuccess(String userid) {
                LogUtils.d(TAG, "--****onSuccess*****" + userid);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                LogUtils.d(TAG, "--*******onError*******" + errorCode);
            }
        });
    }

    /**
     * 底部选中按钮处理
     *
     * @param indexTab index
     */
    private void selectMainTab(int indexTab) {

        // resetTab first puts every tab back to its unselected icon and grey text and hides the
        // title bar, line and right icon, so each case below only switches on what its own tab
        // needs.
        resetTab();
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();

        switch (indexTab) {
            case 0://消息
                mViewLine.setVisibility(View.VISIBLE);
                mTitleBar.setVisibility(View.VISIBLE);
                mTvTitle.setText("消息");
                mIvMessage.setImageResource(R.drawable.tab_message_pressed);
                mTvMessage.setTextColor(UIUtils.getColor(R.color.color_main_bottom_tab_pressed_89C897));
                // replace removes whatever fragment the container held and adds the shared
                // conversation list.
                transaction.replace(R.id.container, mConversationList);
                // getUserInfo, registered when this screen is created, is registered again on
                // every selection.
                RongIM.setUserInfoProvider(this, true);
                break;
            case 1://通讯录
                mViewLine.setVisibility(View.VISIBLE);
                mTitleBar.setVisibility(View.VISIBLE);
                mTvTitle.setText(R.string.contacts);
                // Only the contacts tab shows the right-hand icon that opens the add popup.
                mIvTitleRight.setVisibility(View.VISIBLE);
                mIvContacts.setImageResource(R.drawable.tab_contacts_pressed);
                mTvContacts.setTextColor(UIUtils.getColor(R.color.color_main_bottom_tab_pressed_89C897));
                contactsFragment = new ContactsFragment();
                transaction.replace(R.id.container, contactsFragment);
                break;
            case 2://域动态
                mTvTitle.setText("");
                // The domain tab shows no title bar, and the divider line also stays hidden as
                // resetTab left it.
                mTitleBar.setVisibility(View.GONE);
                mIvDomain.setImageResource(R.drawable.tab_domain_pressed);
                mTvDomain.setTextColor(UIUtils.getColor(R.color.color_main_bottom_tab_pressed_89C897));
                domainFragment = new DomainFragment();
                transaction.replace(R.id.container, domainFragment);
                break;
            case 3://个人设置
                // Unlike tabs 0 and 1, this case does not make the title bar visible, so it stays
                // as resetTab set it.
                mTvTitle.setText(R.string.personal_title);
                mIvPersonal.setImageResource(R.drawable.tab_personal_pressed);
                mTvPersonal.setTextColor(UIUtils.getColor(R.color.color_main_bottom_tab_pressed_89C897));
                setFragment = new MeSettingFragment();
                transaction.replace(R.id.container, setFragment);
                break;
            // Any other index only resets the tabs and commits an empty transaction.
            default:
                break;
        }
        // INVISIBLE rather than GONE, so the back button keeps its space in the layout.
        mTvBack.setVisibility(View.INVISIBLE);
        // The transaction is not added to the back stack, so the back key leaves the activity
        // instead of returning to the previous tab.
        transaction.commit();
    }

    private void initView() {

        // Must run before any bound field is read; it also attaches the debounced click listeners
        // that forward clicks to onClick.
        ButterKnife.bind(this);

        //pop菜单初始化
        mHhPopWindow = new HHPopWindow(MainActivity.this, R.layout.hh_popupwindow_add, new HHPopWindow.OnItemClickListener() {
            @Override
            public void onClick(int index) {
                // Indexes 0, 1 and 2 open the add-friend, scan and select-friends screens; any
                // other index does nothing.
                switch (index) {
                    case 0:
                        startActivity(new Intent(MainActivity.this, AddFriendsPreActivity.class));
                        break;

                    case 1:
                        startActivity(new Intent(MainActivity.this, ScanCaptureActivity.class));
                        break;

                    case 2:
                        startActivity(new Intent(MainActivity.this, SelectFriendsActivity.class));
                        break;

                    default:
                        break;
                }
            }
        });

        //会话列表初始化
        mConversationList = initConversationList();

    }


    /**
     * Receives the seven clicks bound by ButterKnife. iv_title_right and btn_title_right fall
     * through to default, and iv_title_right's clicks never arrive here because initListener
     * replaced its listener.
     */
    @OnClick({R.id.tv_back, R.id.ll_message, R.id.ll_contacts, R.id.ll_domain, R.id.iv_title_right, R.id.btn_title_right, R.id.ll_personal})
    public void onClick(View view) {
        switch (view.getId()) {
            //左上方返回按钮
            case R.id.tv_back:
                // Back closes the whole main screen, not a single tab.
                finish();
                break;
            case R.id.ll_message:
                selectMainTab(0);
                break;
            case R.id.ll_contacts:
                selectMainTab(1);
                break;
            case R.id.ll_domain:
                selectMainTab(2);
                break;
            case R.id.ll_personal:
                selectMainTab(3);
                break;
            default:
                break;
        }
    }

    /**
     * Restores the unselected look of all four tabs. It leaves mTvTitle and mTvBack alone, and
     * selectMainTab sets those afterwards.
     */
    private void resetTab() {

        mViewLine.setVisibility(View.GONE);
        mTitleBar.setVisibility(View.GONE);
        mIvMessage.setImageResource(R.drawable.tab_message_normal);
        mIvContacts.setImageResource(R.drawable.tab_contacts_normal);
        mIvDomain.setImageResource(R.drawable.tab_domain_normal);
        mIvPersonal.setImageResource(R.drawable.tab_personal_normal);
        mTvMessage.setTextColor(UIUtils.getColor(R.color.color_grey_999999));
        mTvContacts.setTextColor(UIUtils.getColor(R.color.color_grey_999999));
        mTvDomain.setTextColor(UIUtils.getColor(R.color.color_grey_999999));
        mTvPersonal.setTextColor(UIUtils.getColor(R.color.color_grey_999999));
        mIvTitleRight.setVisibility(View.GONE);
    }


    /**
     * Returns the stored fragment if there is one; otherwise it returns a new
     * ConversationListFragment whose URI sets how each conversation type is shown.
     */
    private Fragment initConversationList() {
        if (mConversationListFragment == null) {
            ConversationListFragment listFragment = ConversationListFragment.getInstance();

            Uri uri;
            uri = Uri.parse("rong://" + getApplicationInfo().packageName).buildUpon()
                    .appendPath("conversationlist")
                    .appendQueryParameter(Conversation.ConversationType.PRIVATE.getName(), "false") //设置私聊会话非聚合显示
                    .appendQueryParameter(Conversation.ConversationType.DISCUSSION.getName(), "false")//设置讨论组会话非聚合显示
                    .appendQueryParameter(Conversation.ConversationType.GROUP.getName(), "false")//设置群组会话非聚合显示
                    .appendQueryParameter(Conversation.ConversationType.PUBLIC_SERVICE.getName(), "false")//设置公共服务号类型
                    .appendQueryParameter(Conversation.ConversationType.APP_PUBLIC_SERVICE.getName(), "false")
                    .appendQueryParameter(Conversation.ConversationType.SYSTEM.getName(), "true")//设置系统会话聚合显示
                    .build();
            listFragment.setUri(uri);
            return listFragment;
        } else {
            return mConversationListFragment;
        }
    }

    /**
     * Overwritten by every getUserInfo call, so it holds only the most recent id asked for.
     */
    private String currentUid;

    /**
     * 会话列表界面
     *
     * @param userId 目标 Id
     * @return 根据 id 返回 UserInfo
     */
    @Override
    public UserInfo getUserInfo(String userId) {
        currentUid = userId;

        if (!NetworkUtils.isNetAvailable(this)) {
            return null;
        } else {
            // A match with the stored account uses the local nickname and avatar URI, with no
            // network call.
            if (currentUid.equals(PrefUtils.getUserAccount())) {
                return new UserInfo(PrefUtils.getUserAccount(), UserPref.getNickname(), Uri.parse(UserPref.getAvatars()));
            } else {
                // 请求在异步中完成，需保存本次请求的 id
                final String requestUid = currentUid;
                String url = NetConstants.BASEPATH + NetConstants.CONTACTSONE;

                StringRequest request = new StringRequest(Request.Method.POST, url,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                JSONObject json = JSONObject.parseObject(response);

                                // On success, the nickname and avatar from jsondata are cached
                                // under the id that was asked for, not under currentUid, which
                                // later calls may have changed by then.
                                if (json.getInteger("errno") == NetConstants.SUCCESS) {
                                    JSONObject jsondata = json.getJSONObject("jsondata");

                                    RongIM.getInstance().refreshUserInfoCache(new UserInfo(
                                            requestUid,
                                            jsondata.getString("nickname"),
                                            Uri.parse(jsondata.getString("avatars"))));

                                } else {
                                    // A token-expired reply is skipped without a message; any
                                    // other error code shows the server's tips text.
                                    if (json.getInteger("errno") != NetConstants.TOKENOVERDUE) {
                                        Toast.makeText(MainActivity.this, json.getString("tips"), Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // Transport failures show a generic network-error toast and leave the
                        // cache unchanged.
                        Toast.makeText(MainActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                    }
                }) {
                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        HashMap<String, String> params = new HashMap<String, String>();
                        // Sent as the form parameters of the POST.
                        params.put("af_token", UserPref.getAftoken());
                        // Only the characters after the first 16 are sent: for a 20-character id,
                        // that is the last 4. An id shorter than 16 characters makes substring
                        // throw.
                        params.put("cuid", requestUid.substring(16));
                        return params;
                    }
                };

                // Queued under TAG on the application's shared request queue.
                StudyChatApplication.getInstance().addToRequestQueue(request, TAG);
                // Null tells RongIM that no info is available yet; the answer arrives later
                // through refreshUserInfoCache.
                return null;
            }

        }
    }

}
