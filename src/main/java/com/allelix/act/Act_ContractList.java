/*
 * Shows a contact list, built from names stored in a local user table, inside an
 * EaseContactListFragment. A tap opens Act_Chat with that name as the userId extra. A long press
 * shows the name in a toast. The fragment gets its contacts and both listeners before it is added
 * to the container, so it already has them when it is shown.
 */
package com.allelix.act;

import android.content.Intent;
import android.os.Bundle;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.easemob.easeui.domain.EaseUser;
import com.easemob.easeui.ui.EaseContactListFragment;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.allelix.app.MyApp;
import com.allelix.bean.Chanel;
import com.allelix.intro.R;
import com.allelix.model.UserManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Act_ContractList extends BaseActivity {
	@ViewInject(R.id.fragment_container) RelativeLayout fragment_container;
	private EaseContactListFragment contactListFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_contractlist);
		ViewUtils.inject(this);

		contactListFragment = new EaseContactListFragment();
		contactListFragment.setContactsMap(getContacts());
		contactListFragment
				.setContactListItemClickListener(new EaseContactListFragment.EaseContactListItemClickListener() {

					@Override
					public void onListItemClicked(EaseUser user) {
						startActivity(new Intent(context, Act_Chat.class)
								.putExtra("userId", user.getUsername()));
					}
				});
		contactListFragment
				.EaseContactListItemLongClickListener(new EaseContactListFragment.EaseContactListItemLongClickListener() {

					@Override
					public void onListItemLongClicked(EaseUser user) {
					
						Toast.makeText(context, user.getUsername(), Toast.LENGTH_SHORT).show();
					}
				});
		getSupportFragmentManager().beginTransaction()
				.add(R.id.fragment_container, contactListFragment)
				.show(contactListFragment).commit();
	}

	private Map<String, EaseUser> getContacts() {
		Map<String, EaseUser> contacts = new HashMap<String, EaseUser>();
		// One contact is made per stored row, in the order the manager returns them.
		List<Chanel> list = UserManager.getManage(MyApp.getInstance().getSQLHelper()).getUserChannel();
		for (int i = 0; i < list.size(); i++) {
			// The stored name becomes the EaseUser's username, which both click handlers read.
			EaseUser user = new EaseUser(list.get(i).getName());
			// Keys are one-based positions as strings; for example, the third row gets "3".
			// Because of this, two rows with the same name still give two entries.
			contacts.put((i + 1) + "", user);
		}
		return contacts;
	}
}
