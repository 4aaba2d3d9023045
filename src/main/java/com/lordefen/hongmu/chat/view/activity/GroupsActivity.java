/*
 * Lists the groups the user belongs to and has not left, and opens a group's chat when its row is
 * tapped. getGroupsForLocal refills the single groups list that the adapter shows. It reads the
 * local GroupDao first and calls NetOKHttp only when nothing local is left after filtering. It
 * runs from initView, from every onResume and from pull-to-refresh. Refresh goes through a worker
 * thread that just posts message 0 to the handler, so the reload and the spinner stop happen on
 * the main thread.
 */
package com.lordefen.hongmu.chat.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.lordefen.hongmu.R;
import com.lordefen.hongmu.beans.GroupBean;
import com.lordefen.hongmu.chat.model.GroupDao;
import com.lordefen.hongmu.chat.modelimpl.GroupDaoImpl;
import com.lordefen.hongmu.common.Constant;
import com.lordefen.hongmu.common.MyBaseActivity;
import com.lordefen.hongmu.ease.adapter.EaseGroupAdapter;
import com.lordefen.hongmu.search.activity.SearchIntentActivity;
import com.lordefen.hongmu.tools.NetOKHttp;
import com.lordefen.hongmu.widget.ScrollListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 群聊列表
 */
public class GroupsActivity extends MyBaseActivity {

	public static Intent newInstance(Activity activity) {
		return new Intent(activity, GroupsActivity.class);
	}
	
	private static final String TAG = "GroupsActivity";
	/**
	 * The adapter holds this same list instance; it is cleared and refilled in place, then the
	 * adapter is notified.
	 */
	private List<GroupBean> groups;
	private ScrollListView lv_groups;
	private EaseGroupAdapter adapter;
	private RelativeLayout rl_search;
	private SwipeRefreshLayout swipeRefreshLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected int initLayoutId() {
		return R.layout.chat_groups_activity;
	}

	@Override
	protected void initView() {
		titleBack.setVisibility(View.VISIBLE);
		titleName.setText(getString(R.string.has_joined_groups));
		// Must exist before the adapter is built and before getGroupsForLocal adds to it.
		groups = new ArrayList<>();
		lv_groups = (ScrollListView) findViewById(R.id.groups_list);
		adapter = new EaseGroupAdapter(GroupsActivity.this,groups);
		lv_groups.setAdapter(adapter);
		getGroupsForLocal();
		lv_groups.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes the groups list directly, which matches the adapter's data
				// because both share the list.
				GroupBean bean = groups.get(position);
				if (bean != null) {
					Intent intent = new Intent(GroupsActivity.this, ChatActivity.class);
					intent.putExtra("chatType", Constant.CHATTYPE_GROUP);
					// The chat is opened by the group's hxid, not by a separate group id.
					intent.putExtra("userId", bean.getHxid());
					startActivityForResult(intent, 0);
				}
			}
		});
		rl_search = (RelativeLayout) findViewById(R.id.search_group);
		rl_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(GroupsActivity.this, SearchIntentActivity.class)
						.putExtra("type",1));
			}
		});
		swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_layout);
		swipeRefreshLayout.setColorSchemeResources(
				R.color.holo_blue_bright, R.color.holo_green_light,
				R.color.holo_orange_light, R.color.holo_red_light);
		swipeRefreshLayout
				.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

					@Override
					public void onRefresh() {
						// The thread does no loading itself; it only posts message 0, so the
						// reload runs on the main thread.
						new Thread() {

							@Override
							public void run() {
								// Message 0 stops the spinner and reloads the list on the main
								// thread.
								handler.sendEmptyMessage(0);
							}
						}.start();

					}
				});
	}

	/**
	 * Created on the main thread with the no-argument constructor, so it handles messages on that
	 * thread's looper. Each message stops the spinner, whatever its code.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			swipeRefreshLayout.setRefreshing(false);
			switch (msg.what) {
			case 0:
				Log.e("group","groups refresh");
				refresh();
				break;
			case 1:
				Toast.makeText(GroupsActivity.this, R.string.Failed_to_get_group_chat_information, Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Dispatches on the clicked view id: create a group, or browse public groups with type 0.
	 */
	public void execute(View v){
		switch (v.getId()) {
		case R.id.create_group:
			startActivity(new Intent(this,NewGroupActivity.class));
			break;
		case R.id.add_group:
			startActivity(new Intent(this,PublicGroupsActivity.class)
					.putExtra("type",0));
			break;
		default:
			break;
		}
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		getGroupsForLocal();
	}
	
	private void getGroupsForLocal(){
		GroupDao dao = new GroupDaoImpl(this);
		if(groups!=null){
			// Clearing first keeps repeated calls from onResume and refresh from adding duplicate
			// rows.
			groups.clear();
		}

		List<GroupBean> groupBeans = dao.getGroupList();

		for(GroupBean bean:groupBeans){
            // Keeps beans whose exit flag is null or "0", so a flag of "1" hides that group.
            if (bean.getHas_been_exited()==null || bean.getHas_been_exited().equals("0"))
                groups.add(bean);
        }

		// Falls back to the network only when no local group survived the filter. The call returns
		// a list directly, so it runs on the calling thread, which is the main thread here.
		if(groups==null || groups.size() == 0){

			List<GroupBean> groupBeanList = NetOKHttp.getInstance().getAllGroups(GroupsActivity.this);

			for(GroupBean bean:groupBeanList){
                if (bean.getHas_been_exited()==null || bean.getHas_been_exited().equals("0"))
                    groups.add(bean);
            }
			adapter.notifyDataSetChanged();
		}else{
			adapter.notifyDataSetChanged();
		}
	}
	
	private void refresh(){
		getGroupsForLocal();
	}
}
