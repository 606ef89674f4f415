/*
 * Shows the user's call history as a paged, pull-to-refresh list, optionally narrowed to one other
 * user, and lets the user open a record, delete one record or clear them all. Each of the three
 * requests is posted with OkHttp from a fresh client. Its callback runs off the UI thread, parses
 * the JSON with fastjson into a field (phone_base, base_entity or base_entity_clearAll) and sends
 * the handler a message code, and the handler then updates the adapter and views on the main
 * thread. Code 0 covers network and parse failures, 1 a loaded page, 3 a single delete and 4 a
 * clear-all. Paging state (Page, number, mCurrentCounter, isRefresh) is shared by the scroll
 * listener, the footer retry click and the handler, so a page number is raised before a load-more
 * request and lowered again when it fails.
 */
package com.garlaria.knowtheschool_p.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.github.jdsjlzx.interfaces.OnItemClickLitener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.github.jdsjlzx.util.RecyclerViewStateUtils;
import com.github.jdsjlzx.view.LoadingFooter;
import com.github.jdsjlzx.view.LoadingFooter.State;
import com.hyphenate.chatuidemo.ui.BaseActivity;
import com.garlaria.knowtheschool_p.LYJApplication;
import com.garlaria.knowtheschool_p.R;
import com.garlaria.knowtheschool_p.adapter.PhoneDataAdapter;
import com.garlaria.knowtheschool_p.base_entity.Base_Entity;
import com.garlaria.knowtheschool_p.base_entity.Phone_Base;
import com.garlaria.knowtheschool_p.entity.Phone;
import com.garlaria.knowtheschool_p.untils.Cookie;
import com.garlaria.knowtheschool_p.untils.MyMD5;
import com.garlaria.knowtheschool_p.untils.NetWorkUtil;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 通讯记录-消息列表
 */
public class PhoneRecordActivity extends BaseActivity {

	/**
	 * Filled in by the xUtils injection in onCreate, so none of these view fields may be used
	 * before that call.
	 */
	@ViewInject(R.id.list)
	private LRecyclerView mRecyclerView;// 列表			

	@ViewInject(R.id.img_add)
	private ImageView img_add;
	// 后退
	@ViewInject(R.id.tv_back)
	private TextView tv_back;
	// 清除
	@ViewInject(R.id.tv_back_no_arrow)
	private TextView tv_back_no_arrow;
	// 完成
	@ViewInject(R.id.tv_add)
	private TextView tv_add;
	// 顶部 中间 名字
	@ViewInject(R.id.name)
	private TextView name;
	@ViewInject(R.id.rl_null)
	private RelativeLayout rl_null;

	/**
	 * Page size passed to the footer state calls. It stays 0 until a response reports a non-zero
	 * total, then becomes total items divided by total pages with integer division; for example,
	 * 47 items over 3 pages gives 15.
	 */
	private int number = 0; // 每页条数
	/**
	 * Page to request next. It is raised before a load-more request, set from the server's page on
	 * success, and lowered again when that request fails, so a retry asks for the same page.
	 */
	private int Page = 1;
	private PhoneDataAdapter mDataAdapter = null;
	private LRecyclerViewAdapter mLRecyclerViewAdapter = null;
	/**
	 * Number of records now in the adapter, compared with the server's total to decide whether
	 * reaching the bottom loads another page.
	 */
	private int mCurrentCounter = 0;
	// 只看该用户的通话记录 为空则加载全部
	private  String CallUserId = "";
	// 点击的item下标； 用于跳到详情后进行备注更新
	private int click_pos = 0;
	// 存放item的所有数据 用于操作
	List<Phone> dataList = null;
	/**
	 * Supplies the stored UserId that every request sends as uid.
	 */
	private Cookie mCookie;  //许多数据存储在这个类
	// 请求成功返回的数据 集合
	private Phone_Base phone_base = null;

	// 下拉框实例
	protected PopupWindow popupWindow;	

