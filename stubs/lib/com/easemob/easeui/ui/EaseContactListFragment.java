// Stand-in for the chat UI kit's EaseContactListFragment: a ListView of the contacts' names, sorted.
package com.easemob.easeui.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.easemob.easeui.domain.EaseUser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Shows only a plain ListView of user names in String order; the chat UI kit's fragment inflates
 * its own layout with a title bar, a search box, a letter sidebar and avatars.
 */
public class EaseContactListFragment extends Fragment {
	public interface EaseContactListItemClickListener {
		void onListItemClicked(EaseUser user);
	}

	public interface EaseContactListItemLongClickListener {
		void onListItemLongClicked(EaseUser user);
	}

	private Map<String, EaseUser> contacts = new HashMap<String, EaseUser>();
	private EaseContactListItemClickListener clickListener;
	private EaseContactListItemLongClickListener longClickListener;

	public void setContactsMap(Map<String, EaseUser> contacts) {
		this.contacts = contacts;
	}

	public void setContactListItemClickListener(EaseContactListItemClickListener listener) {
		clickListener = listener;
	}

	public void EaseContactListItemLongClickListener(EaseContactListItemLongClickListener listener) {
		longClickListener = listener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final List<EaseUser> users = new ArrayList<EaseUser>(contacts.values());
		Collections.sort(users, (a, b) -> a.getUsername().compareTo(b.getUsername()));
		List<String> names = new ArrayList<String>();
		for (EaseUser u : users)
			names.add(u.getUsername());
		ListView listView = new ListView(getActivity());
		listView.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, names));
		listView.setOnItemClickListener((parent, view, position, id) -> {
			if (clickListener != null) clickListener.onListItemClicked(users.get(position));
		});
		listView.setOnItemLongClickListener((parent, view, position, id) -> {
			if (longClickListener != null) longClickListener.onListItemLongClicked(users.get(position));
			return true;
		});
		return listView;
	}
}
