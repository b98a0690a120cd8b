// Stand-in for the chat SDK's EMChatManager: login/logout, account creation, text messages, and a 2 s session check.
package com.easemob.chat;

import com.easemob.EMCallBack;
import com.easemob.EMConnectionListener;
import com.easemob.exceptions.EaseMobException;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMChatManager {
	private static final EMChatManager instance = new EMChatManager();
	private final List<EMConnectionListener> listeners = new CopyOnWriteArrayList<EMConnectionListener>();
	private volatile Thread checker;

	public static EMChatManager getInstance() {
		return instance;
	}

	public void login(final String user, final String pwd, final EMCallBack callBack) {
		new Thread(() -> {
			stopCheck(); // a check with the old token must not report this login as a conflict
			String token;
			try {
				token = EMChat.call("login", "username", user, "password", pwd).optString("token");
			} catch (EaseMobException e) {
				// Every failure reports error code 1 in this stub, while the SDK passes an error
				// code that matches the cause.
				callBack.onError(1, e.getMessage());
				return;
			}
			synchronized (this) {
				EMChat.getInstance().save(user, token);
				startCheck();
			}
			callBack.onSuccess();
		}).start();
	}

	public void logout(final EMCallBack callBack) {
		new Thread(() -> {
			stopCheck();
			EMChat chat = EMChat.getInstance();
			if (chat.isLoggedIn()) {
				try {
					EMChat.post("logout", "username", chat.user(), "token", chat.token());
				} catch (Exception e) {
					// the local logout stands anyway
				}
				chat.clear();
			}
			callBack.onSuccess();
		}).start();
	}

	public String getCurrentUser() {
		return EMChat.getInstance().user();
	}

	public void createAccountOnServer(String user, String pwd) throws EaseMobException {
		EMChat.call("register", "username", user, "password", pwd);
	}

	public void sendMessage(String to, String text) throws EaseMobException {
		// The SDK sends an EMMessage object, while this stub takes the recipient and text as
		// strings and posts them at once.
		EMChat.call("send", "from", getCurrentUser(), "to", to, "content", text);
	}

	/** The conversation with user, oldest first. */
	public List<EMMessage> getConversation(String user) throws EaseMobException {
		// The SDK returns an EMConversation, while this stub returns a plain list of messages that
		// it fetches from the chat service.
		return messages(EMChat.call("conversation", "username", getCurrentUser(), "with", user));
	}

	/** The last message of each conversation, newest first. */
	public List<EMMessage> getAllConversations() throws EaseMobException {
		return messages(EMChat.call("conversations", "username", getCurrentUser()));
	}

	public void addConnectionListener(EMConnectionListener listener) {
		listeners.add(listener);
	}

	private static List<EMMessage> messages(JSONObject o) {
		JSONArray a = o.optJSONArray("list");
		List<EMMessage> list = new ArrayList<EMMessage>();
		for (int i = 0; a != null && i < a.length(); i++) {
			JSONObject m = a.optJSONObject(i);
			list.add(new EMMessage(m.optString("from"), m.optString("to"), m.optString("content"), m.optLong("time")));
		}
		return list;
	}

	synchronized void restart(boolean loggedIn) {
		listeners.clear();
		stopCheck();
		if (loggedIn) startCheck();
	}

	private synchronized void startCheck() {
		checker = new Thread(this::check);
		checker.setDaemon(true);
		checker.start();
	}

	private synchronized void stopCheck() {
		if (checker != null) checker.interrupt();
		checker = null;
	}

	private void check() {
		Thread me = Thread.currentThread();
		EMChat chat = EMChat.getInstance();
		while (me == checker) {
			try {
				Thread.sleep(2000);
				if (!"0".equals(EMChat.post("check", "username", chat.user(), "token", chat.token()).optString("state")))
					continue;
			} catch (InterruptedException e) {
				return;
			} catch (Exception e) {
				continue; // service unreachable: ask again later
			}
			synchronized (this) {
				if (me != checker) return;
				chat.clear();
				checker = null;
			}
			for (EMConnectionListener l : listeners)
				l.onDisconnected(EMConnectionListener.CONFLICT);
		}
	}
}
