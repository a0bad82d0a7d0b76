/*
 * Personal-page fragment showing the avatar, nickname, a points line, the app version and four
 * menu rows. onResume reads the locally stored UserInfo; a positive user id counts as logged in
 * and loads the avatar, while any other id shows the default avatar and texts. The menu rows go
 * through a private startActivity overload, which sends users who are not logged in to the login
 * screen. The avatar comes from GlobalCache.HEAD_IMAGE_BITMAP when it is set; otherwise its URL is
 * fetched from the server and loaded with ImageLoader, whose callbacks fill that shared cache.
 */
package com.belnetor.jiexing.business.person.view;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnetor.jiexing.R;
import com.belnetor.jiexing.business.Login.CJActivityLogin;
import com.belnetor.jiexing.business.Login.model.UserInfo;
import com.belnetor.jiexing.business.person.viewmanager.CJViewManagerDeposit;
import com.belnetor.jiexing.business.person.viewmanager.CJViewManagerMemberInfo;
import com.belnetor.jiexing.global.base.BaseFragment;
import com.belnetor.jiexing.global.base.GlobalApplication;
import com.belnetor.jiexing.global.model.GlobalCache;
import com.belnetor.jiexing.mapview.viewmanager.CJViewControllerActivity;
import com.belnetor.jiexing.util.DirectoryHelp;
import com.makeramen.roundedimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class CJViewPersonalFragment extends BaseFragment {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    public static final String TAG = "CJViewPersonalFragment";
    /**
     * Fallback version text, replaced by the installed package's versionName when the lookup
     * succeeds.
     */
    String versionName = "V1.0.0";

    private RoundedImageView avatorImageView;
    private TextView nickNameText;
    private RelativeLayout ry_order_record;
    private TextView carbonIntegral;
    private TextView appVersionText;
    private ImageLoader imageLoader;
    String imageurl;

    /**
     * Set in onResume from the user id and read by startActivity to decide whether a menu row
     * needs the login screen first.
     */
    private boolean isLogin;
    private OnFragmentInteractionListener mListener;

    public CJViewPersonalFragment() {
    }

    /**
     * Returns a new fragment with an empty argument bundle.
     */
    public static CJViewPersonalFragment newInstance() {
        CJViewPersonalFragment fragment = new CJViewPersonalFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
        }
        // Shared ImageLoader taken from the application instance and used only for the avatar.
        imageLoader = GlobalApplication.getInstance().imageLoader;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_cjvview_personal,
                container,
                false);
        avatorImageView = (RoundedImageView) view.findViewById(R.id.member_avator);
        nickNameText = (TextView) view.findViewById(R.id.member_nickname);
        carbonIntegral = (TextView) view.findViewById(R.id.carbon_integral);
        appVersionText = (TextView) view.findViewById(R.id.app_version);
        ry_order_record = (RelativeLayout) view.findViewById(R.id.ry_order_record);
        RelativeLayout ry_deposit_record = (RelativeLayout) view.findViewById(R.id.ry_deposit_record);
        RelativeLayout memberInfo = (RelativeLayout) view.findViewById(R.id.memberCenter);
        RelativeLayout securitySetting = (RelativeLayout) view.findViewById(R.id.ry_security_setting);

        ry_order_record.setOnClickListener(this);
        ry_deposit_record.setOnClickListener(this);
        memberInfo.setOnClickListener(this);
        securitySetting.setOnClickListener(this);

        try {
            // Reads the installed versionName; the display adds a "V", so "1.2.0" is shown as
            // "V1.2.0".
            versionName = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        appVersionText.setText("V" + versionName);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        UserInfo userInfo = userinfo();
        // An id above zero means logged in. Zero or a negative id shows the default avatar, the
        // logged-out text and an empty points line.
        if (userInfo.getUserId() > 0) {
            isLogin = true;
            addHeadImage();
            nickNameText.setText(userInfo.getNickName());
            // The points line is fixed text and is not read from userInfo.
            carbonIntegral.setText("碳积分：1000");
        } else {
            isLogin = false;
            avatorImageView.setImageResource(R.drawable.touxiang);//默认头像
            nickNameText.setText(R.string.LOGIN_UNLOGIN);
            carbonIntegral.setText("");
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.memberCenter:
                // All four rows pass checkLogin as true, so each one needs a logged-in user.
                startActivity(CJActivityPersonCenter.class, true);
                break;
            case R.id.ry_order_record:
                startActivity(CJViewOrderRecordTypeActivity.class, true);
                break;
            case R.id.ry_deposit_record:
                startActivity(CJActivityDepositRecord.class, true);
                break;
            case R.id.ry_security_setting:
                startActivity(CJActivitySecuritySetting.class, true);
                break;
            default:
                break;
        }
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * Overload that wraps the platform startActivity. When checkLogin is true and the user is not
     * logged in, it swaps the target for the login screen. The host activity is cast to
     * CJViewControllerActivity, so any other host throws ClassCastException.
     */
    private void startActivity(Class<?> cls, boolean checkLogin) {
        CJViewControllerActivity activity = (CJViewControllerActivity) getActivity();

        if (checkLogin) {
            if (isLogin) {
                startActivity(new Intent(activity, cls));
            } else {
                startActivity(new Intent(activity, CJActivityLogin.class));
            }
        } else {
            startActivity(new Intent(activity, cls));
        }
    }

    /**
     * 加载当前头像
     */
    private void addHeadImage() {
        // A cached bitmap is reused on every resume; the network fetch happens only while the
        // cache is null.
        if (GlobalCache.HEAD_IMAGE_BITMAP != null) {
            avatorImageView.setImageBitmap(GlobalCache.HEAD_IMAGE_BITMAP);
        } else {
            getUserHeadImage();
        }
    }


    /**
     * Decodes the image file at the given local path; BitmapFactory returns null if the file can't
     * be decoded.
     */
    public static Bitmap getLoacalBitmap(String url) {
        return BitmapFactory.decodeFile(url);                          //从本地路径取图片
    }

    /**
     * 获取本地保存的用户信息
     */
    private UserInfo userinfo() {
        return UserInfo.getUserInfo(getActivity());
    }

    /**
     * 从服务器拉取头像路径
     */
    private void getUserHeadImage() {
        // Asks the server for the avatar path; the success callback receives it as returnData.
        CJViewManagerMemberInfo memberInfo = new CJViewManagerMemberInfo();
        memberInfo.getUserHeadImage(getActivity(), new CJViewManagerDeposit.SUCCESS() {
            @Override
            public void SUCCESS(final Object returnData) {
                // The answer may come after the fragment has left its activity.
                if (getActivity() == null) {
                    // Returning here drops the result and leaves the shared cache unchanged.
                    return;
                }
                // 网络请求后,修改界面
                Handler handler = new Handler(getActivity().getMainLooper());
                // Posting to the main looper with zero delay makes the image load start on the UI
                // thread.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The string form of returnData goes through DirectoryHelp.setHttpUrl and
                        // is then loaded into the avatar view with the user-avatar display
                        // options.
                        imageLoader.displayImage(
                                DirectoryHelp.setHttpUrl(returnData.toString()), avatorImageView,
                                DirectoryHelp.optionsUserAvatar,
                                new SimpleImageLoadingListener() {
                                    @Override
                                    public void onLoadingStarted(String imageUri, View view) {
                                        super.onLoadingStarted(imageUri, view);
                                        //头像提前设为默认头像
                                        avatorImageView
                                                .setImageResource(R.drawable.touxiang);//默认头像
                                        // The cache is set to the default image as soon as loading
                                        // starts. A resume before loading ends then shows the
                                        // default image and starts no second fetch.
                                        GlobalCache.HEAD_IMAGE_BITMAP = BitmapFactory
                                                .decodeResource(getResources(), R.drawable.touxiang);
                                    }

                                    @Override
                                    public void onLoadingFailed(String imageUri, View view,
                                                                FailReason failReason) {
                                        // On failure the cache keeps the default image, so later
                                        // resumes show it and do not retry the fetch.
                                        super.onLoadingFailed(imageUri, view, failReason);
                                        //头像请求失败,设置为默认头像
                                        GlobalCache.HEAD_IMAGE_BITMAP = BitmapFactory
                                                .decodeResource(getResources(),
                                                        R.drawable.touxiang);
                                    }

                                    @Override
                                    public void onLoadingComplete(String imageUri, View view,
                                                                  Bitmap loadedImage) {
                                        // The downloaded bitmap replaces the default in the shared
                                        // cache, and later resumes show it through addHeadImage.
                                        super.onLoadingComplete(imageUri, view, loadedImage);
                                        //网络头像加载完成后，将头像图片缓存到缓存区
                                        GlobalCache.HEAD_IMAGE_BITMAP = loadedImage;
                                    }
                                });
                    }
                }, 0);
            }
        });
    }
}
