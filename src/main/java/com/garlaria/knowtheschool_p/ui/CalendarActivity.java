/*
 * Shows a month calendar of attendance records and lists the records of a tapped day. On create
 * and on each month change, getTime posts the year, month, uid, timestamp and an MD5 token
 * asynchronously, and the OkHttp callbacks hand the parsed result to myhandler on the main thread.
 * myhandler stores the month's day entries in mytime, and a day tap filters mytime by day number
 * into mInfoList. When started with isTeacherSearch, a check-in button calls UserLogin for the
 * given cid, and on success the current month is fetched again.
 */
package com.garlaria.knowtheschool_p.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.alibaba.fastjson.JSON;
import com.hyphenate.chatuidemo.ui.BaseActivity;
import com.garlaria.knowtheschool_p.R;
import com.garlaria.knowtheschool_p.adapter.MyListViewAdapter;
import com.garlaria.knowtheschool_p.base_entity.Base_Entity;
import com.garlaria.knowtheschool_p.base_entity.Time_Base;
import com.garlaria.knowtheschool_p.entity.Mytime;
import com.garlaria.knowtheschool_p.entity.MytimeInfoList;
import com.garlaria.knowtheschool_p.untils.Cookie;
import com.garlaria.knowtheschool_p.untils.MyMD5;
import com.garlaria.knowtheschool_p.untils.NetWorkUtil;
import com.garlaria.knowtheschool_p.view.CalendarView;
import com.garlaria.knowtheschool_p.view.MyListView;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class CalendarActivity extends BaseActivity {


    /**
     * Rebuilt on every tap of a day that has records; it always wraps the same mInfoList instance.
     */
    MyListViewAdapter adapter;
    @ViewInject(R.id.tv_back)
    private TextView tv_back;

    @ViewInject(R.id.tv_add)
    private TextView tv_add;
    @ViewInject(R.id.name)
    private TextView name;
    @ViewInject(R.id.mlv_1)
    private MyListView mlv_1;
    @ViewInject(R.id.ll_all)
    private LinearLayout ll_all;
    @ViewInject(R.id.rl_bottom)
    private RelativeLayout rl_bottom;

    private TextView calendarCenter;
    private ImageButton calendarLeft;
    private ImageButton calendarRight;
    private CalendarView calendar;
    private SimpleDateFormat format;
    private String year;
    private String month;
    private String day;
    private ArrayList<Date> downDate_list;

    String DateString_list = "";
    String DateString_list2 = "";
    String DateString_list3 = "";

    Boolean isSelectAll = true;
    Boolean isSelectAllData = true;


    private String UserId= "0";


    private Boolean isTime = false;

    boolean isTeacherSearch = false;
    /**
     * Taken from the "cid" extra only in teacher mode, defaulting to 0. It is sent as cid when
     * querying logs and as UserId when checking in.
     */
    int mCid = 0;



    private Cookie mCookie = null;

    /**
     * Holds the last successfully fetched month. It is replaced in handler case 1 and may be null
     * if the response carried no data, which is why the day tap checks for null.
     */
    List<Mytime> mytime = null;

    /**
     * Shared buffer for the selected day's records; it is cleared and refilled on each tap.
     */
    private List<MytimeInfoList> mInfoList = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calendar);
        x.view().inject(this);
        mCookie = new Cookie(this);
        mytime = new ArrayList<>();
        mInfoList = new ArrayList<>();
        format = new SimpleDateFormat("yyyy-MM-dd");
        calendar = (CalendarView) this.findViewById(R.id.calendar);
        // Teacher mode reveals the check-in button; otherwise it stays hidden.
        isTeacherSearch = this.getIntent().getBooleanExtra("isTeacherSearch",false);
        if (isTeacherSearch){
            mCid = this.getIntent().getIntExtra("cid",0);
            tv_add.setVisibility(View.VISIBLE);
            tv_add.setText("今日签到");
        }else {
            tv_add.setVisibility(View.GONE);
        }

        name.setText("考勤记录");
        tv_back.setVisibility(View.VISIBLE);
        tv_back.setText("广场");
        // Only one date can be selected, so downDate is the single tapped day.
        calendar.setSelectMore(false);//不能选择多个值


        calendarLeft = (ImageButton) this.findViewById(R.id.calendarLeft);
        calendarCenter = (TextView) this.findViewById(R.id.calendarCenter);
        calendarRight = (ImageButton) this.findViewById(R.id.calendarRight);


        // getYearAndmonth yields "year-month", so ya[0] is the year and ya[1] the month. A numeric
        // month below 10 gets a "0" prefixed, so month 3 shows as year.03.
        String[] ya = calendar.getYearAndmonth().split("-");

        calendarCenter.setText(ya[0] + "." + ya[1]);
        if (Integer.parseInt(ya[1])<10){
            calendarCenter.setText(ya[0] + "." + "0" + ya[1]);
        }

        // Without a network no request is made, and the calendar shows no records.
        if (NetWorkUtil.isNetworkAvailable(this)) {

            showLodingDialog(this);
            getTime(ya[0], ya[1]);
        }

        calendarLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 点击上个月， 渲染上月日历
                String[] ya = calendar.clickLeftMonth().split("-");

                calendarCenter.setText(ya[0] + "." + ya[1]);
                if (Integer.parseInt(ya[1])<10){
                    calendarCenter.setText(ya[0] + "." + "0" + ya[1]);
                }


                if (NetWorkUtil.isNetworkAvailable(CalendarActivity.this)) {
                    showLodingDialog(CalendarActivity.this);
                    getTime(ya[0], ya[1]);
                }


            }
        });

        calendarRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 点击下个月， 渲染下月日历
                String[] ya = calendar.clickRightMonth().split("-");

                calendarCenter.setText(ya[0] + "." + ya[1]);
                if (Integer.parseInt(ya[1])<10){
                    calendarCenter.setText(ya[0] + "." + "0" + ya[1]);
                }

                // Unlike the left button, this path requests without checking the network first.
                showLodingDialog(CalendarActivity.this);
                getTime(ya[0], ya[1]);

            }
        });

        calendar.setOnItemClickListener(new CalendarView.OnItemClickListener() {
            @Override
            public void OnItemClick(Date selectedStartDate, Date selectedEndDate, Date downDate) {
                // The date is formatted as yyyy-MM-dd and split. The day is parsed to int, so "05"
                // becomes 5 and is compared as the string "5" against getDay().
                String DateString = format.format(downDate).toString();
                //点中的日期去月份，日
                String[] put_year_month = DateString.split("-");
                Integer year = Integer.valueOf(put_year_month[0]) ;
                Integer month = Integer.valueOf(put_year_month[1]);
                int day = Integer.valueOf(put_year_month[2]);


                // Clearing first stops the previous day's entries from carrying over.
                mInfoList.clear();

                if (mytime==null){
                    mytime = new ArrayList<Mytime>();
                }

                // Every entry whose day matches and has records is merged, so duplicate day
                // entries all appear.
                for (int i=0;i<mytime.size();i++){
                    if ((day+"").equals(mytime.get(i).getDay())&&mytime.get(i).getInfoList().size()>0){
                        mInfoList.addAll(mytime.get(i).getInfoList());
                    }
                }

                    // Records found show the list and hide the bottom empty panel; none found does
                    // the reverse.
                    if (mInfoList.size()>0){
                        adapter = new MyListViewAdapter(mInfoList,CalendarActivity.this,R.layout.item_time);
                        mlv_1.setAdapter(adapter);
                        rl_bottom.setVisibility(View.GONE);
                        ll_all.setVisibility(View.VISIBLE);

                }else{
                    rl_bottom.setVisibility(View.VISIBLE);
                    ll_all.setVisibility(View.GONE);
                }
            }
        });
    }




    /**
     * Written on the OkHttp worker thread before message 1 is sent, then read by myhandler.
     */
    Time_Base mTime_Base;


    // 查询考勤记录
    public void getTime(String year, String month) {
        // The same timestamp is sent as a parameter and hashed into tk, so both must come from
        // this one value.
        long time = System.currentTimeMillis();

        OkHttpClient mOkHttpClient = new OkHttpClient();

        FormEncodingBuilder builder = new FormEncodingBuilder();
        String uid = mCookie.getShare().getString("UserId", "");
		String cid = mCookie.getShare().getString("StudentId", "");

        builder.add("uid", uid);
        builder.add("timestamp", "" + time);
        // Parent mode queries the stored StudentId; teacher mode queries the class id from the
        // intent.
        if (!isTeacherSearch){
            builder.add("cid", cid);
        }else{
            builder.add("cid", "" + mCid);
        }
        builder.add("month", month);
        builder.add("year", year);
        // tk is MD5(uid + time), e.g. uid "12" and time 1000 hash the string "121000".
        builder.add("tk", MyMD5.MD5Encode(uid + time));

        String Url = "http://api.schoolcard.example/V2.2/JXSchoolCard/GetUserLog";

        Request request = new Request.Builder().url(Url).post(builder.build()).build();
        Log.e("aaa","http://api.schoolcard.example/V2.2/JXSchoolCard/GetUserLog"+"?uid="+uid+"&timestamp="+time+"&cid="+mCid+"&month="+month+"&year="+year);

        Call call = mOkHttpClient.newCall(request);
        // enqueue returns at once. Results reach the UI only through myhandler messages, because
        // the callbacks run off the main thread.
        call.enqueue(new Callback()

		{
			@Override
			public void onFailure(Request request, IOException e) {
				myhandler.sendEmptyMessage(0);
			}

			@Override
			public void onResponse(Response response) throws IOException {
				CloseLodingDialog();
				try {
					// A body that fails to parse goes to the same error path as a network failure
					// (message 0).
					mTime_Base = JSON.parseObject(response.body().string(), Time_Base.class);
					myhandler.sendEmptyMessage(1);
				} catch (Exception e) {
					e.printStackTrace();
					myhandler.sendEmptyMessage(0);
				}
			}


		});
	}

	/**
	 * Posts a check-in for mCid as UserId, with the SchoolId stored in preferences (0 if absent).
	 * The outcome arrives as message 2.
	 */
	private void UserLogin() {
		long time = System.currentTimeMillis();
		OkHttpClient mOkHttpClient = new OkHttpClient();
		FormEncodingBuilder builder = new FormEncodingBuilder();
		String uid = mCookie.getShare().getString("UserId","");
		int SchoolId = mCookie.getShare().getInt("SchoolId",0);


		builder.add("uid",uid );
		builder.add("timestamp", "" + time);
		builder.add("UserId","" + mCid);
		builder.add("SchoolId","" + SchoolId);


		builder.add("tk", MyMD5.MD5Encode(uid+time));

		String Url = "http://api.schoolcard.example/V2.2/JXSchoolCard/UserLogin";

		Request request = new Request.Builder().url(Url).post(builder.build()).build();
		Call call = mOkHttpClient.newCall(request);
		call.enqueue(new Callback() {
			@Override
			public void onFailure(Request request, IOException e) {
				myhandler.sendEmptyMessage(0);
			}

			@Override
			public void onResponse(Response response) throws IOException {
				try {
					// Parsed on the worker thread and read by handler case 2.
					base_entity = JSON.parseObject(response.body().string(), Base_Entity.class);
					myhandler.sendEmptyMessage(2);
				} catch (Exception e) {
					e.printStackTrace();
					myhandler.sendEmptyMessage(0);
				}

			}
		});
	}

	Base_Entity base_entity = null;
	/**
	 * Created while the activity is constructed, so it runs on the main looper. Message 0 shows
	 * the busy error, 1 applies a log query result, and 2 applies a check-in result.
	 */
	Handler myhandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
				case 0:
					CloseLodingDialog();
					Intent intent = new Intent();
					intent.setClassName("com.garlaria.knowtheschool_p.ui", "CalendarActivity");
					alertErrorDialog("服务繁忙！请稍后再试",CalendarActivity.this);
					break;
				case 1:
					CloseLodingDialog();
					// ResultType 0 marks success. The stored data is only shown once the user taps
					// a day; the list is not refreshed here.
					if(mTime_Base.getResultType()==0){
						mytime = new ArrayList<>();
						mytime = mTime_Base.getAppendData();
					}else {
						alertWaring(mTime_Base.getMessage(), CalendarActivity.this);
					}
					break;
				case 2:
					CloseLodingDialog();
					if (base_entity.getResultType()==0){
						alertSuccess("签到成功",CalendarActivity.this);
						// After a successful check-in the month currently shown is fetched again,
						// so the new record can appear when a day is tapped.
						String[] ya = calendar.getYearAndmonth().split("-");
						calendarCenter.setText(ya[0] + "." + ya[1]);
						if (Integer.parseInt(ya[1])<10){
							calendarCenter.setText(ya[0] + "." + "0" + ya[1]);
						}
						CalendarActivity.this.showLodingDialog(CalendarActivity.this);
						getTime(ya[0], ya[1]);

					}else {
						alertWaring(base_entity.getMessage(), CalendarActivity.this);
					}
					break;
			}
			// Passing on to the base dispatch still lets handleMessage and callbacks run after the
			// switch.
			super.dispatchMessage(msg);
		};
	};

    @Event(type = View.OnClickListener.class, value = R.id.tv_back)
    private void tv_back(View view) {
        finish();
    }

    /**
     * Asks for confirmation before checking in; offline, the tap does nothing.
     */
    @Event(type = View.OnClickListener.class, value = R.id.tv_add)
    private void tv_add(View view) {
		if (NetWorkUtil.isNetworkAvailable(this)) {
			new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE).setTitleText("提示").setContentText("是否确认今日签到")
					.setCancelText("取消").setConfirmText("确定").showCancelButton(true)
					.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
						@Override
						public void onClick(SweetAlertDialog sDialog) {
							sDialog.dismiss();
						}
					}).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
				@Override
				public void onClick(SweetAlertDialog sDialog) {
					// The dialog is dismissed right away, while the request completes
					// asynchronously.
					UserLogin();
					sDialog.dismiss();
				}
			}).show();

		}
    }




    @Override
    public void onResume() {
        super.onResume();
        // Page start and end are paired across onResume and onPause under the same page name.
        MobclickAgent.onPageStart("CalendarActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("CalendarActivity");
        MobclickAgent.onPause(this);

    }
}
