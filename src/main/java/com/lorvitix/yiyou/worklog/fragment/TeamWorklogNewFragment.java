/*
 * Shows the team's work log as a paged list grouped by date, refreshed by a swipe gesture and
 * extended when scrolling stops at the last row. Refresh, resume and scroll loads all call
 * obtainTeamWorklog, which posts a page number with the user's token; a success reply is flattened
 * into header and entry rows in mList, an expired token is renewed and the same request repeated,
 * and a failure code shows the server's tips text. currentPage, isNone and mList are shared by the
 * listeners and the response callbacks. Tapping an entry row opens the detail screen with that
 * entry's JSON, while header rows ignore taps.
 */
package com.lorvitix.yiyou.worklog.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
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
import com.lorvitix.yiyou.app.RequestToken;
import com.lorvitix.yiyou.app.StudyChatApplication;
import com.lorvitix.yiyou.utils.LogUtils;
import com.lorvitix.yiyou.utils.UIUtils;
import com.lorvitix.yiyou.utils.UserPref;
import com.lorvitix.yiyou.worklog.TeamWorklogDetailActivity;
import com.lorvitix.yiyou.worklog.adapter.TeamWorklogAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TeamWorklogNewFragment extends Fragment {

    /**
     * Used as the log tag and as the request tag that onStop cancels by.
     */
    private static final String TAG = TeamWorklogNewFragment.class.getSimpleName();
    private View mRootView;
    @Bind(R.id.lv_worklog)
    ListView mLvWorklog;
    @Bind(R.id.refresh_worklog)
    SwipeRefreshLayout mRefreshWorklog;
    private TeamWorklogAdapter mAdapter;
    /**
     * Flat adapter rows: a header row holds datecn with the string "null" as jsondata, an entry
     * row holds datecn and the entry's JSONObject. Created once in initData and afterwards only
     * cleared or appended to.
     */
    private List<Map<String, Object>> mList;
    /**
     * 1-based number of the last page asked for; set to 1 by refresh and resume, raised by each
     * scroll load.
     */
    private int currentPage = 1;
    /**
     * Set once a successful reply brings an empty page. Scroll loads stay blocked until
     * a refresh or resume clears it.
     */
    boolean isNone = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates through UIUtils rather than the inflater argument; initView then looks up the
        // child views in mRootView.
        mRootView = UIUtils.inflate(R.layout.fragment_myworklog);
        return mRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView must come first, since initData sets the click, scroll and refresh listeners on
        // the views it finds.
        initView();
        initData();
    }


    @Override
    public void onResume() {
        super.onResume();
        // Every resume starts over at page 1, clears the rows once the reply arrives, and allows
        // scroll loads again.
        currentPage = 1;
        isNone = false;
        obtainTeamWorklog(true, 1);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Same tag as in addToRequestQueue, so the work log requests still pending are cancelled
        // when the fragment stops.
        StudyChatApplication.getInstance().cancelRequest(TAG);
    }

    private void initView() {
        mLvWorklog = (ListView) mRootView.findViewById(R.id.lv_worklog);
        mRefreshWorklog = (SwipeRefreshLayout) mRootView.findViewById(R.id.refresh_worklog);
    }

    private void initData() {

        mList = new ArrayList<>();
        mAdapter = new TeamWorklogAdapter(this.getActivity(), mList);
        mLvWorklog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Header rows, whose jsondata is the string "null", and any position outside mList
                // do nothing; only entry rows open the detail screen.
                if (position < 0 || position >= mList.size() || mList.get(position).get("jsondata").equals("null")) {

                } else {
                    // toString turns the fastjson JSONObject into JSON text for the extra.
                    String jsondata = mList.get(position).get("jsondata").toString();
                    Intent intent = new Intent(getActivity(), TeamWorklogDetailActivity.class);
                    // TeamWorklogDetailActivity reads this extra by the key EXTRA_WORKLOG_DETAIL.
                    intent.putExtra("EXTRA_WORKLOG_DETAIL", jsondata);
                    startActivity(intent);
                }
            }
        });
        mLvWorklog.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        // Loads only when scrolling comes to rest with the last row in view, e.g.
                        // getCount 12 and last visible position 11.
                        if (view.getLastVisiblePosition() == view.getCount() - 1) {
                            // After an empty page, further scrolling to the bottom sends no
                            // request and currentPage stays as it is.
                            if (!isNone) {
                                obtainTeamWorklog(false, ++currentPage);
                                // mList changes only in onResponse, which notifies the adapter
                                // itself.
                                mAdapter.notifyDataSetChanged();
                            }
                        }
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        mRefreshWorklog.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting both fields lets the next scroll load ask for page 2 even if the end
                // had been reached.
                currentPage =1;
                isNone = false;
                obtainTeamWorklog(true, 1);
                mAdapter.notifyDataSetChanged();
                // The spinner is stopped right after the request is queued.
                mRefreshWorklog.setRefreshing(false);
            }
        });

        mLvWorklog.setAdapter(mAdapter);
    }

    /**
     * 获取团队工作日志
     */
    private void obtainTeamWorklog(final boolean pullDownToRfresh, final int page) {
        // Builds a POST to the work log path; the form fields come from getParams below, and the
        // two listeners handle the reply or a network error.
        StringRequest req = new StringRequest(Request.Method.POST, NetConstants.BASEPATH + NetConstants.WORKLOG,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        LogUtils.d(response);
                        JSONObject json = JSON.parseObject(response);
                        if (json.getInteger("errno") == NetConstants.SUCCESS) {
                            // A refresh clears the old rows before appending, so page 1 replaces
                            // the list instead of stacking on it.
                            if (pullDownToRfresh) {
                                if (mList != null && !mList.isEmpty()) {
                                    mList.clear();
                                }
                            }
                            if (json.getJSONArray("jsondata").size() > 0) {

                                int count = json.getJSONArray("jsondata").size();
                                for (int i = 0; i < count; i++) {
                                    // Groups by date: a header row is added only when an entry's
                                    // datecn differs from the last row's. E.g. datecn values A, A,
                                    // B give header A, A, A, header B, B, five rows in all.
                                    if (mList.size() > 0) {
                                        // The last row may come from the previous page, so a page
                                        // that continues the same date adds no extra header.
                                        if (mList.get(mList.size() - 1).get("datecn").equals(json.getJSONArray("jsondata").getJSONObject(i).getString("datecn"))) {
                                            Map<String, Object> map = new HashMap<String, Object>();
                                            map.put("datecn", json.getJSONArray("jsondata").getJSONObject(i).getString("datecn"));
                                            map.put("jsondata", json.getJSONArray("jsondata").getJSONObject(i));
                                            mList.add(map);
                                        } else {
                                            Map<String, Object> map0 = new HashMap<String, Object>();
                                            map0.put("datecn", json.getJSONArray("jsondata").getJSONObject(i).getString("datecn"));
                                            // The string "null" marks a header row; the click
                                            // listener skips rows that hold it.
                                            map0.put("jsondata", "null");
                                            mList.add(map0);
                                            Map<String, Object> map = new HashMap<String, Object>();
                                            map.put("datecn", json.getJSONArray("jsondata").getJSONObject(i).getString("datecn"));
                                            map.put("jsondata", json.getJSONArray("jsondata").getJSONObject(i));
                                            mList.add(map);
                                        }
                                    } else {
                                        Map<String, Object> map0 = new HashMap<String, Object>();
                                        map0.put("datecn", json.getJSONArray("jsondata").getJSONObject(i).getString("datecn"));
                                        map0.put("jsondata", "null");
                                        mList.add(map0);
                                        Map<String, Object> map = new HashMap<String, Object>();
                                        map.put("datecn", json.getJSONArray("jsondata").getJSONObject(i).getString("datecn"));
                                        map.put("jsondata", json.getJSONArray("jsondata").getJSONObject(i));
                                        mList.add(map);
                                        LogUtils.d(TAG, mList.toString());
                                    }
                                }

                            } else if (json.getJSONArray("jsondata").size() == 0) {
                                // currentPage keeps the empty page's number, so after the end a
                                // refresh or resume is the only way to load again.
                                isNone = true;
                                Toast.makeText(getActivity(), "已到最后一页", Toast.LENGTH_SHORT).show();
                            }


                            LogUtils.d(TAG, mList.toString());
                            // Also runs for an empty page, so a refresh that comes back empty
                            // still redraws the cleared list.
                            mAdapter.notifyDataSetChanged();
                        } else if (json.getInteger("errno") == NetConstants.TOKENOVERDUE) {
                            // errno 3005 asks RequestToken for a new token, then repeats the same
                            // request: a refresh clears mList again, a load-more appends that page.
                            RequestToken.getToken(getActivity(), new RequestToken.RequestDataAgain() {
                                @Override
                                public void requestDataAgain() {
                                    obtainTeamWorklog(pullDownToRfresh, page);
                                }
                            });

                        } else if (json.getInteger("errno") == NetConstants.FAIL) {

                            // On a failure code the server's own tips text is shown, and mList is
                            // left unchanged.
                            Toast.makeText(getActivity(), json.getString("tips"), Toast.LENGTH_SHORT).show();

                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // 加载更多失败时退回页码，下次滚动到底部重新请求这一页
                if (!pullDownToRfresh && currentPage == page) {
                    // E.g. loads for pages 2 and 3 are pending and page 2 fails: currentPage is
                    // already 3, so it is kept.
                    currentPage--;
                }
                Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams()
                    throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                // Both branches send the page as text, e.g. 3 becomes "3".
                if (pullDownToRfresh) {
                    params.put("page", "" + page);
                } else {
                    params.put("page", "" + page);
                }
                params.put("showtype", "2");
                params.put("rest", "get");
                // The token is read when the form fields are built, so a request repeated after
                // token renewal carries whatever UserPref returns at that point.
                params.put("af_token", UserPref.getAftoken());
                return params;
            }
        };
        // Queued under TAG so the cancel call in onStop reaches it.
        StudyChatApplication.getInstance().addToRequestQueue(req, TAG);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the bound view fields through TeamWorklogNewFragment$$ViewBinder.
        ButterKnife.unbind(this);
    }
}
