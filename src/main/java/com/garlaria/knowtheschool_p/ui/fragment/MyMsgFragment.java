/*
 * Shows a paged list of the user's short messages in an LRecyclerView, loaded from the
 * JXShortMessage/Get endpoint. Pull-to-refresh, the "MyMsgFragment" broadcast, reaching the bottom
 * and tapping the error footer all lead to getNotifiction with the shared Page counter. Its OkHttp
 * callback stores the parsed reply in newsBase and posts 1 or 0 to handler, which updates the
 * adapter and footer on the handler's thread. isRefresh decides whether the pending reply replaces
 * the list or appends to it. mCurrentCounter compared with the server's total decides when
 * onBottom stops requesting pages.
 */
package com.garlaria.knowtheschool_p.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.github.jdsjlzx.interfaces.OnItemClickLitener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.github.jdsjlzx.util.RecyclerViewStateUtils;
import com.github.jdsjlzx.view.LoadingFooter;
import com.garlaria.knowtheschool_p.R;
import com.garlaria.knowtheschool_p.adapter.CommentNotifictionDataAdapter;
import com.garlaria.knowtheschool_p.entity.MyNotifiction;
import com.garlaria.knowtheschool_p.ui.MyNewMsgActivity;
import com.garlaria.knowtheschool_p.ui.MyPMessageDetailActivity;
import com.garlaria.knowtheschool_p.untils.Cookie;
import com.garlaria.knowtheschool_p.untils.MyMD5;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class MyMsgFragment extends Fragment {
	private Cookie mCookie = null;

	/**
	 * Empty list handed to mDataAdapter in intRecyleView; later reads go through
	 * mDataAdapter.getDataList(), not through this field.
	 */
	private List<MyNotifiction.AppendDataBean.ItemsBean> dataList;

	/**
	 * Last parsed server reply, written on OkHttp's callback thread and read by handler and
	 * onBottom; it stays null until a reply parses, and onBottom uses that to skip paging.
	 */
	public MyNotifiction newsBase;

	@ViewInject(R.id.lv_data)
	private LRecyclerView mRecyclerView;

	/**
	 * Retry listener attached to the NetWorkError footer. A failed page load has already stepped
	 * Page back, so the increment here asks for the same page again: if page 3 failed, Page went
	 * from 3 to 2 and this click sends 3.
	 */
	private View.OnClickListener mFooterClick=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			RecyclerViewStateUtils.setFooterViewState(getActivity(),mRecyclerView,number, LoadingFooter.State.Loading, null);
			Page++;
			getNotifiction(Page);
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.fragment_my_msg, null);
		x.view().inject(this,view);
		// The Cookie must exist before intRecyleView, because every load started from the list
		// reads UserId through it.
		mCookie = new Cookie(getActivity());
		intRecyleView();
		UpdataReceiverinit();
		return view;
	}

	/**
	 * Page most recently requested: incremented before a load-more request, reset to 1 on refresh,
	 * replaced by the server's page on success and stepped back on failure.
	 */
	private int Page=1;
	private void getNotifiction(int page){
		// The request is signed with tk, MyMD5.MD5Encode of the uid followed by this millisecond
		// timestamp, which is also sent, so both must use the same time value.
		long time=System.currentTimeMillis();
		OkHttpClient mOkHttpClient=new OkHttpClient();
		FormEncodingBuilder builder=new FormEncodingBuilder();
		// A missing UserId is sent as an empty uid; the request is not skipped.
		String uid = mCookie.getShare().getString("UserId","");
		builder.add("uid",uid);
		builder.add("timestamp",""+time);
		builder.add("_curPage",""+page);
		builder.add("tk", MyMD5.MD5Encode(uid+time));
		Log.e("TAG","=====http://api.school.example/V2.2/JXShortMessage/Get?uid="+uid+"&_curPage="+page+"&timestamp="+time);
		final Request request=new Request.Builder().url("http://api.school.example/V2.2/JXShortMessage/Get").post(builder.build()).build();
		Call call=mOkHttpClient.newCall(request);
		// Both callbacks run off the main thread, so they only store newsBase and post a message:
		// 1 means the reply parsed, 0 means a network or parse failure.
		call.enqueue(new com.squareup.okhttp.Callback() {
			@Override
			public void onFailure(Request request, IOException e) {
				handler.sendEmptyMessage(0);
			}
			@Override
			public void onResponse(Response response) throws IOException {
				try{
					// Any exception while reading the body or parsing it is reported the same way
					// as a network failure.
					newsBase = JSON.parseObject(response.body().string(), MyNotifiction.class);
					handler.sendEmptyMessage(1);
				}catch (Exception e){
					e.printStackTrace();
					handler.sendEmptyMessage(0);
				}
			}
		});
	}

	/**
	 * The no-argument Handler constructor binds to the Looper of the thread that constructs the
	 * fragment, so all list and footer changes happen there and not on OkHttp's thread.
	 */
	Handler handler=new Handler(){
		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what){
				case 1:
					// A refresh reply clears the list and count before the result code is checked,
					// so a refresh that returns a nonzero ResultType leaves the list empty.
					if (isRefresh) {
						mDataAdapter.clear();
						mCurrentCounter = 0;
					}
					if(newsBase.getResultType()==0){
						// Adopts the server's page number, so the next onBottom counts up from the
						// page that actually came back.
						Page=newsBase.getAppendData().getPage();
						if (isRefresh)mDataAdapter.getDataList().clear();
						mDataAdapter.addAll(newsBase.getAppendData().getItems());
						mCurrentCounter = mDataAdapter.getDataList().size();
						// number is the per-page size, total divided by page count: total 45 and
						// TotalPage 3 give 15. It stays unchanged when total is 0, and every
						// footer-state call receives it.
						if(newsBase.getAppendData().getTotal()!=0)number=newsBase.getAppendData().getTotal()/newsBase.getAppendData().getTotalPage();
						if (isRefresh) {
							isRefresh = false;
							mRecyclerView.refreshComplete();
						} else {
							RecyclerViewStateUtils.setFooterViewState(mRecyclerView, LoadingFooter.State.Normal);
						}
						mLRecyclerViewAdapter.notifyDataSetChanged();
					}else{
						if (isRefresh) {
							isRefresh = false;
							mRecyclerView.refreshComplete();
							mLRecyclerViewAdapter.notifyDataSetChanged();
						} else {
							// Undoes the Page++ made before this load-more request, so a retry
							// asks for the same page.
							Page--;
							RecyclerViewStateUtils.setFooterViewState(getActivity(), mRecyclerView,number, LoadingFooter.State.NetWorkError, mFooterClick);
						}
					}
					break;
				case 0:
					// On a network or parse failure, a refresh only stops its spinner and keeps
					// the old items. A load-more steps Page back and shows a retry footer wired to
					// mFooterClick.
					if (isRefresh) {
						isRefresh = false;
						mRecyclerView.refreshComplete();
					} else {
						Page--;
						RecyclerViewStateUtils.setFooterViewState(getActivity(), mRecyclerView,number, LoadingFooter.State.NetWorkError, mFooterClick);
					}
					break;
				default:
					break;
			}
			super.dispatchMessage(msg);
		}
	};

	private int number=0;//每页个数
	private int mCurrentCounter=0;//当前条数
	private boolean isRefresh = false;
	private LRecyclerViewAdapter mLRecyclerViewAdapter = null;
	private CommentNotifictionDataAdapter mDataAdapter=null;

	/**
	 * Wraps mDataAdapter in the header- and footer-adding LRecyclerViewAdapter, sets up
	 * pull-to-refresh and bottom paging, and sends item taps to a screen chosen by message type.
	 */
	public  void intRecyleView() {
		dataList = new ArrayList<>();
		mDataAdapter = new CommentNotifictionDataAdapter(getActivity());
		mDataAdapter.setDataList(dataList);
		mLRecyclerViewAdapter = new LRecyclerViewAdapter(getActivity(), mDataAdapter);
		mRecyclerView.setAdapter(mLRecyclerViewAdapter);
		mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
		mRecyclerView.setRefreshProgressStyle(22);//设置下拉刷新Progress的样式
		mRecyclerView.setArrowImageView(R.drawable.ic_pulltorefresh_arrow);
		mRecyclerView.setLScrollListener(new LRecyclerView.LScrollListener() {
			@Override
			public void onRefresh() {
				// A refresh restarts at page 1 and clears any footer state left from earlier
				// paging.
				RecyclerViewStateUtils.setFooterViewState(mRecyclerView, LoadingFooter.State.Normal);
				isRefresh = true;
				mCurrentCounter = 0;
				Page=1;
				getNotifiction(Page);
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
				// Ignores the bottom event while a page is loading or before any reply has
				// arrived, so the same page is not requested twice.
				LoadingFooter.State state = RecyclerViewStateUtils.getFooterViewState(mRecyclerView);
				if (state == LoadingFooter.State.Loading) {
					return;
				}
				if (newsBase == null) {
					return;
				}
				// Loads more only while the shown items are fewer than the server total: 30 of 45
				// requests another page, while 45 of 45 shows the end footer.
				if (mCurrentCounter < newsBase.getAppendData().getTotal()) {
					RecyclerViewStateUtils.setFooterViewState(getActivity(), mRecyclerView,number, LoadingFooter.State.Loading, null);
					Page++;
					getNotifiction(Page);
				} else {
					RecyclerViewStateUtils.setFooterViewState(getActivity(), mRecyclerView,number, LoadingFooter.State.TheEnd, null);
				}
			}
		});
		mLRecyclerViewAdapter.setOnItemClickLitener(new OnItemClickLitener() {
			@Override
			public void onItemClick(View view, int i) {
				// Type 2 opens MyNewMsgActivity with the Fragment flag; every other type opens the
				// detail screen with the message id sent as a string.
				if(((MyNotifiction.AppendDataBean.ItemsBean) mDataAdapter.getDataList().get(i)).getTypes()==2) {
					Intent intent=new Intent(getActivity(),MyNewMsgActivity.class);
					intent.putExtra("Fragment",true);
					startActivity(intent);
				}else{
					Intent intent=new Intent(getActivity(),MyPMessageDetailActivity.class);
					intent.putExtra("id",""+((MyNotifiction.AppendDataBean.ItemsBean) mDataAdapter.getDataList().get(i)).getShortMessageId());
					startActivity(intent);
				}
			}

			@Override
			public void onItemLongClick(View view, int i) {

			}
		});
		// Puts the list into its refreshing state once setup is done; onCreateView itself sends no
		// request.
		mRecyclerView.setRefreshing(true);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The receiver was registered on the activity in UpdataReceiverinit, so it must also be
		// unregistered there or it outlives the fragment.
		if (updataReceiver != null)
			getActivity().unregisterReceiver(updataReceiver);
	}

	UpdataReceiver updataReceiver;
	/**
	 * Listens for the "MyMsgFragment" action; any component sending it makes this list reload from
	 * page 1.
	 */
	private void UpdataReceiverinit() {
		updataReceiver = new UpdataReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("MyMsgFragment");
		getActivity().registerReceiver(updataReceiver, filter);
	}
	class UpdataReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Performs the same reset as pull-to-refresh and sets isRefresh, so the reply replaces
			// the list.
			if (intent.getAction().equals("MyMsgFragment")) {
				Log.e("AAA","MyMsgFragment BroadcastReceiver ");
				RecyclerViewStateUtils.setFooterViewState(mRecyclerView, LoadingFooter.State.Normal);
				isRefresh = true;
				mCurrentCounter = 0;
				Page=1;
				getNotifiction(Page);
			}
		}
	}
}