	/**
	 * Runs on the thread that created the activity, so network callbacks hand their UI work here
	 * by message code. Each callback writes its result field before sending the message.
	 */
	Handler handler = new Handler() {
		public void dispatchMessage(android.os.Message msg) {
			switch (msg.what) {
			// 请求失败或解析出错
			case 0:
				CloseLodingDialog();
				// A failed refresh only ends the pull animation. A failed load-more (footer still
				// Loading) undoes the page increment and switches the footer to an error state
				// whose click handler retries. Failures of the delete requests also land here and
				// only close the dialog and show the alert.
				if (isRefresh) {
					isRefresh = false;
					mRecyclerView.refreshComplete();
				} else if (RecyclerViewStateUtils.getFooterViewState(mRecyclerView) == State.Loading) {
					Page--;
					RecyclerViewStateUtils.setFooterViewState(
							PhoneRecordActivity.this, mRecyclerView, number,
							State.NetWorkError, mFooterClick);
				}
				alertErrorDialog("服务繁忙！请稍后再试",
						PhoneRecordActivity.this);
				break;
			case 1:
				// On a refresh the old rows are dropped first, so the new page 1 replaces the list
				// instead of extending it.
				if (isRefresh) {
					// 刷新清空数据
					mDataAdapter.clear();
					// 初始化为0
					mCurrentCounter = 0;
				}
				// A resultType of 0 means success; any other value shows the server's message
				// instead.
				if (phone_base.getResultType() == 0) {
					Page = phone_base.getAppendData().getPage();
					mDataAdapter.addAll(phone_base.getAppendData().getItems());
					// Counted from the adapter after appending, so it is the running total across
					// pages, e.g. 20 after page 1 and 40 after page 2.
					mCurrentCounter = mDataAdapter.getDataList().size();
					// 返回的数据为空 显示 提示
					if (mCurrentCounter == 0) {
						rl_null.setVisibility(View.VISIBLE);
						mRecyclerView.setVisibility(View.GONE);
					} else {				
						mRecyclerView.setVisibility(View.VISIBLE);
						rl_null.setVisibility(View.GONE);
					}
					// Skipped when the total is 0, so an empty result leaves number unchanged
					// instead of dividing.
					if (phone_base.getAppendData().getTotalCount() != 0) {
						// 每页条数 = 总条数 / 总页数
						number = phone_base.getAppendData().getTotalCount()
								/ phone_base.getAppendData().getTotalPage();
					}
					
					// 这里判断是否刷新或是加载的，是刷新的。那么将刷新界面
					// 还原原本样式 把标志置为false。刷新完毕
					if (isRefresh) {						
						isRefresh = false;
						mRecyclerView.refreshComplete();
					} else {
						RecyclerViewStateUtils.setFooterViewState(mRecyclerView, State.Normal);
					}
					mLRecyclerViewAdapter.notifyDataSetChanged();
				} else {
					alertWaring(phone_base.getMessage(),
							PhoneRecordActivity.this);
					// 请求错误后 加载尾部 加载出错
					if (isRefresh) {
						isRefresh = false;
						mRecyclerView.refreshComplete();
						mLRecyclerViewAdapter.notifyDataSetChanged();
					} else {
						// Undoing the increment lets the footer retry in mFooterClick request this
						// same page again.
						Page--;
						RecyclerViewStateUtils.setFooterViewState(
								PhoneRecordActivity.this, mRecyclerView, number,
								State.NetWorkError, mFooterClick);
					}
				}
				break;
		
			case 3:
				// 单条删除通话记录
				CloseLodingDialog();
				// pos was set by clear_One_Record before its request, so the row removed is the
				// one that request was made for.
				if (base_entity.getResultType() == 0) {
					// 删除成功
					// 从集合中删除点击的对象 响应删除条目
					mDataAdapter.getDataList().remove(pos);
					// The inner adapter is told about the one removed row and the wrapping
					// LRecyclerViewAdapter about the whole list; the empty view appears once the
					// last row is gone.
					mDataAdapter.notifyItemRemoved(pos);
					mLRecyclerViewAdapter.notifyDataSetChanged();
					mCurrentCounter = mDataAdapter.getDataList().size();
					if (mCurrentCounter == 0) {
						rl_null.setVisibility(View.VISIBLE);
						mRecyclerView.setVisibility(View.GONE);
					} else {
						mRecyclerView.setVisibility(View.VISIBLE);
						rl_null.setVisibility(View.GONE);
					}
				} else {
					alertWaring(base_entity.getMessage(),
							PhoneRecordActivity.this);
				}
				break;
			case 4:
				// 清空所有通话记录
				CloseLodingDialog();
				// On success the local list is emptied without a reload, and the empty-state view
				// takes the list's place.
				if (base_entity_clearAll.getResultType() == 0) {
					// 清空集合 更新列表
					mDataAdapter.getDataList().clear();
					mDataAdapter.notifyDataSetChanged();
					// 显示空白框
					rl_null.setVisibility(View.VISIBLE);
					mRecyclerView.setVisibility(View.GONE);
				} else {
					alertWaring(base_entity_clearAll.getMessage(),
							PhoneRecordActivity.this);
				}
				break;
			default:
				break;
			}
			// Keeps normal Handler dispatch, which goes on to handleMessage after the switch.
			super.dispatchMessage(msg);
		}
	};
	private boolean isRefresh = false;

