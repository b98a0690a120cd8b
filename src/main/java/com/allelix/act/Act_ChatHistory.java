/*
 * Lists chat conversations and reloads them in onResume, so coming back from a chat shows fresh
 * rows. GetData reads all conversations and the current user from the chat SDK on a worker thread.
 * It then builds one row per message on the UI thread and sets a new SimpleAdapter. A row's "user"
 * value is what a click passes to Act_Chat as "userId".
 */
package com.allelix.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.easeui.widget.EaseTitleBar;
import com.easemob.exceptions.EaseMobException;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.allelix.intro.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 聊天记录: one row per conversation (other party, last text); a row opens Act_Chat.
 */
public class Act_ChatHistory extends BaseActivity {
	@ViewInject(R.id.title_bar)
	EaseTitleBar title_bar;
	@ViewInject(R.id.list)
	ListView list;

	/**
	 * Row maps for the SimpleAdapter, where "user" is the other party and "text" is the message
	 * text; the click handler reads them by position.
	 */
	List<HashMap<String, String>> list_conversation = new ArrayList<HashMap<String, String>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_chathistory);
		ViewUtils.inject(this);
		title_bar.setTitle("聊天记录");
		title_bar.setLeftImageResource(R.drawable.ease_mm_title_back);
		SetOnClickListener();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onResume also runs right after onCreate, so this covers the first display as well as
		// every return to the screen.
		GetData();
	}

	private void SetOnClickListener() {
		title_bar.setLeftLayoutClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes list_conversation directly, because this plain ListView has
				// no header row.
				startActivity(new Intent(context, Act_Chat.class).putExtra("userId",
						list_conversation.get(position).get("user")));
			}
		});
	}

	private void GetData() {
		new Thread(new Runnable() {
			public void run() {
				try {
					final List<EMMessage> messages = EMChatManager.getInstance().getAllConversations();
					final String me = EMChatManager.getInstance().getCurrentUser();
					runOnUiThread(new Runnable() {
						public void run() {
							// The list is cleared before rebuilding so that repeated onResume
							// loads don't duplicate rows.
							list_conversation.clear();
							for (EMMessage message : messages) {
								HashMap<String, String> map = new HashMap<String, String>();
								// Picks the other party: the recipient if the current user sent
								// the message, otherwise the sender. For example, with me = "a", a
								// message from "a" to "b" gives "b", and one from "b" to "a" also
								// gives "b".
								map.put("user", message.getFrom().equals(me) ? message.getTo() : message.getFrom());
								map.put("text", message.getText());
								list_conversation.add(map);
							}
							// A new adapter is set on each load, so no notify call is needed.
							list.setAdapter(new SimpleAdapter(context, list_conversation,
									android.R.layout.simple_list_item_2, new String[] { "user", "text" },
									new int[] { android.R.id.text1, android.R.id.text2 }));
						}
					});
				} catch (final EaseMobException e) {
					runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
		}).start();
	}
}
