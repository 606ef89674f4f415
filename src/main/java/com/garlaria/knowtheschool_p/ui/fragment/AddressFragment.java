/*
 * Sets up a message tab whose views xUtils injects and whose click handlers it binds by view id.
 * Two rows open the system message and phone record screens. The header image opens an address
 * book chosen by the login type stored in shared preferences. onCreateView must run before any
 * click, because it injects the views and creates the Cookie that btnClick reads.
 */
package com.garlaria.knowtheschool_p.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.garlaria.knowtheschool_p.R;
import com.garlaria.knowtheschool_p.ui.P_AddressActivity;
import com.garlaria.knowtheschool_p.ui.PhoneRecordActivity;
import com.garlaria.knowtheschool_p.ui.SystemMessageActivity;
import com.garlaria.knowtheschool_p.ui.T_AddressActivity;
import com.garlaria.knowtheschool_p.untils.Cookie;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class AddressFragment extends  Fragment {

    @ViewInject(R.id.img_add)
    private ImageView img_add;

    @ViewInject(R.id.name)
    private TextView name;

    private Cookie cookie;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_address,container,false);
        // Injection must come before the img_add and name calls below, or those fields are still
        // null; it also binds the @Event handlers.
        x.view().inject(this,view);
        // Kept in a field so btnClick can read LogType from its shared preferences.
        cookie = new Cookie(getActivity());
        // The header image is also the button handled by btnClick.
        img_add.setVisibility(View.VISIBLE);
        img_add.setBackgroundResource(R.drawable.img_news_five);
        name.setText("消息");
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


    }

    @Event(value = R.id.rel_click_01_for_main)
    private void rel_click_01_for_main(View view){

    }

    @Event(value = R.id.rel_click_02_for_main)
    private void rel_click_02_for_main(View view){
        startActivity(new Intent(getActivity(),SystemMessageActivity.class));
    }

    @Event(value = R.id.rel_click_03_for_main)
    private void rel_click_03_for_main(View view){
        startActivity(new Intent(getActivity(),PhoneRecordActivity.class));
    }

    @Event(value = R.id.img_add)
    private void btnClick(View view){
        // choose the address book by the logged-in user type
        if(cookie.getShare().getInt("LogType", 0)==3){
            // LogType 3 opens P_AddressActivity.
            startActivity(new Intent(getActivity(),P_AddressActivity.class));
        }else if(cookie.getShare().getInt("LogType", 0)==1){
            startActivity(new Intent(getActivity(),T_AddressActivity.class));
        }else{
            // Any other value, including the default 0 when no LogType is stored, only shows a
            // warning and starts no screen.
            new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                    .setTitleText("未知用户类型")
                    .show();
        }
    }
}