	/**
	 * Retry action for the footer's error state: it sets the footer back to Loading and asks again
	 * for the page the failure path rolled back.
	 */
	private View.OnClickListener mFooterClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			RecyclerViewStateUtils.setFooterViewState(PhoneRecordActivity.this,
					mRecyclerView, number, State.Loading, null);
			Page++;
			GetRecord();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_phone_record);
		//添加到Activity容器
		LYJApplication lyjapPlication = (LYJApplication) getApplication();
		lyjapPlication.addActivity(this);
		// Must follow setContentView, since the injected views are looked up in that layout.
		x.view().inject(this);

		mCookie = new Cookie(PhoneRecordActivity.this);
		img_add.setBackgroundResource(R.drawable.img_system_one);
		img_add.setVisibility(View.VISIBLE);
		name.setText("通讯记录");
		tv_back.setText("消息");
		tv_back_no_arrow.setText("清除");
		tv_add.setText("完成");		
		tv_back.setVisibility(View.VISIBLE);

		// 拿到 父页面传来的callUserId
		// 通过id 加载不同的数据， 没有 则加载所有用户的
		Log.e("TAG", "=======" + getIntent().getStringExtra("CallUserId"));
		// A missing extra and the literal text "null" both become "", which means records with all
		// users are loaded.
		CallUserId = getIntent().getStringExtra("CallUserId");

		if (CallUserId == null || "null".equals(CallUserId)) {
			CallUserId = "";
		}

		// Without a network at start, the list is never built and mDataAdapter stays null, which
		// Edit checks for.
		if (NetWorkUtil.isNetworkAvailable(PhoneRecordActivity.this)) {
			intRecyleView();
		}
	}

	// 点击编辑
	@Event(type = android.view.View.OnClickListener.class, value = { R.id.img_add })
	private void Edit(View view) {
		// Returns when the list was never built because onCreate found no network.
		if (mDataAdapter == null) {
			return;
		}
		// Edit mode swaps the back button for 清除 and the edit icon for 完成, and hides each row's
		// button by setting setShowBei to false.
		tv_back.setVisibility(View.GONE);
		tv_back_no_arrow.setVisibility(View.VISIBLE);
		img_add.setVisibility(View.GONE);
		tv_add.setVisibility(View.VISIBLE);
	
		// 默认状态 忽略 按钮消失
		for (int i = 0; i < mDataAdapter.getDataList().size(); i++) {
			mDataAdapter.getDataList().get(i).setShowBei(false);
		}
		mLRecyclerViewAdapter.notifyDataSetChanged();
	}

	// 点击了 完成按钮
	@Event(type = android.view.View.OnClickListener.class, value = { R.id.tv_add })
	private void tv_add(View view) {	
		first_state();
	}

	// 恢复成初始状态
	public void first_state() {		
		// Undoes Edit. It reads mDataAdapter directly, so it relies on intRecyleView having run.
		// It is also called from onRefresh, so every pull-to-refresh leaves edit mode.
		tv_back.setVisibility(View.VISIBLE);
		tv_back_no_arrow.setVisibility(View.GONE);
		img_add.setVisibility(View.VISIBLE);
		tv_add.setVisibility(View.GONE);
		// 显示 忽略 按钮
		for (int i = 0; i < mDataAdapter.getDataList().size(); i++) {
			mDataAdapter.getDataList().get(i).setShowBei(true);
		}
		mLRecyclerViewAdapter.notifyDataSetChanged();
	}

	// 弹出 清除所有历史通话 的选择框
	@Event(type = android.view.View.OnClickListener.class, value = { R.id.tv_back_no_arrow })
	private void ClearAll(View view) {
			// 清除：清除所有历史通话
			List<String> list = new ArrayList<String>();
			// The chooser gets a one-entry list and reports back to onActivityResult under request
			// code 111, where result code 1 means clear everything.
			list.add("清除所有历史通话");
			Intent intent_clearHalf = new Intent(PhoneRecordActivity.this,
					Two_Item_HalfActivity.class);
			intent_clearHalf.putExtra("listvalue", (Serializable) list);
			startActivityForResult(intent_clearHalf, 111);
	
	}

	// 返回上一个页面
	@Event(type = android.view.View.OnClickListener.class, value = { R.id.tv_back })
	private void tv_back(View view) {
		finish();
	}

	/**
	 * Builds the list once: an empty backing list, the adapter wrapped in LRecyclerViewAdapter,
	 * and listeners for refresh, bottom paging, item click and long click.
	 */
	public void intRecyleView() {

		// 初始化datalist 不能为null
		dataList = new ArrayList<Phone>();
		mDataAdapter = new PhoneDataAdapter(PhoneRecordActivity.this);
		// 防止空指针异常
		mDataAdapter.setDataList(dataList);
		mLRecyclerViewAdapter = new LRecyclerViewAdapter(
				PhoneRecordActivity.this, mDataAdapter);
		mRecyclerView.setAdapter(mLRecyclerViewAdapter);
		mRecyclerView.setLayoutManager(new LinearLayoutManager(
				PhoneRecordActivity.this));
		// 下拉动画
		mRecyclerView.setRefreshProgressStyle(22);
		mRecyclerView.setArrowImageView(R.drawable.ic_pulltorefresh_arrow);		
		mRecyclerView.setLScrollListener(new LRecyclerView.LScrollListener() {
			@Override
			public void onRefresh() {	
				RecyclerViewStateUtils.setFooterViewState(mRecyclerView,
						State.Normal);
				// 1 添加点击下拉刷新的时候 状态恢复第一种
				first_state();
				// 2 刷新从第一页加载
				isRefresh = true;
				mCurrentCounter = 0;
				// A refresh always restarts at page 1; the handler clears the old rows because
				// isRefresh is set.
				Page = 1;
				GetRecord();							
			}

			@Override
			public void onScrollUp() {
			}

			@Override
			public void onScrollDown() {
			}

			@Override
			public void onScrolled(int distanceX, int distanceY) {
			}

			@Override
			public void onBottom() {
				State state = RecyclerViewStateUtils
						.getFooterViewState(mRecyclerView);
				// Does nothing while a page is already loading or before any list response has
				// arrived, so a second load-more is not started while one is pending.
				if (state == State.Loading || phone_base == null
						|| phone_base.getAppendData() == null) {
				} else {
					// Example: with 20 of 45 records shown, page 2 is requested; with 45 of 45,
					// the footer switches to its end state.
					if (mCurrentCounter < phone_base.getAppendData()
							.getTotalCount()) {
						// loading more
						RecyclerViewStateUtils.setFooterViewState(
								PhoneRecordActivity.this, mRecyclerView,
								number, State.Loading, null);
						Page++;
						GetRecord();
					} else {
						// the end
						RecyclerViewStateUtils.setFooterViewState(
								PhoneRecordActivity.this, mRecyclerView,
								number, State.TheEnd, null);
					}
				}
			}
		});

		mLRecyclerViewAdapter
				.setOnItemClickLitener(new OnItemClickLitener() {
					@Override
					public void onItemClick(View view, int i) {
						// click_pos remembers the row, so the note returned from
						// PhoneDetailActivity under request code 101 is written back to it.
						Phone item = mDataAdapter.getDataList().get(i);						
						// 开启新页面查看详情 带上该条记录
						click_pos = i;
						startActivityForResult(
								new Intent(PhoneRecordActivity.this,
										PhoneDetailActivity.class).putExtra(
										"phone", item), 101);
					}

					@Override
					public void onItemLongClick(View view, int i) {						
						// 弹出删除框
						View popupWindow_view = getLayoutInflater().inflate(
								R.layout.popupwindow_right, null, false);

						// 宽高自适应 最后一个参数：popup得到焦点与否
						popupWindow = new PopupWindow(popupWindow_view,
								LinearLayout.LayoutParams.WRAP_CONTENT,
								LinearLayout.LayoutParams.WRAP_CONTENT, true);
						// 弹出有焦点
						popupWindow.setFocusable(true);
						// 获取自身的长宽高
						int popupHeight = popupWindow_view.getMeasuredHeight();
						int popupWidth = popupWindow_view.getMeasuredWidth();

						// For the first row the popup drops down below the row, shifted 300 px
						// right; for other rows it is shown at the top of the window with the same
						// offset.
						if (i == 0) {
							popupWindow.showAsDropDown(view, 300, 0);
						} else {
							popupWindow.showAtLocation(view, Gravity.TOP,
									300, 0);
						}
						
						// Any touch on the popup dismisses it; returning false lets the touch
						// still reach the popup's own views.
						popupWindow_view.setOnTouchListener(new View.OnTouchListener() {
							@Override
							public boolean onTouch(View v, MotionEvent event) {
								// 只要触屏 就消失 否则不消失
								popupWindow.dismiss();
								return false;
							}
						});

					}
				});
		// Puts the list into its refreshing state as soon as it is set up.
		mRecyclerView.setRefreshing(true);
	}

	// 做备注 更新数据状态 不发送请求
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 101 from the detail screen carries the edited note under "beizhu", which
		// replaces the note of the row at click_pos.
		if (requestCode == 101 && resultCode == 101) {
			// 获取数据
			mDataAdapter.getDataList().get(click_pos)
					.setNotice(data.getStringExtra("beizhu"));
			// 刷新数据
			mLRecyclerViewAdapter.notifyDataSetChanged();
		}

		/**
		 * 结果码 1 表示清空
		 */
		if (requestCode == 111) {
			switch (resultCode) {
			case 1:
				// Clearing is requested only when a network is available; otherwise the choice has
				// no effect.
				if (NetWorkUtil.isNetworkAvailable(PhoneRecordActivity.this)) {
					clear_All_Record();
				}
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	// 加载 通话记录数据
	private void GetRecord() {

		// The same timestamp is sent as a field and folded into tk, so both must come from this
		// one value.
		long time = System.currentTimeMillis();
		OkHttpClient mOkHttpClient = new OkHttpClient();
		FormEncodingBuilder builder = new FormEncodingBuilder();
		String uid = mCookie.getShare().getString("UserId", "");
		builder.add("uid", uid);
		builder.add("timestamp", time + "");
		builder.add("Page", Page + "");
		// 有 CallUserId 时只加载该用户的通话记录
		if (!"".equals(CallUserId)) {
			builder.add("CallUserId", CallUserId + "");
		}
		// tk is the MD5 of the uid text followed by the timestamp digits; for example, uid "42"
		// and time 1700 give MD5 of "421700".
		builder.add("tk", MyMD5.MD5Encode(uid + time));
		Request request = new Request.Builder()
				.url("http://api.school.example/V2.2/JXCallHistory/GetList")
				.post(builder.build()).build();

		Log.e("PhoneRecordActivity", "errorhttp://api.school.example/V2.2/JXCallHistory/GetList?uid="+uid+"&timestamp="+time+"&Page="+Page);

		Call call = mOkHttpClient.newCall(request);
		// Callbacks run off the main thread, so they only store the parsed result and message the
		// handler.
		call.enqueue(new com.squareup.okhttp.Callback() {
			@Override
			public void onFailure(Request request, IOException e) {
				handler.sendEmptyMessage(0);
			}

			@Override
			public void onResponse(Response response) throws IOException {
				try {
					// A body that cannot be read or parsed is reported as failure code 0 instead
					// of 1.
					phone_base = JSON.parseObject(response.body().string(),
							Phone_Base.class);
					handler.sendEmptyMessage(1);
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(0);
				}
			}
		});
	}

	// 忽略 单条通讯记录
	public void clear_One_Record(String id, int p) {
		// The handler closes this dialog in case 3 on a reply, or in case 0 on failure.
		showLodingDialog("通话移除..", PhoneRecordActivity.this);

		long time = System.currentTimeMillis();
		// 为了删除时候 移除adapter 响应删除条目
		pos = p;
		OkHttpClient mOkHttpClient = new OkHttpClient();
		FormEncodingBuilder builder = new FormEncodingBuilder();
		String uid = mCookie.getShare().getString("UserId", "");
		builder.add("uid", uid);
		builder.add("timestamp", time + "");
		// Only the record id and the auth fields are sent; CallUserId is not used for a single
		// delete.
		builder.add("Id", id);
		builder.add("tk", MyMD5.MD5Encode(uid + time));
		Request request = new Request.Builder()
				.url("http://api.school.example/V2.2/JXCallHistory/Delete")
				.post(builder.build()).build();

		Call call = mOkHttpClient.newCall(request);
		call.enqueue(new com.squareup.okhttp.Callback() {
			@Override
			public void onFailure(Request request, IOException e) {
				handler.sendEmptyMessage(0);
			}

			@Override
			public void onResponse(Response response) throws IOException {
				try {
					base_entity = JSON.parseObject(response.body().string(),
							Base_Entity.class);
					handler.sendEmptyMessage(3);
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(0);
				}
			}
		});
	};

	// 清空全部通讯记录
	public void clear_All_Record() {
		showLodingDialog("移除历史通话记录..", PhoneRecordActivity.this);

		long time = System.currentTimeMillis();
		OkHttpClient mOkHttpClient = new OkHttpClient();
		FormEncodingBuilder builder = new FormEncodingBuilder();
		String uid = mCookie.getShare().getString("UserId", "");
		builder.add("uid", uid);
		builder.add("timestamp", time + "");

		builder.add("tk", MyMD5.MD5Encode(uid + time));
		// 有 CallUserId 时只删除与该用户的通话记录
		if (!"".equals(CallUserId)) {
			builder.add("CallUserId", CallUserId + "");
		}
		Request request = new Request.Builder()
				.url("http://api.school.example/V2.2/JXCallHistory/DeleteAll")
				.post(builder.build()).build();

		Log.i("PhoneDetailActivity", "http://api.school.example/V2.2/JXCallHistory/DeleteAll?uid="+uid+"&timestamp="+time);

		Call call = mOkHttpClient.newCall(request);
		call.enqueue(new com.squareup.okhttp.Callback() {
			@Override
			public void onFailure(Request request, IOException e) {
				handler.sendEmptyMessage(0);
			}

			@Override
			public void onResponse(Response response) throws IOException {
				try {
					// Kept in its own field, apart from base_entity, so handler case 4 reads only
					// the clear-all reply.
					base_entity_clearAll = JSON.parseObject(response.body()
							.string(), Base_Entity.class);
					handler.sendEmptyMessage(4);
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(0);
				}
			}
		});
	}

	// 请求拿到的字段
	Base_Entity base_entity = null;
	// 为了删除列表中的对象 哪一条移除
	int pos = 0;
	/**
	 * Reply of the clear-all request, read by handler case 4.
	 */
	Base_Entity base_entity_clearAll = null;

	public void onResume() {
        super.onResume();
        // Page start and end are reported in onResume and onPause so each visit to this screen
        // counts as one page view.
        MobclickAgent.onPageStart("PhoneRecordActivity");
        MobclickAgent.onResume(PhoneRecordActivity.this);
    }
	
	public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("PhoneRecordActivity");
        MobclickAgent.onPause(PhoneRecordActivity.this);
    }

	
}
