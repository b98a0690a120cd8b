// Stand-in for the chat SDK's EMContactManager: the logged-in user's contacts and blacklist from the chat service.
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

public class EMContactManager {
	private static final EMContactManager instance = new EMContactManager();

	public static EMContactManager getInstance() {
		return instance;
	}

	public List<String> getContactUserNames() throws EaseMobException {
		return names("contacts");
	}

	public List<String> getBlackListUsernames() throws EaseMobException {
		return names("blacklist");
	}

	private static List<String> names(String path) throws EaseMobException {
		JSONArray a = EMChat.call(path, "username", EMChat.getInstance().user()).optJSONArray("list");
		List<String> names = new ArrayList<String>();
		for (int i = 0; a != null && i < a.length(); i++)
			names.add(a.optString(i));
		return names;
	}
}
