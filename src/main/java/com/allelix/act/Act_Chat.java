/*
 * Opens the conversation with the user passed as the "userId" extra and sends typed text through
 * the chat SDK's EMChatManager. The first load and each send both go through SendAndLoad. It does
 * the SDK work on a new thread, then applies the rows, the cleared input or an error toast on the
 * UI thread. list_msg is the ArrayAdapter's backing list, so it is rebuilt in place and the
 * adapter is notified rather than replaced.
 */
package com.allelix.act;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.easeui.widget.EaseTitleBar;
import com.easemob.exceptions.EaseMobException;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.allelix.intro.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Text chat with the "userId" extra: the conversation as "from: text" rows and a send box.
 */
public class Act_Chat extends BaseActivity {
	@ViewInject(R.id.title_bar)
	EaseTitleBar title_bar;
	@ViewInject(R.id.message_list)
	ListView message_list;
	@ViewInject(R.id.et_sendmessage)
	EditText et_sendmessage;
	@ViewInject(R.id.btn_send)
	Button btn_send;

	private String userId;
	/**
	 * Backing list of adapter; it is cleared and refilled on every load so the adapter keeps
	 * pointing at the same list.
	 */
	private List<String> list_msg = new ArrayList<String>();
	private ArrayAdapter<String> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_chat);
		ViewUtils.inject(this);
		userId = getIntent().getStringExtra("userId");
		title_bar.setTitle(userId);
		title_bar.setLeftImageResource(R.drawable.ease_mm_title_back);
		adapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, list_msg);
		message_list.setAdapter(adapter);
		SetOnClickListener();
		// Passing null means load only, so opening the screen sends nothing and just fills the
		// list.
		SendAndLoad(null);
	}

	private void SetOnClickListener() {
		title_bar.setLeftLayoutClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btn_send.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String text = et_sendmessage.getText().toString();
				// TextUtils.isEmpty rejects only null and "", so text made only of spaces still
				// passes and is sent.
				if (TextUtils.isEmpty(text)) {
					Toast.makeText(context, R.string.please_input_content, Toast.LENGTH_SHORT).show();
				} else {
					SendAndLoad(text);
				}
			}
		});
	}

	/** On a worker thread: sends text (unless null), then reloads the conversation. */
	private void SendAndLoad(final String text) {
		new Thread(new Runnable() {
			public void run() {
				try {
					if (text != null) {
						EMChatManager.getInstance().sendMessage(userId, text);
					}
					// The conversation is read after the send, so the reload runs after the new
					// message went out.
					final List<EMMessage> messages = EMChatManager.getInstance().getConversation(userId);
					runOnUiThread(new Runnable() {
						public void run() {
							if (text != null) {
								// The box is cleared only when the send did not throw; on an
								// exception the text stays for another try.
								et_sendmessage.setText("");
							}
							list_msg.clear();
							for (EMMessage message : messages) {
								// Each row reads "from: text"; for example, a message from "u1"
								// saying "hi" shows as "u1: hi".
								list_msg.add(message.getFrom() + ": " + message.getText());
							}
							adapter.notifyDataSetChanged();
							message_list.setSelection(list_msg.size() - 1);
						}
					});
				} catch (final EaseMobException e) {
					// A failure in either the send or the load lands here, so no rows change and
					// only the exception message is shown.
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
