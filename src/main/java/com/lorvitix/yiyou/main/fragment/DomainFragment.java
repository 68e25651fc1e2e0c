/*
 * Shows the home screen: a header with organization and user details, a top row of up to four app
 * shortcuts, a grid of the remaining apps and a horizontal strip of counters. onCreateView
 * inflates the layout and binds views, onActivityCreated wires layout managers, adapters and click
 * routing, and each onStart refills the header from stored preferences and fires three Volley
 * requests. The app-list reply fills mDomainInfos and copies its first four entries into
 * mPreInfos; PreAdapter shows those and DomainAdapter shows the rest by offsetting positions by
 * four. Every request is queued under TAG, which onStop passes to cancelRequest, and an
 * expired-token reply fetches a new token and then repeats the same request.
 */
package com.lorvitix.yiyou.main.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.lorvitix.yiyou.bean.ContentInfo;
import com.lorvitix.yiyou.bean.DomainInfo;
import com.lorvitix.yiyou.main.OrganizationDetailActivity;
import com.lorvitix.yiyou.main.WorklogActivity;
import com.lorvitix.yiyou.signin.SignInMainActivity;
import com.lorvitix.yiyou.utils.LogUtils;
import com.lorvitix.yiyou.utils.OrganizationPref;
import com.lorvitix.yiyou.utils.UIUtils;
import com.lorvitix.yiyou.utils.UserPref;
import com.lorvitix.yiyou.view.CircleImageView;
import com.lorvitix.yiyou.web.WebActivity;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 首页应用 Fragment 界面
 */
public class DomainFragment extends Fragment {

    /**
     * Tag under which every request of this fragment is queued, so onStop can cancel them as a
     * group.
     */
    private static final String TAG = DomainFragment.class.getSimpleName();
    private View mRootView;
    private LinearLayout mLlContainer;
    private RelativeLayout mRlContainer;
    private ArrayList<ImageView> mImageViews;
    private ImageView mIvRedPonit;


