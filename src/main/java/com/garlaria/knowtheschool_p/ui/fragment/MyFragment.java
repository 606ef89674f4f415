/*
 * Builds the profile screen from values read through cookie.getShare(). The login type decides
 * whether the home-info row and its divider are shown, the name and account fill the text views,
 * and the user id is drawn as an 80 by 80 QR bitmap. onCreateView must inject the views and create
 * the Cookie before initView and initData run, because both read from them. onResume reloads the
 * avatar each time the fragment comes back, and onResume and onPause bracket the visit with
 * analytics start and end calls under one page name.
 */
package com.garlaria.knowtheschool_p.ui.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.garlaria.knowtheschool_p.R;
import com.garlaria.knowtheschool_p.ui.HomeInfoActivity;
import com.garlaria.knowtheschool_p.ui.PersonInfoActivity;
import com.garlaria.knowtheschool_p.ui.RoleActivity;
import com.garlaria.knowtheschool_p.ui.SettingActivity;
import com.garlaria.knowtheschool_p.ui.SuggesstionActivity;
import com.garlaria.knowtheschool_p.untils.Cookie;
import com.garlaria.knowtheschool_p.view.CircleImageView;
import com.umeng.analytics.MobclickAgent;

import java.util.Hashtable;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class MyFragment extends Fragment {

    @ViewInject(R.id.username)
    private TextView username;
    @ViewInject(R.id.user_type)
    private TextView user_type;
    @ViewInject(R.id.view_1)
    private View view_1;
    @ViewInject(R.id.v1)
    private View v1;
    @ViewInject(R.id.rel_home_info)
    private RelativeLayout rel_home_info;
    @ViewInject(R.id.head_lin)
    private LinearLayout head_lin;
    @ViewInject(R.id.get_hole)
    private RelativeLayout get_hole;
    @ViewInject(R.id.setting_lay)
    private RelativeLayout setting_lay;
    @ViewInject(R.id.user_head)
    private CircleImageView user_head;
    @ViewInject(R.id.user_account)
    private TextView user_account;
    @ViewInject(R.id.img_zxing)
    private ImageView img_zxing;
    @ViewInject(R.id.suggestion_rel)
    private RelativeLayout suggestion_rel;
    /**
     * Created in onCreateView; every other method reads stored user values through it, so none of
     * them may run before that.
     */
    private Cookie cookie=null;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_my, container, false);
        // Fills every @ViewInject field from the inflated layout; those fields stay null until
        // this call, so initView and initData must come after it.
        x.view().inject(this,view);
        cookie=new Cookie(getActivity());
        initView();
        initData();

        return view;
    }

    public void initView(){
        // A missing LogType reads as 0, which matches neither branch and falls through to the
        // warning dialog; 3 shows the home-info row and 1 hides it.
        if(cookie.getShare().getInt("LogType",0)==3){
            rel_home_info.setVisibility(View.VISIBLE);
            view_1.setVisibility(View.VISIBLE);
        }else if(cookie.getShare().getInt("LogType",0)==1){
            // GONE rather than INVISIBLE, so the hidden row and divider leave no empty gap in the
            // layout.
            rel_home_info.setVisibility(View.GONE);
            view_1.setVisibility(View.GONE);
        }else{
            //未知类型
            new SweetAlertDialog(getActivity(), 3)
                    .setTitleText("未知用户类型")
                    .setConfirmText("确定")
                    .show();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Read on every resume rather than once at creation, so the avatar shown is always the
        // currently stored one; an absent Head entry passes an empty string to the loader.
        String u_head=cookie.getShare().getString("Head","");
        ImageLoader.getInstance().displayImage(u_head,user_head);

        // Paired with onPageEnd in onPause under the same page name, so the analytics SDK can
        // match the start and end of the visit.
        MobclickAgent.onPageStart("MyFragment"); //统计页面
    }

    public void initData(){
        String u_username=cookie.getShare().getString("RealName","");
        String u_account=cookie.getShare().getString("Account","");
        username.setText(u_username);
        user_type.setText(u_username);
        user_account.setText("账号:"+u_account);
        // When no UserId is stored, the fallback text is encoded instead, so the QR image is still
        // drawn.
        createQRImage(cookie.getShare().getString("UserId","欢迎扫一扫"));
        // Each clickable row starts one activity from the host activity; the listeners are
        // attached once, when the view is created.
        head_lin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), PersonInfoActivity.class));
            }
        });
        setting_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), SettingActivity.class));
            }
        });
        rel_home_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), HomeInfoActivity.class));
            }
        });
        suggestion_rel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), SuggesstionActivity.class));
            }
        });
        get_hole.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), RoleActivity.class));
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);
    }

 /**
  * Encodes the text as an 80 by 80 QR code and shows it in img_zxing; null or empty input returns
  * early and leaves the image unchanged.
  */
 public void createQRImage(String url) {
        try {
            if (url == null || "".equals(url) || url.length() < 1) {
                return;
            }
            Hashtable<EncodeHintType, String> hst = new Hashtable<EncodeHintType, String>();
            // Without this hint, non-ASCII text would be encoded with the encoder's default
            // character set.
            hst.put(EncodeHintType.CHARACTER_SET, "utf-8"); //设置字符编码
            BitMatrix bitMatrix = new QRCodeWriter().encode(url,
                    BarcodeFormat.QR_CODE, 80, 80, hst);
            // Row-major buffer: module (x, y) goes to index y*80+x, so x=5, y=2 lands at 165.
            int[] pixels = new int[80 * 80];
            for (int y = 0; y < 80; y++) {
                for (int x = 0; x < 80; x++) {
                    if (bitMatrix.get(x, y)) {
                        // A set module becomes opaque black and a clear one opaque white; the top
                        // byte 0xff is full alpha in ARGB.
                        pixels[y * 80 + x] = 0xff000000;
                    } else {
                        pixels[y * 80 + x] = 0xffffffff;
                    }
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(80, 80,
                    Bitmap.Config.ARGB_8888);
            // A stride of 80 equals the width, so each buffer row maps to exactly one bitmap row.
            bitmap.setPixels(pixels, 0, 80, 0, 0, 80, 80);
            img_zxing.setImageBitmap(bitmap);
        } catch (WriterException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MyFragment"); //统计页面
    }
}
