/*
 * Lists the user's diary labels from the server and lets the user pick at most one. The pick is
 * returned to the caller with result code 115. A fetch runs on an OkHttp thread, stores the reply
 * in lables and posts to handler, which refills the list shared with LableAdapter. A "GetLabels"
 * broadcast, listened for between onCreate and onDestroy, triggers a refetch. The header shows the
 * add icon when nothing is selected and the finish text when one label is selected.
 */
package com.garlaria.knowtheschool_p.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.hyphenate.chatuidemo.ui.BaseActivity;
import com.garlaria.knowtheschool_p.R;
import com.garlaria.knowtheschool_p.entity.Lables;
import com.garlaria.knowtheschool_p.untils.Cookie;
import com.garlaria.knowtheschool_p.untils.MyMD5;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class LableActivity extends BaseActivity {

    private Cookie cookie;

    @ViewInject(R.id.img_add)
    private ImageView img_add;

    @ViewInject(R.id.img_back)
    private ImageView img_back;

    @ViewInject(R.id.tv_add)
    private TextView tv_add;

    @ViewInject(R.id.name)
    private TextView name;

    @ViewInject(R.id.lv_lables)
    private ListView lv_lables;

    /**
     * Shared with LableAdapter; it must only be changed in place on the main thread, followed by
     * notifyDataSetChanged.
     */
    private List<Lables.AppendDataBean> list=new ArrayList<>();
    private LableAdapter lableAdapter=null;

    /**
     * Index of the checked label, or -1 when none is checked; it is recomputed on every tap.
     */
    private int flag=-1;

    private Lables lables=null;
    Handler handler=new Handler(){
        @Override
        public void dispatchMessage(Message msg) {
            // Message 0 means the request failed or produced no object, and message 1 means lables
            // holds a parsed reply whose resultType of 0 marks success.
            super.dispatchMessage(msg);
            switch (msg.what){
                case 0:
                    CloseLodingDialog();
                    alertErrorDialog(getResources().getString(R.string.remind_to_user), LableActivity.this);
                    break;
                case 1:
                    CloseLodingDialog();
                    if (lables.getResultType()==0){
                        list.clear();
                        list.addAll(lables.getAppendData());
                        lableAdapter.notifyDataSetChanged();
                    }else {
                        alertWaring(lables.getMessage(), LableActivity.this);
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lable);
        x.view().inject(this);

        cookie=new Cookie(this);

        name.setText("标签");
        tv_add.setText("完成");
        img_add.setVisibility(View.VISIBLE);
        img_back.setVisibility(View.VISIBLE);

        // The receiver is unregistered in onDestroy.
        UpdataReceiverinit();

        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();

            }
        });

        showLodingDialog(this);
        // The adapter is created below, after this call. That still works because the reply is
        // handled on the main thread only after onCreate returns.
        GetLabels();

        img_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LableActivity.this,CreateLableActivity.class));
            }
        });

        lableAdapter=new LableAdapter(list,this);
        lv_lables.setAdapter(lableAdapter);

        lv_lables.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Single selection: tapping the checked row unchecks it, and tapping any other row
                // clears all rows and checks that one. With three rows and row 1 tapped, flag ends
                // as 1; tapping row 1 again leaves flag at -1.
                flag=-1;
                if (list.get(position).isCheck()){
                    list.get(position).setCheck(false);
                }else {
                    for (int i = 0; i < list.size(); i++) {
                        list.get(i).setCheck(false);
                    }
                    list.get(position).setCheck(true);
                }
                lableAdapter.notifyDataSetChanged();
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).isCheck()){
                        flag=i;
                    }
                }
                // The finish text appears only while flag is a valid index, which keeps the
                // list.get(flag) in its click handler in range.
                if (flag!=-1){
                    img_add.setVisibility(View.GONE);
                    tv_add.setVisibility(View.VISIBLE);
                }else {
                    img_add.setVisibility(View.VISIBLE);
                    tv_add.setVisibility(View.GONE);
                }
            }
        });

        tv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent();
                // Both values are turned into strings by concatenation and returned under result
                // code 115.
                intent.putExtra("l_id",""+list.get(flag).getId());
                intent.putExtra("l_info",""+list.get(flag).getInfos());
                setResult(115,intent);
                finish();
            }
        });
    }

    private void GetLabels() {
        long time = System.currentTimeMillis();
        OkHttpClient mOkHttpClient = new OkHttpClient();
        RequestBody formBody = null;
        FormEncodingBuilder builder = new FormEncodingBuilder();
        String uid=cookie.getShare().getString("UserId","");
        builder.add("uid",uid);
        builder.add("timestamp",""+time);
        // The token hashes uid plus the same timestamp sent above, using MD5Encode_User rather
        // than the MD5Encode used elsewhere.
        builder.add("tk", MyMD5.MD5Encode_User(uid+time));
        formBody = builder.build();

        Request request = new Request.Builder().url("http://api.school.example/V2.2/Diary/GetLabels").post(formBody).build();
        Call call =mOkHttpClient.newCall(request);
        Log.e("LoginActivity","errorhttp://api.school.example/V2.2/Diary/GetLabels?uid="+uid+"&timestamp="+time);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                    handler.sendEmptyMessage(0);
            }

            @Override
            public void onResponse(Response response) throws IOException {
                try {
                    lables = JSON.parseObject(response.body().string(), Lables.class);
                    // A body that parses to null is treated as a failure, so the handler never
                    // reads a null lables in case 1.
                    handler.sendEmptyMessage(lables != null ? 1 : 0);
                } catch (Exception e) {
                    handler.sendEmptyMessage(0);
                }
            }
        });
    }

    /**
     * Reads the activity's list directly; the field initializer is discarded because the
     * constructor replaces it with the shared instance.
     */
    private class LableAdapter extends BaseAdapter{

        private List<Lables.AppendDataBean> list=new ArrayList<>();
        private Context context;

        public LableAdapter(List<Lables.AppendDataBean> list, Context context) {
            this.list = list;
            this.context = context;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the item id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHoder mhoder;
            // Rows are recycled: a new row is inflated only when none is offered, and its view
            // lookups are cached in the tag.
            if (convertView==null){
                convertView= LayoutInflater.from(context).inflate(R.layout.item_lables_layout,null);
                mhoder=new ViewHoder();

                mhoder.tv_lable_name= (TextView) convertView.findViewById(R.id.tv_lable_name);
                mhoder.img_lable_check= (ImageView) convertView.findViewById(R.id.img_lable_check);

                convertView.setTag(mhoder);
            }else {
                mhoder= (ViewHoder) convertView.getTag();
            }
            mhoder.tv_lable_name.setText(list.get(position).getInfos());
            // Visibility is set in both branches because a recycled row may still show the
            // previous item's check mark.
            if (list.get(position).isCheck()){
                mhoder.img_lable_check.setVisibility(View.VISIBLE);
            }else {
                mhoder.img_lable_check.setVisibility(View.GONE);
            }
            return convertView;
        }
        private class ViewHoder{

            private TextView tv_lable_name;
            private ImageView img_lable_check;
        }
    }
    UpdataReceiver updataReceiver;
    @Override
    public void onDestroy() {
        super.onDestroy();

        // The null check covers teardown when UpdataReceiverinit has not run.
        if (updataReceiver!=null){
            unregisterReceiver(updataReceiver);
        }
    }

    private void UpdataReceiverinit() {
        updataReceiver = new UpdataReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("GetLabels");
        registerReceiver(updataReceiver, filter);
    }

    class UpdataReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {

            // Refetches the labels without showing a loading dialog.
            if (intent.getAction().equals("GetLabels")){
                GetLabels();
            }
        }
    }


}
