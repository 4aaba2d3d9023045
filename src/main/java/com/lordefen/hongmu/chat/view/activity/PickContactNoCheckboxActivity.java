/*
 * Shows the contacts from MyHelper in a sorted list with a side index bar and returns the tapped
 * contact's username to the caller. onCreate fills contactList through getContactList before
 * building the adapter over that same list. Subclasses can change what a tap does by overriding
 * onListItemClick.
 */
package com.lordefen.hongmu.chat.view.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lordefen.hongmu.R;
import com.lordefen.hongmu.common.BaseActivity;
import com.lordefen.hongmu.common.MyHelper;
import com.lordefen.hongmu.ease.adapter.EaseContactAdapter;
import com.lordefen.hongmu.ease.widget.EaseSidebar;
import com.hyphenate.easeui.domain.EaseUser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

/**
 * 选择联系人(无checkbox)
 * 
 */
@SuppressLint("Registered")
public class PickContactNoCheckboxActivity extends BaseActivity {
	protected EaseContactAdapter contactAdapter;
	private List<EaseUser> contactList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.em_activity_pick_contact_no_checkbox);
		ListView listView = (ListView) findViewById(R.id.list);
		EaseSidebar sidebar = (EaseSidebar)findViewById(R.id.sidebar);
		sidebar.setListView(listView);
		contactList = new ArrayList<EaseUser>();
		// The list must be filled before the adapter is built, because the adapter is given this
		// same list object.
		getContactList();
		contactAdapter = new EaseContactAdapter(this, R.layout.ease_row_contact, contactList);
		listView.setAdapter(contactAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			    onListItemClick(position);
			}
		});
	}
	
	protected void onListItemClick(int position) {
		// The caller receives the tapped contact's username in the "username" extra.
		setResult(RESULT_OK, new Intent().putExtra("username", contactAdapter.getItem(position).getUsername()));
		finish();
	}
	
	@Override
	public void back(View view) {
		finish();
	}

	private void getContactList() {
		// Clearing first means a repeated call rebuilds the list instead of adding duplicates.
		contactList.clear();
		Map<String, EaseUser> users = MyHelper.getInstance().getContactList();
		Iterator<Entry<String, EaseUser>> iterator = users.entrySet().iterator();

		while (iterator.hasNext()) {
			Entry<String, EaseUser> entry = iterator.next();
			// Entries under these four keys are left out; every other entry in the map is added as
			// a contact.
			if (!entry.getKey().equals("item_new_friends") 
					&& !entry.getKey().equals("item_groups")
					&& !entry.getKey().equals("item_chatroom") 
					&& !entry.getKey().equals("item_robots")) {
				contactList.add(entry.getValue());
			}

		}
		// 排序
		Collections.sort(contactList, new Comparator<EaseUser>() {

			@Override
			public int compare(EaseUser lhs, EaseUser rhs) {
				// Contacts with the same initial letter sort by nick; "#" sorts after every other
				// letter; other letters sort by string order. For Ann (A), 123 (#) and Bob (B) the
				// order is Ann, Bob, 123.
				if(lhs.getInitialLetter().equals(rhs.getInitialLetter())){
					return lhs.getNick().compareTo(rhs.getNick());
				}else{
					if("#".equals(lhs.getInitialLetter())){
						return 1;
					}else if("#".equals(rhs.getInitialLetter())){
						return -1;
					}
					return lhs.getInitialLetter().compareTo(rhs.getInitialLetter());
				}
			}
		});
	}

}
