/*
 * Robolectric tests of chat that drive the real screens against the stub server: log in, open the
 * My tab, open contacts, pick a contact to chat, send text, then open the history. The helpers
 * build on one another in that order and keep the My screen in a field, so history works only
 * after contacts has run in the same test.
 */
package com.allelix.act;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;
import android.widget.ListView;

import com.allelix.AppTestBase;
import com.allelix.intro.R;

import java.util.Map;

import org.junit.Test;

/** Contacts, chat and chat history. */
public class ChatTest extends AppTestBase {
	private Act_My my;

	/**
	 * Every login uses the same password. The contacts list is the first child of the root view of
	 * the screen's first fragment.
	 */
	private ListView contacts(String user) {
		login(user, "123456");
		my = (Act_My) tab(open(Act_Main.class), R.id.lv_tab_my);
		my.findViewById(R.id.rl_contract).performClick();
		Act_ContractList screen = openStarted(Act_ContractList.class);
		return (ListView) ((ViewGroup) screen.getSupportFragmentManager().getFragments().get(0).getView()).getChildAt(0);
	}

	private Act_Chat chat(String user, String with) {
		ListView list = contacts(user);
		for (int i = 0; i < list.getCount(); i++) {
			// Rows are matched with equals on the item, which the first test shows is the
			// contact's name string.
			if (with.equals(list.getItemAtPosition(i))) list.performItemClick(list.getChildAt(i), i, i);
		}
		Act_Chat chat = openStarted(Act_Chat.class);
		assertEquals(with, title(chat));
		return chat;
	}

	private static ListView send(Act_Chat chat, String text) {
		ListView messages = chat.findViewById(R.id.message_list);
		int count = messages.getCount();
		type(chat, R.id.et_sendmessage, text);
		chat.findViewById(R.id.btn_send).performClick();
		// Sending finishes later, so the test waits for exactly one more message, then checks that
		// the input box was cleared.
		waitFor(() -> messages.getCount() == count + 1);
		assertEquals("", text(chat.getWindow().getDecorView(), R.id.et_sendmessage));
		return messages;
	}

	private ListView history() {
		my.findViewById(R.id.rl_chathistroy).performClick();
		ListView list = openStarted(Act_ChatHistory.class).findViewById(R.id.list);
		waitFor(() -> list.getAdapter() != null);
		return list;
	}

	/** The contacts from login are listed; a click opens the chat, a long click toasts the name. */
	@Test
	public void contactsListOpensChat() {
		ListView list = contacts("zhangsan");
		assertEquals(2, list.getCount());
		assertEquals("lisi", list.getItemAtPosition(0));
		assertEquals("wangwu", list.getItemAtPosition(1));
		list.getChildAt(1).performLongClick();
		assertEquals("wangwu", toast());
		list.performItemClick(list.getChildAt(0), 0, 0);
		assertEquals("lisi", title(openStarted(Act_Chat.class)));
	}

	/** A sent text shows in the conversation and in the history, whose row opens the chat again. */
	@Test
	public void sendTextThenHistoryReopensChat() {
		ListView messages = send(chat("zhangsan", "lisi"), "你好");
		assertEquals("zhangsan: 你好", messages.getItemAtPosition(0));
		ListView list = history();
		assertEquals(1, list.getCount());
		Map<?, ?> row = (Map<?, ?>) list.getItemAtPosition(0);
		assertEquals("lisi", row.get("user"));
		assertEquals("你好", row.get("text"));
		list.performItemClick(list.getChildAt(0), 0, 0);
		ListView again = openStarted(Act_Chat.class).findViewById(R.id.message_list);
		waitFor(() -> again.getCount() == 1);
	}

	/** The history names the other party, sent or received, newest first; chats show both sides; empty text is refused. */
	@Test
	public void historyNamesOtherPartyAndEmptyTextIsRefused() {
		// zhangsan writes to wangwu, then lisi writes to zhangsan. zhangsan's history therefore
		// holds two conversations, and the one with lisi is newer and listed first.
		send(chat("zhangsan", "wangwu"), "b");
		send(chat("lisi", "zhangsan"), "c");
		Act_Chat chat = chat("zhangsan", "lisi");
		ListView messages = chat.findViewById(R.id.message_list);
		waitFor(() -> messages.getCount() == 1);
		assertEquals("lisi: c", messages.getItemAtPosition(0));
		// Pressing send with an empty box must toast and add nothing; the settle gives any stray
		// message time to appear.
		chat.findViewById(R.id.btn_send).performClick();
		assertEquals("请输入内容", toast());
		settle(200);
		assertEquals(1, messages.getCount());
		ListView list = history();
		assertEquals(2, list.getCount());
		assertEquals("lisi", ((Map<?, ?>) list.getItemAtPosition(0)).get("user"));
		assertEquals("wangwu", ((Map<?, ?>) list.getItemAtPosition(1)).get("user"));
	}
}
