/*
 * Lists worklog entries fetched page by page from the worklog endpoint, inserts a date header row
 * whenever the date changes, and opens an entry's detail screen on tap. onActivityCreated sets up
 * views, adapter and listeners. After that, onResume, pull-to-refresh and load-more all call
 * obtainMyWorklog, whose asynchronous response clears or extends mList, the list the adapter
 * displays. currentPage and isNone carry the paging state between those calls, and onStop cancels
 * requests queued under the class-name tag.
 */
package com.lorvitix.yiyou.worklog.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.lorvitix.yiyou.R;
import com.lorvitix.yiyou.app.NetConstants;
import com.lorvitix.yiyou.app.StudyChatApplication;
import com.lorvitix.yiyou.utils.LogUtils;
import com.lorvitix.yiyou.utils.UIUtils;
import com.lorvitix.yiyou.utils.UserPref;
import com.lorvitix.yiyou.view.RefreshLayout;
import com.lorvitix.yiyou.worklog.MyWorklogDetailActivity;
import com.lorvitix.yiyou.worklog.adapter.PersonWorklogAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PersonWorklogFragment extends Fragment {

    private final static String TAG = PersonWorklogFragment.class.getSimpleName();

    @Bind(R.id.lv_worklog)
    ListView mLvWorklog;
    @Bind(R.id.refresh_worklog)
    RefreshLayout mRefreshWorklog;
    private View mRootView;
    private PersonWorklogAdapter mAdapter;
    /**
     * Rows given to the adapter; each map holds "datecn" and "jsondata", the latter an entry
     * JSONObject or the string "null" for a header. It is assigned only in initData, then cleared
     * or appended to in place.
     */
    private List<Map<String, Object>> mList;
    /**
     * Page last requested, starting from 1; load-more pre-increments it and a failed load-more
     * rolls it back.
     */
    private int currentPage = 1;
    /**
     * Set once a page comes back empty, and stops load-more from sending; only refresh and
     * onResume clear it.
     */
    boolean isNone = false;

    @Nullable @Override public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = UIUtils.inflate(R.layout.fragment_myworklog);
        return mRootView;
    }

    /**
     * onCreateView has already set mRootView here; initView must come first because initData
     * attaches the adapter and listeners to the views it finds.
     */
    @Override public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        initData();
    }

    /**
     * Follows onActivityCreated, so mList and mAdapter exist; since it runs on every return,
     * including back from the detail screen, the list is rebuilt each time.
     */
    @Override public void onResume() {
        super.onResume();
        // 重新从第一页加载，分页状态同步重置
        currentPage = 1;
        isNone = false;
            obtainMyWorklog(true, 1);
    }

    private void initView() {
        mLvWorklog = (ListView) mRootView.findViewById(R.id.lv_worklog);
        mRefreshWorklog = (RefreshLayout) mRootView.findViewById(R.id.refresh_worklog);

    }

    private void initData() {
        mList = new ArrayList<>();
        mAdapter = new PersonWorklogAdapter(getActivity(), mList);
        mLvWorklog.setAdapter(mAdapter);
        mLvWorklog.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each row is a HashMap built in obtainMyWorklog. For an entry row, "jsondata"
                // holds its JSONObject, and that object's toString() is passed to the detail
                // screen. Header rows hold the string "null" under this key and open nothing.
                if(!mList.get(position).get("jsondata").equals("null")) {
                    String jsondata = mList.get(position).get("jsondata").toString();
                    Intent intent = new Intent(getActivity(), MyWorklogDetailActivity.class);
                    intent.putExtra("EXTRA_WORKLOG_DETAIL", jsondata);
                    startActivity(intent);
                }
            }
        });

        mRefreshWorklog.setOnLoadListener(new RefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                // Pre-incrementing asks for the next page. The request is asynchronous, so this
                // notifyDataSetChanged runs before new rows exist and the loading state is cleared
                // at once; onResponse notifies the adapter again when rows arrive.
                if(!isNone) {
                    obtainMyWorklog(false, ++currentPage);
                    mAdapter.notifyDataSetChanged();
                    mRefreshWorklog.setLoading(false);
                }
            }
        });

        //SwipeRefreshLayout的刷新事件
        mRefreshWorklog.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override public void onRefresh() {
                // Clearing isNone lets load-more work again after the end was reached;
                // setRefreshing(false) hides the spinner right away, before the response comes
                // back.
                currentPage = 1;
                isNone = false;
                obtainMyWorklog(true, currentPage);
                mAdapter.notifyDataSetChanged();
                mRefreshWorklog.setRefreshing(false);
            }
        });
    }

    /**
     * Queues one POST for the given page; pullDownToRfresh makes onResponse replace rather than
     * extend mList, and tells the error listener whether to roll back currentPage.
     */
    private void obtainMyWorklog(final boolean pullDownToRfresh, final int page) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, NetConstants.BASEPATH + NetConstants.WORKLOG, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LogUtils.d(TAG, response);
                JSONObject json = JSON.parseObject(response);
                // Any other errno is dropped silently: no rows change and no message appears.
                if(json.getInteger("errno") == NetConstants.SUCCESS) {

                    //下拉刷新时清空list
                    if(pullDownToRfresh){
                        // Clearing here, not when the refresh starts, keeps the old rows visible
                        // until the new page has arrived.
                        if(mList != null && !mList.isEmpty()) mList.clear();
                    }

                        if(json.getJSONArray("jsondata").size()>0){
                            int count = json.getJSONArray("jsondata").size();
                            // An entry gets a header row first unless its datecn equals the last
                            // row's, and the check includes rows from earlier pages, so a date
                            // continuing onto the next page gets no second header. Example: dates
                            // A, A, B on an empty list give header A, entry A, entry A, header B,
                            // entry B, five rows.
                            for(int i=0;i<count;i++){
                                if(mList.size()>0){
                                    if(mList.get(mList.size()-1).get("datecn").equals(json.getJSONArray("jsondata").getJSONObject(i).getString("datecn"))){
                                        Map<String, Object> map = new HashMap<String, Object>();
                                        map.put("datecn", json.getJSONArray("jsondata").getJSONObject(i).getString("datecn"));
                                        map.put("jsondata", json.getJSONArray("jsondata").getJSONObject(i));
                                        mList.add(map);
                                    }else{
                                        //填充头部
                                        Map<String, Object> map = new HashMap<String, Object>();
                                        map.put("datecn", json.getJSONArray("jsondata").getJSONObject(i).getString("datecn"));
                                        map.put("jsondata", "null");
                                        mList.add(map);
                                        //填充内容
                                        Map<String, Object> map1 = new HashMap<String, Object>();
                                        map1.put("datecn", json.getJSONArray("jsondata").getJSONObject(i).getString("datecn"));
                                        map1.put("jsondata", json.getJSONArray("jsondata").getJSONObject(i));
                                        mList.add(map1);
                                    }
                                }else{
                                    //填充头部
                                    Map<String, Object> map = new HashMap<String, Object>();
                                    map.put("datecn", json.getJSONArray("jsondata").getJSONObject(i).getString("datecn"));
                                    map.put("jsondata", "null");
                                    mList.add(map);
                                    //填充内容
                                    Map<String, Object> map1 = new HashMap<String, Object>();
                                    map1.put("datecn", json.getJSONArray("jsondata").getJSONObject(i).getString("datecn"));
                                    map1.put("jsondata", json.getJSONArray("jsondata").getJSONObject(i));
                                    mList.add(map1);
                                    LogUtils.d(TAG, mList.toString());
                                }
                            }
                        }else if(json.getJSONArray("jsondata").size()==0){
                            // Only an empty page ends paging, so after a short last page one more
                            // load-more request is needed to get here.
                            isNone = true;
                            Toast.makeText(getActivity(), "已到最后一页", Toast.LENGTH_SHORT).show();
                        }

                        // Also runs when the page is empty, so a refresh that returns nothing
                        // still shows the cleared list.
                        mAdapter.notifyDataSetChanged();
                    }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // 加载更多失败时退回页码，下次上拉重新请求这一页
                if (!pullDownToRfresh && currentPage == page) {
                    currentPage--;
                }
                Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_SHORT).show();
            }
        }){
            // Volley calls this to build the form body; both branches send the same page, with
            // fixed showtype and rest values and the token UserPref returns at that moment.
            @Override protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                if(pullDownToRfresh) {
                    params.put("page", page + "");
                }else {
                    params.put("page", page + "");

                }
                params.put("showtype", "1");
                params.put("rest", "get");
                params.put("af_token", UserPref.getAftoken());
                return params;
            }
        };
        StudyChatApplication.getInstance().addToRequestQueue(stringRequest, TAG);
    }

    @Override public void onDestroyView() {
        super.onDestroyView();
        // Sets the two view fields back to null through the binder's unbind once the view
        // hierarchy is gone.
        ButterKnife.unbind(this);
    }

    @Override public void onStop() {
        super.onStop();
        // Cancels pending requests when the fragment stops; onResume loads page 1 again on return.
        StudyChatApplication.getInstance().cancelRequest(TAG);
    }
}
