/*
 * Shows the signed-in user's profile from UserPref and opens the matching screen when a row is
 * tapped. The nickname, identity and introduction rows each start UserProfileEditItemActivity with
 * a key and the current value; the password row opens ChangePwdActivity, and the logout button
 * hands over to LoginActivity.reStart. The views are looked up once in onCreateView and filled in
 * onResume, so they must exist before onResume runs.
 */
package com.lorvitix.yiyou.main.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvitix.yiyou.R;
import com.lorvitix.yiyou.app.UserConstant;
import com.lorvitix.yiyou.login.LoginActivity;
import com.lorvitix.yiyou.main.ChangePwdActivity;
import com.lorvitix.yiyou.setting.activity.UserProfileEditItemActivity;
import com.lorvitix.yiyou.utils.UserPref;
import com.squareup.picasso.Picasso;

/**
 * 个人页面：头像、昵称、身份、个人简介，修改密码和退出登录。
 * 编辑页面把新值存入UserPref，所以每次onResume都重新读取。
 */
public class MeSettingFragment extends Fragment implements View.OnClickListener {

    private ImageView mIvAvatar;
    private TextView mTvNickname;
    private TextView mTvIdentity;
    private TextView mTvIntroduce;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_me_setting, container, false);
        mIvAvatar = (ImageView) view.findViewById(R.id.iv_me_avatar);
        mTvNickname = (TextView) view.findViewById(R.id.tv_me_nickname);
        mTvIdentity = (TextView) view.findViewById(R.id.tv_me_identity);
        mTvIntroduce = (TextView) view.findViewById(R.id.tv_me_introduce);
        // All five clickable views share this fragment as their listener; onClick tells them apart
        // by view id.
        view.findViewById(R.id.rl_me_nickname).setOnClickListener(this);
        view.findViewById(R.id.rl_me_identity).setOnClickListener(this);
        view.findViewById(R.id.rl_me_introduce).setOnClickListener(this);
        view.findViewById(R.id.rl_me_change_pwd).setOnClickListener(this);
        view.findViewById(R.id.btn_me_logout).setOnClickListener(this);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        mTvNickname.setText(UserPref.getNickname());
        mTvIdentity.setText(UserPref.getIdentity());
        mTvIntroduce.setText(UserPref.getDescription());
        // 没有头像地址时保留布局中的default_man
        if (!TextUtils.isEmpty(UserPref.getAvatars())) {
            // The placeholder shows while loading, and error keeps default_man if the URL can't be
            // loaded.
            Picasso.with(getActivity()).load(UserPref.getAvatars()).placeholder(R.drawable.default_man).error(R.drawable.default_man).into(mIvAvatar);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_me_nickname:
                // The current value is passed so the editor opens prefilled; the key tells it
                // which field is being edited.
                UserProfileEditItemActivity.startActivity(getActivity(), UserConstant.KEY_NICKNAME, UserPref.getNickname());
                break;
            case R.id.rl_me_identity:
                UserProfileEditItemActivity.startActivity(getActivity(), UserConstant.KEY_IDENTITY, UserPref.getIdentity());
                break;
            case R.id.rl_me_introduce:
                UserProfileEditItemActivity.startActivity(getActivity(), UserConstant.KEY_INTRODUCE, UserPref.getDescription());
                break;
            case R.id.rl_me_change_pwd:
                startActivity(new Intent(getActivity(), ChangePwdActivity.class));
                break;
            case R.id.btn_me_logout:
                // Logout runs straight from the tap, with no confirmation step here.
                LoginActivity.reStart(getActivity());
                break;
            // Any other id does nothing.
            default:
                break;
        }
    }
}