    private ArrayList<Integer> mResId;
    private RecyclerView mRecyclerView;
    private RecyclerView mRecyclerViewContent;
    private RecyclerView mRecyclerViewPre;
    private DomainAdapter mRecyclerAdapter;
    private ContentAdapter mRecyclerAdapterContent;
    private PreAdapter mRecyclerAdapterPre;
    @Bind(R.id.iv_org_logo)
    CircleImageView mIvOrgLogo;
    @Bind(R.id.tv_username)
    TextView mTvUsername;
    @Bind(R.id.tv_identity)
    TextView mTvIdentity;
    @Bind(R.id.tv_orgname)
    TextView mTvOrgname;
    @Bind(R.id.tv_find_org_detail)
    TextView mTvFindOrgDetail;
    ArrayList<ImageView> arrayList = new ArrayList<>();
    /**
     * Full app list in server order; DomainAdapter reads it directly from index four on, and
     * PreAdapter reads the copy of its head in mPreInfos.
     */
    ArrayList<DomainInfo> mDomainInfos = new ArrayList<>();
    /**
     * Counter items behind the horizontal strip, rebuilt on each successful counter reply.
     */
    ArrayList<ContentInfo> mContentInfos = new ArrayList<>();
    /**
     * Holds the first min(4, n) entries of mDomainInfos and is rebuilt together with it on each
     * successful app-list reply.
     */
    ArrayList<DomainInfo> mPreInfos = new ArrayList<>();
    private boolean isfirst = true;
    int distance;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initView looks up the three RecyclerViews by hand and ButterKnife.bind fills the @Bind
        // header fields; both need mRootView to be set first.
        mRootView = UIUtils.inflate(R.layout.fragment_domain);
        initView();
        ButterKnife.bind(this,mRootView);
        return mRootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Listener setup waits until here because it uses the RecyclerViews and mTvFindOrgDetail,
        // which exist only once onCreateView has run.
        super.onActivityCreated(savedInstanceState);
        initListener();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Data is reloaded on every start, not just once, so the header and lists pick up
        // preference or server changes made while the fragment was stopped.
        isfirst = true;
        initData();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Uses the same TAG the requests were queued under; a cancelled Volley request delivers no
        // response, so no callback touches the views after the fragment stops.
        StudyChatApplication.getInstance().cancelRequest(TAG);
    }

    /**
     * Must run after onCreateView, because every RecyclerView and the detail link it configures
     * are looked up there.
     */
    private void initListener() {
        mTvFindOrgDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 跳转到组织详情界面
                startActivity(new Intent(getActivity(), OrganizationDetailActivity.class));
            }
        });
        // Both app lists use four-column grids; the counter strip uses a horizontal linear layout
        // instead.
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(),4);
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        final GridLayoutManager gridLayoutManagerPre = new GridLayoutManager(getActivity(),4);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        mRecyclerView.setLayoutManager(gridLayoutManager);
        mRecyclerViewContent.setLayoutManager(linearLayoutManager);
        mRecyclerViewPre.setLayoutManager(gridLayoutManagerPre);
        mRecyclerAdapter = new DomainAdapter();
        mRecyclerAdapterContent = new ContentAdapter();
        mRecyclerAdapterPre = new PreAdapter();
        mRecyclerView.setAdapter(mRecyclerAdapter);
        mRecyclerViewPre.setAdapter(mRecyclerAdapterPre);
        mRecyclerViewContent.setAdapter(mRecyclerAdapterContent);
        // Routes an app tap by its key: the worklog and sign-in keys open native screens, and any
        // other key opens its ap_url in WebActivity, titled with the app name. A null item or key,
        // for instance from a view whose tag was never set, is ignored.
        mRecyclerAdapter.setOnItemClickListener(new OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, DomainInfo data) {
                if (data == null || data.getAppKey() == null) {
                    return;
                }
                if (data.getAppKey().equals("af_worklog")) {
                    // 跳转到工作日志界面
                    WorklogActivity.start(getActivity());
                }
                else if (data.getAppKey().equals("ap_sign")) {
                    // 跳转到签到界面
                    startActivity(new Intent(getActivity(), SignInMainActivity.class));
                }
                else {
                    Bundle bundle = new Bundle();
                    bundle.putString("ap_url", data.getAppUrl());
                    bundle.putString("ap_name", data.getAppName());
                    WebActivity.start(getActivity(), bundle);
                }
            }
        });
        // Counter taps open the item's url in WebActivity with its label as title; items with a
        // null or empty url do nothing.
        mRecyclerAdapterContent.setOnItemClickListener(new OnRecyclerViewItemClickListenerContent() {
            @Override
            public void onItemClick(View view, ContentInfo data) {
                if (data == null || TextUtils.isEmpty(data.getUrl())) {
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putString("ap_url", data.getUrl());
                bundle.putString("ap_name", data.getLabel());
                WebActivity.start(getActivity(), bundle);
            }
        });
        // Uses the same routing as the grid listener, so a shortcut in the top row behaves exactly
        // like that app would in the grid.
        mRecyclerAdapterPre.setOnItemClickListener(new OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, DomainInfo data) {
                if (data == null || data.getAppKey() == null) {
                    return;
                }
                if (data.getAppKey().equals("af_worklog")){
                    // 跳转到工作日志界面
                    WorklogActivity.start(getActivity());
                }
                else if (data.getAppKey().equals("ap_sign")) {
                    // 跳转到签到界面
                    startActivity(new Intent(getActivity(), SignInMainActivity.class));
                }
                else {
                    Bundle bundle = new Bundle();
                    bundle.putString("ap_url", data.getAppUrl());
                    bundle.putString("ap_name", data.getAppName());
                    WebActivity.start(getActivity(), bundle);
                }
            }
        });
    }

    /**
     * Fills the header from stored preferences, then starts the three network loads that fill the
     * lists.
     */
    private void initData() {
        // Header texts come from preferences rather than the network, so they show before any
        // reply arrives.
        mTvOrgname.setText(OrganizationPref.getOrgName());
        mTvUsername.setText(UserPref.getNickname());
        mTvIdentity.setText(UserPref.getIdentity());
        String logoUrl = OrganizationPref.getOrgLogo();
        // The logo is loaded only when a URL is stored, scaled by transformation to fit 80×80;
        // otherwise the view keeps whatever it already shows.
        if (!TextUtils.isEmpty(logoUrl)) {
            Picasso.with(getActivity()).load(logoUrl).transform(transformation).into(mIvOrgLogo);
        }
        // The three requests run independently; their replies may arrive in any order and each one
        // updates only its own list.
        downloadDomainList();
        downloadContent();
        requestDetail();
    }
    /**
     * Fetches the counter strip, replaces mContentInfos with one ContentInfo per jsondata element
     * built from its amount, label and url, and refreshes the strip.
     */
    public void downloadContent () {
        // 这个需要的是AFToken
        UserPref.getAftoken();
        // Here the token travels in the query string of a GET, whereas the app-list request sends
        // it as a POST form field.
        String urlget = NetConstants.BASEPATH + "?act=get_app_numbers&af_token="+UserPref.getAftoken();
        StringRequest stringRequestContent = new StringRequest(Request.Method.GET, urlget,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        JSONObject mainObject = JSON.parseObject(response);
                        LogUtils.d(TAG,response);
                        // Only three errno values are handled: success rebuilds the list, token
                        // expiry refreshes the token and calls this method again from the
                        // callback, and failure shows the server's tips text; any other value is
                        // ignored.
                        if (mainObject.getInteger("errno") == NetConstants.SUCCESS) {
                            JSONArray jsonArray = mainObject.getJSONArray("jsondata");
                            // The list is cleared before refilling so repeated starts do not
                            // append duplicate counters.
                            mContentInfos.clear();
                            for (int i = 0; i < jsonArray.size(); i++) {
                                JSONObject data = jsonArray.getJSONObject(i);
                                ContentInfo mContentInfo = new ContentInfo(data.getString("amount"), data.getString("label"), data.getString("url"));
                                mContentInfos.add(mContentInfo);
                            }
                            mRecyclerAdapterContent.notifyDataSetChanged();

                        } else if (mainObject.getInteger("errno") == NetConstants.TOKENOVERDUE) {
                            RequestToken.getToken(getActivity(), new RequestToken.RequestDataAgain() {
                                @Override
                                public void requestDataAgain() {
                                    downloadContent();
                                }
                            });
                        } else if (mainObject.getInteger("errno") == NetConstants.FAIL) {
                            Toast.makeText(getActivity(), mainObject.getString("tips"), Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
            // Transport failures here show a network error toast, unlike the other two requests,
            // whose error listeners do nothing.
            @Override
            public void onErrorResponse(VolleyError error) {
                // 请求失败
                Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_SHORT).show();
            }
        });
        // The request must be queued under TAG for the cancellation in onStop to reach it.
        StudyChatApplication.getInstance().addToRequestQueue(stringRequestContent,TAG);
    }
    /**
     * Fetches the app list by POST, splits it between the top row and the grid, and handles errno
     * the same way as the counter request.
     */
    private void downloadDomainList() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, NetConstants.BASEPATH + NetConstants.APPLICATIONPATH,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // 解析数据,把数据转成json
                        JSONObject mainObject = JSON.parseObject(response);
                        LogUtils.d(TAG,response);
                        if (mainObject.getInteger("errno") == NetConstants.SUCCESS) {
                            // Apps are read from jsondata.function, and each one becomes a
                            // DomainInfo built from ap_name, ap_key, ap_icon and ap_url.
                            JSONArray jsonArray = mainObject.getJSONObject("jsondata").getJSONArray("function");
                            // Both lists are cleared together so mPreInfos stays the head of
                            // mDomainInfos.
                            mDomainInfos.clear();
                            mPreInfos.clear();
                            for (int i = 0; i < jsonArray.size(); i++) {
                                JSONObject data = jsonArray.getJSONObject(i);
                                DomainInfo mDomainInfo = new DomainInfo(data.getString("ap_name"), data.getString("ap_key"), data.getString("ap_icon"),
                                        data.getString("ap_url"));
                                mDomainInfos.add(mDomainInfo);
                            }
                            // 前4个应用单独显示
                            if (mDomainInfos.size()>=4) {
                                for (int index=0;index<4;index++){
                                    mPreInfos.add(mDomainInfos.get(index));
                                }
                            }else {
                                mPreInfos.addAll(mDomainInfos);
                            }
                            // Both adapters are notified because both derive their item counts
                            // from the lists just rebuilt.
                            mRecyclerAdapter.notifyDataSetChanged();
                            mRecyclerAdapterPre.notifyDataSetChanged();
                            upDatePre4();

                        } else if (mainObject.getInteger("errno") == NetConstants.TOKENOVERDUE) {
                            RequestToken.getToken(getActivity(), new RequestToken.RequestDataAgain() {
                                @Override
                                public void requestDataAgain() {
                                    downloadDomainList();
                                }
                            });
                        } else if (mainObject.getInteger("errno") == NetConstants.FAIL) {
                            Toast.makeText(getActivity(), mainObject.getString("tips"), Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // 请求失败
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> params = new HashMap<String, String>();
                params.put("af_token", UserPref.getAftoken());
                return params;
            }
        };
        StudyChatApplication.getInstance().addToRequestQueue(stringRequest,TAG);
    }
    // 用于获取组织详情
    private void requestDetail() {
        // This request carries no token parameter, yet on a token-expiry reply it still refreshes
        // the token and retries itself.
        String urlget = NetConstants.BASEPATH + "?act=get_organization_details";
        StringRequest stringRequest = new StringRequest(Request.Method.GET, urlget,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        JSONObject mainObject = JSON.parseObject(response);
                        LogUtils.d(response);
                        if (mainObject.getInteger("errno") == NetConstants.SUCCESS) {
                            mainObject.getJSONObject("jsondata");
                        } else if (mainObject.getInteger("errno") == NetConstants.TOKENOVERDUE) {
                            RequestToken.getToken(getActivity(), new RequestToken.RequestDataAgain() {
                                @Override
                                public void requestDataAgain() {
                                    requestDetail();
                                }
                            });
                        } else if (mainObject.getInteger("errno") == NetConstants.FAIL) {
                            Toast.makeText(getActivity(), mainObject.getString("tips"), Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // 请求失败
            }
        });
        StudyChatApplication.getInstance().addToRequestQueue(stringRequest,TAG);
    }

    public void upDatePre4() {

    }

    /**
     * 定义item的点击事件
     */
    public interface OnRecyclerViewItemClickListenerContent {
        void onItemClick(View view, ContentInfo data);
    }

    /**
     * 定义item的点击事件
     */
    public interface OnRecyclerViewItemClickListener {
        /**
         * Receives the DomainInfo stored as the tapped view's tag, or null if that view was never
         * bound.
         */
        void onItemClick(View view, DomainInfo data);
    }

    /**
     * Grid adapter for the apps after the first four: adapter position p shows mDomainInfos entry
     * p+4, so position 0 is the fifth app.
     */
    public class DomainAdapter extends RecyclerView.Adapter<DomainAdapter.MyViewHolder> implements View.OnClickListener {

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = UIUtils.inflate(R.layout.list_item_domain);
            MyViewHolder myViewHolder = new MyViewHolder(view);
            // The adapter itself is each item view's click listener, and it identifies the tapped
            // app from the view tag set in onBindViewHolder.
            view.setOnClickListener(this);
            return myViewHolder;
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            // 跳过前4个已单独显示的应用
            if (mDomainInfos.get(position+4)!=null) {
                Picasso.with(getActivity()).load(mDomainInfos.get(position+4).getAppIcon()).into(holder.iv);
                holder.tv.setText(mDomainInfos.get(position+4).getAppName());
                // The tag is reset on every bind, so a recycled view always reports the app it
                // currently shows.
                holder.itemView.setTag(mDomainInfos.get(position+4));
            }
        }

        @Override
        public int getItemCount() {
            // The count is the list size minus four, floored at zero: ten apps give six grid
            // cells, and four or fewer give none.
            return mDomainInfos.size()-4>0?mDomainInfos.size()-4:0;
        }

        @Override
        public void onClick(View v) {
            // Taps that happen before a listener is set are ignored.
            if (mOnItemClickListener != null) {
                //注意这里使用getTag方法获取数据
                mOnItemClickListener.onItemClick(v, (DomainInfo) v.getTag());
            }
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {
            ImageView iv;
            TextView tv;

            public MyViewHolder(View itemView) {
                super(itemView);
                iv = (ImageView) itemView.findViewById(R.id.iv_list_item_domain);
                tv = (TextView) itemView.findViewById(R.id.tv_list_item_domain);
            }
        }

        private OnRecyclerViewItemClickListener mOnItemClickListener = null;

        public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
            this.mOnItemClickListener = listener;
        }


    }
    /**
     * Top-row adapter showing mPreInfos one to one, so it holds at most four items; clicks work as
     * in DomainAdapter.
     */
    public class PreAdapter extends RecyclerView.Adapter<PreAdapter.MyViewHolder> implements View.OnClickListener {

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = UIUtils.inflate(R.layout.list_item_domain);
            MyViewHolder myViewHolder = new MyViewHolder(view);
            view.setOnClickListener(this);
            return myViewHolder;
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            Picasso.with(getActivity()).load(mPreInfos.get(position).getAppIcon()).into(holder.iv);
            holder.tv.setText(mPreInfos.get(position).getAppName());
            holder.itemView.setTag(mPreInfos.get(position));
        }

        @Override
        public int getItemCount() {
            return mPreInfos.size();
        }

        @Override
        public void onClick(View v) {
            if (mOnItemClickListener != null) {
                //注意这里使用getTag方法获取数据
                mOnItemClickListener.onItemClick(v, (DomainInfo) v.getTag());
            }
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {
            ImageView iv;
            TextView tv;

            public MyViewHolder(View itemView) {
                super(itemView);
                iv = (ImageView) itemView.findViewById(R.id.iv_list_item_domain);
                tv = (TextView) itemView.findViewById(R.id.tv_list_item_domain);
            }
        }

        private OnRecyclerViewItemClickListener mOnItemClickListener = null;

        public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
            this.mOnItemClickListener = listener;
        }


    }
    public class ContentAdapter extends RecyclerView.Adapter<ContentAdapter.MyViewHolder> implements View.OnClickListener{

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = UIUtils.inflate(R.layout.list_item_domain_content);
            MyViewHolder myViewHolder = new MyViewHolder(view);
            view.setOnClickListener(this);
            return myViewHolder;
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            // Counters of five or more characters are drawn at 14sp and shorter ones at 18sp:
            // "12345" gets 14 and "987" gets 18.
            if (mContentInfos.get(position).getContent().length()>=5){
                holder.tvContent.setTextSize(14);
                holder.tvContent.setText(mContentInfos.get(position).getContent());
            }else{
                holder.tvContent.setTextSize(18);
                holder.tvContent.setText(mContentInfos.get(position).getContent());
            }
            holder.tvLabel.setText(mContentInfos.get(position).getLabel());
            // The tag carries the ContentInfo to onClick, which hands it to the listener for
            // routing.
            holder.itemView.setTag(mContentInfos.get(position));
        }

        @Override
        public int getItemCount() {
            return mContentInfos.size();
        }

        @Override
        public void onClick(View v) {
            if (mOnItemClickListener != null) {
                //注意这里使用getTag方法获取数据
                mOnItemClickListener.onItemClick(v, (ContentInfo) v.getTag());
            }
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {
            TextView tvContent;
            TextView tvLabel;

            public MyViewHolder(View itemView) {
                super(itemView);
                tvContent = (TextView) itemView.findViewById(R.id.tv_domain_content_content);
                tvLabel = (TextView) itemView.findViewById(R.id.tv_domain_content_label);
            }
        }

        private OnRecyclerViewItemClickListenerContent mOnItemClickListener = null;

        public void setOnItemClickListener(OnRecyclerViewItemClickListenerContent listener) {
            this.mOnItemClickListener = listener;
        }


    }
    /**
     * 加载本地图片的适配器
     *
     * @param <T>
     */
    private class AdPagerAdapter<T> extends PagerAdapter {
        /**
         * Elements are treated as drawable resource ids, since instantiateItem casts each one to
         * Integer.
         */
        ArrayList<T> mArrayList;

        public AdPagerAdapter(ArrayList<T> arrayList) {
            this.mArrayList = arrayList;
        }

        @Override
        public int getCount() {
            return mArrayList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the ImageView itself as the page key, so identity comparison
            // matches each page to its view.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(getActivity());
            imageView.setImageResource((Integer) mArrayList.get(position));
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the same view that instantiateItem added, keeping the container in step with
            // the pager's pages.
            container.removeView((View ) object);
        }
    }

    private void initView() {
        // These three views are looked up by hand rather than through @Bind, so ButterKnife.unbind
        // does not clear them.
        mRecyclerView = (RecyclerView) mRootView.findViewById(R.id.rv_domain);
        mRecyclerViewContent = (RecyclerView) mRootView.findViewById(R.id.rv_content);
        mRecyclerViewPre = (RecyclerView) mRootView.findViewById(R.id.rv_pre);
    }
    /*------------加载网络头像---------------*/
    /*
     请求网络加载头像图片，使用picasso，并对图片进行缩放变换
     */

    private Transformation transformation = new Transformation() {

        @Override
        public Bitmap transform(Bitmap source) {
            // Fits the bitmap inside an 80×80 box while keeping its aspect ratio; an image within
            // 80 on both sides keeps scale 1, so a 50×30 source stays 50×30.
            int targetWidth = 80;
            int targetHeight = 80;
            float scale = 1f;
            if (source.getHeight() > 80 || source.getWidth() > 80) {
                float widthScale = targetWidth / (float) source.getWidth();
                float heightScale = targetHeight / (float) source.getHeight();
                scale = Math.min(widthScale, heightScale);
            }
            float dx = Math.round((targetWidth - source.getWidth() * scale) * 0.5f);
            float dy = Math.round((targetHeight - source.getHeight() * scale) * 0.5f);

            double width_height = source.getWidth() / (double) source.getHeight();

            // The source is fitted into the box and keeps its shape: a 200×100 source gives
            // 80×40, a 100×200 source 40×80.
            targetWidth = Math.max(1, Math.round(source.getWidth() * scale));
            // max(1, …) keeps each side at least one pixel, which createScaledBitmap requires: a
            // 1000×5 source gets scale 0.08, and its height of 0.4 would otherwise round to 0.
            targetHeight = Math.max(1, Math.round(source.getHeight() * scale));

            Bitmap target = Bitmap.createScaledBitmap(source, targetWidth, targetHeight, false);
            // Picasso requires the input to be recycled when a different bitmap is returned;
            // createScaledBitmap can hand back the source itself when the size is unchanged, and
            // that one must not be recycled.
            if (target != source) {
                source.recycle();
            }
            return target;
        }

        @Override
        public String key() {
            // Picasso uses this string to tell transformed images apart in its cache, so it should
            // change if the scaling rule changes.
            return "trans";
        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The generated binder nulls the five bound header fields here, so the fragment keeps no
        // references into the destroyed view.
        ButterKnife.unbind(this);
    }
}
