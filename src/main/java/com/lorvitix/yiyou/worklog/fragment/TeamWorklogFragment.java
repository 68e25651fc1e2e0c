/*
 * Shows the team's work log as a paged list grouped by date, with pull-down refresh and a
 * load-more callback from RefreshLayout. Both gestures, and every resume, go through
 * obtainTeamWorklog, which posts a page number with the user's token and, on a success code, turns
 * the returned array into flat rows in mList before notifying the adapter. A refresh or resume
 * clears mList and starts again at page 1, while load-more raises currentPage and appends.
 * currentPage and mList are shared between the listeners and the response callbacks. initView must
 * run before initData, which runs from onActivityCreated, before the first onResume load.
 */
package com.lorvitix.yiyou.worklog.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.lorvitix.yiyou.worklog.adapter.TeamWorklogAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TeamWorklogFragment extends Fragment {

    /**
     * Serves as both the log tag and the request tag, so onStop can cancel exactly the requests
     * that obtainTeamWorklog queued.
     */
    private static final String TAG = TeamWorklogFragment.class.getSimpleName();
    private View mRootView;
    @Bind(R.id.lv_worklog)
    ListView mLvWorklog;
    @Bind(R.id.refresh_worklog)
    RefreshLayout mRefreshWorklog;
    private TeamWorklogAdapter mAdapter;
    /**
     * Flat adapter rows: a header row holds datecn with the string "null" as jsondata, and each
     * entry row holds datecn plus the entry's JSONObject. Created once in initData, after which it
     * is only cleared or appended to.
     */
    private List<Map<String, Object>> mList;
    /**
     * 1-based number of the last page asked for; reset to 1 by refresh and resume, raised by each
     * load-more.
     */
    private int currentPage = 1;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout comes from UIUtils.inflate instead of the inflater argument; initView then
        // finds the list and refresh views inside mRootView.
        mRootView = UIUtils.inflate(R.layout.fragment_myworklog);
        return mRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Order matters: initData sets listeners on mRefreshWorklog and the adapter on mLvWorklog,
        // so both must already be found by initView.
        initView();
        initData();
    }


    @Override
    public void onResume() {
        super.onResume();
        // Each return to this screen reloads page 1 and, because the flag is true, replaces the
        // old rows.
        currentPage = 1;
        obtainTeamWorklog(true,1);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Passes the same tag used in addToRequestQueue, so pending work log requests are dropped
        // once the fragment is no longer visible.
        StudyChatApplication.getInstance().cancelRequest(TAG);
    }

    private void initView() {
        mLvWorklog = (ListView) mRootView.findViewById(R.id.lv_worklog);
        mRefreshWorklog = (RefreshLayout) mRootView.findViewById(R.id.refresh_worklog);
    }

    private void initData() {

        mList = new ArrayList<>();
        mAdapter = new TeamWorklogAdapter(this.getActivity(), mList);
        mRefreshWorklog.setOnLoadListener(new RefreshLayout.OnLoadListener() {
            @Override
            public void onLoad ()
            {
                // currentPage is raised before the request goes out; a failed load lowers it
                // again, so the next load asks for the same page.
                obtainTeamWorklog(false,++currentPage);
                // mList only changes inside onResponse, which notifies the adapter on its own; the
                // loading indicator is switched off right after the request is queued.
                mAdapter.notifyDataSetChanged();
                mRefreshWorklog.setLoading(false);
            }
        });

        //设置下拉刷新监听器
        mRefreshWorklog.setOnRefreshListener (new SwipeRefreshLayout.OnRefreshListener ()
        {
            @Override
            public void onRefresh() {
                // Resetting to 1 means the next load-more asks for page 2.
                currentPage = 1;
                obtainTeamWorklog(true,1);
                mAdapter.notifyDataSetChanged();
                mRefreshWorklog.setRefreshing(false);
            }
        });
        mLvWorklog.setAdapter(mAdapter);
    }

    /**
     * 获取团队工作日志
     */
    private void obtainTeamWorklog(final boolean pullDownToRfresh, final int page){
        // Builds a POST to the work log path; the form fields come from getParams below, and the
        // two listeners handle the reply or a network error.
        StringRequest req = new StringRequest(Request.Method.POST,NetConstants.BASEPATH+ NetConstants.WORKLOG,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        LogUtils.d(response);
                        JSONObject json = JSON.parseObject(response);
                        // Only the success code is acted on; any other errno leaves mList and the
                        // screen as they were.
                        if (json.getInteger("errno")==NetConstants.SUCCESS){
                            if (pullDownToRfresh){
                                // A refresh empties the rows first, so page 1 replaces the old
                                // list instead of being appended after it.
                                if (mList!=null&&!mList.isEmpty()){
                                    mList.clear();
                                }
                            }
                            if(json.getJSONArray("jsondata").size()>0){

                                    int count = json.getJSONArray("jsondata").size();
                                    for (int i = 0; i<count;i++){
                                        // Groups entries by date: a header row is added only when
                                        // an entry's datecn differs from the last row's. E.g.
                                        // datecn values A, A, B give header A, A, A, header B, B,
                                        // that is five rows.
                                        if (mList.size()>0){
                                            // The last row can come from an earlier page, so a
                                            // page that continues the same date adds no second
                                            // header for it.
                                            if (mList.get(mList.size()-1).get("datecn").equals(json.getJSONArray("jsondata").getJSONObject(i).getString("datecn"))){
                                                Map<String, Object> map = new HashMap<String, Object>();
                                                map.put("datecn",json.getJSONArray("jsondata").getJSONObject(i).getString("datecn"));
                                                map.put("jsondata", json.getJSONArray("jsondata").getJSONObject(i));
                                                mList.add(map);
                                            }else {
                                                Map<String, Object> map0 = new HashMap<String, Object>();
                                                map0.put("datecn",json.getJSONArray("jsondata").getJSONObject(i).getString("datecn"));
                                                // The string "null" marks this row as a date header
                                                // with no entry behind it.
                                                map0.put("jsondata","null");
                                                mList.add(map0);
                                                Map<String, Object> map = new HashMap<String, Object>();
                                                map.put("datecn",json.getJSONArray("jsondata").getJSONObject(i).getString("datecn"));
                                                map.put("jsondata", json.getJSONArray("jsondata").getJSONObject(i));
                                                mList.add(map);
                                            }
                                        }else {
                                            Map<String, Object> map0 = new HashMap<String, Object>();
                                            map0.put("datecn",json.getJSONArray("jsondata").getJSONObject(i).getString("datecn"));
                                            map0.put("jsondata","null");
                                            mList.add(map0);
                                            Map<String, Object> map = new HashMap<String, Object>();
                                            map.put("datecn",json.getJSONArray("jsondata").getJSONObject(i).getString("datecn"));
                                            map.put("jsondata", json.getJSONArray("jsondata").getJSONObject(i));
                                            mList.add(map);
                                            LogUtils.d(TAG,mList.toString());
                                        }
                            }

                            }


                            LogUtils.d(TAG, mList.toString());
                            // Runs for every successful reply, including an empty page, so a
                            // cleared list is redrawn too.
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // 加载更多失败时退回页码，下次上拉重新请求这一页
                if (!pullDownToRfresh && currentPage == page){
                    // E.g. loads for pages 2 and 3 are in flight and page 2 fails: currentPage is
                    // already 3, so it is left alone.
                    currentPage--;
                }
                Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_SHORT).show();
            }
        }){
            @Override
            protected Map<String,String> getParams()
                    throws AuthFailureError {
                Map<String,String> params= new HashMap<String, String>();
                // Both branches send the page as text, e.g. 3 becomes "3".
                if (pullDownToRfresh){
                    params.put("page", ""+page);
                }else {
                    params.put("page", ""+page);
                }
                params.put("showtype", "2");
                params.put("rest", "get");
                // The token is read when the request's form fields are built.
                params.put("af_token", UserPref.getAftoken());
                return params;
            }
        };
        // Tagging with TAG ties this request to the cancel call in onStop.
        StudyChatApplication.getInstance().addToRequestQueue(req,TAG);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the bound view fields through the generated binder.
        ButterKnife.unbind(this);
    }
}
