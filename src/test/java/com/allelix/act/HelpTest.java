package com.allelix.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.allelix.AppTestBase;
import com.allelix.constant.ConstantUrl;
import com.allelix.intro.R;

import org.junit.Test;

/** Help posts, a post's comments, the communication circle. */
public class HelpTest extends AppTestBase {

	private static String row(ListView list, int position, int id) {
		return text(list.getAdapter().getView(position, null, list), id);
	}

	/** The post list once the 3 posts are in (header row 0, footer last). */
	private static ListView posts(Activity help) {
		ListView list = help.findViewById(R.id.lv_result);
		waitFor(() -> list.getCount() == 5);
		return list;
	}

	/** Opens the help tab's post at position (1 = newest) as the app does, comments loaded. */
	private static Act_HelpDeatil post(int position) {
		posts(tab(open(Act_Main.class), R.id.lv_tab_fun)).performItemClick(null, position, 0);
		Act_HelpDeatil detail = openStarted(Act_HelpDeatil.class);
		waitFor(() -> comments(detail).getHeaderViewsCount() == 2);
		return detail;
	}

	private static ListView comments(Act_HelpDeatil detail) {
		return detail.findViewById(R.id.lv_help_common);
	}

	private static void longPress(Act_HelpDeatil detail, int position) {
		ListView list = comments(detail);
		list.getOnItemLongClickListener().onItemLongClick(list, null, position, 0);
	}

	private static void send(Act_HelpDeatil detail, String text) {
		type(detail, R.id.et_sendmessage, text);
		detail.findViewById(R.id.btn_send).performClick();
	}

	/** The help tab lists the server's posts; a row opens its detail. */
	@Test
	public void helpTabListsPostsAndOpensOne() {
		ListView list = posts(tab(open(Act_Main.class), R.id.lv_tab_fun));
		list.performItemClick(null, 2, 0);
		assertEquals("wangwu", row(list, 1, R.id.tv_username));
		assertEquals("谁有机械制图的笔记？", row(list, 1, R.id.tv_help_content));
		assertEquals("图书馆几点关门？", row(list, 3, R.id.tv_help_content));
		Intent intent = started();
		assertEquals(Act_HelpDeatil.class.getName(), intent.getComponent().getClassName());
		assertEquals("2", intent.getStringExtra("help_id"));
		assertEquals("求推荐数据结构的参考书。", intent.getStringExtra("help_content"));
		assertEquals("2024-06-02 19:00:00", intent.getStringExtra("help_time"));
		assertEquals("lisi", intent.getStringExtra("userId"));
	}

	/** Rules: past the last page the rows stay and 已经到底啦 shows; refresh replaces the rows. */
	@Test
	public void postListEndsAndRefreshes() {
		ListView list = posts(tab(open(Act_Main.class), R.id.lv_tab_fun));
		ListPagingTest.loadMore(list);
		waitFor(() -> "已经到底啦".equals(toast()));
		ListPagingTest.pullToRefresh(list);
		assertEquals("正在刷新...", text(list, R.id.xlistview_header_hint_textview));
		waitFor(() -> text(list, R.id.xlistview_header_hint_textview).equals("下拉刷新"));
		assertEquals(5, list.getCount());
		assertEquals("wangwu", row(list, 1, R.id.tv_username));
	}

	/**
	 * Post, paged comments (a failed load asks for the same page again, the next page comes where the
	 * user reads), reply, send (kept by the server), private chat with the author.
	 */
	@Test
	public void detailPagesCommentsAndSendsOne() throws Exception {
		login("zhangsan", "123456");
		Act_HelpDeatil detail = post(2);
		ListView list = comments(detail);
		assertEquals("lisi", text(detail, R.id.tv_username));
		assertEquals("　　求推荐数据结构的参考书。", text(list, R.id.tv_help_content));
		assertEquals("10", text(list, R.id.tv_common_count));
		assertEquals("评论12", row(list, 2, R.id.tv_help_common));
		serverDown();
		ListPagingTest.loadMore(list);
		ListPagingTest.loadEnded(list);
		ConstantUrl.BASE_URL = server.url();
		list.setSelection(8);
		settle(100);
		ListPagingTest.loadMore(list);
		waitFor(() -> list.getCount() == 15);
		assertTrue(list.getFirstVisiblePosition() > 0);
		assertEquals("12", text(list, R.id.tv_common_count));
		assertEquals("评论1", row(list, 13, R.id.tv_help_common));

		longPress(detail, 2);
		assertEquals("回复:wangwu ", text(detail, R.id.et_sendmessage));
		send(detail, "回复:wangwu 好的");
		waitFor(() -> "评论成功".equals(toast()));
		assertEquals("", text(detail, R.id.et_sendmessage));
		assertEquals("13", text(list, R.id.tv_common_count));
		assertEquals("回复:wangwu 好的", row(list, 2, R.id.tv_help_common));
		assertEquals("zhangsan", row(list, 2, R.id.tv_username));

		list.setSelection(0);
		settle(100);
		ListPagingTest.pullToRefresh(list);
		waitFor(() -> list.getCount() == 13);
		assertEquals("回复:wangwu 好的", row(list, 2, R.id.tv_help_common));

		detail.findViewById(R.id.iv_talk).performClick();
		assertEquals("lisi", title(openStarted(Act_Chat.class)));
	}

	/** Rules: logged out, sending and replying open the login; empty text is refused. */
	@Test
	public void loggedOutCommentingOpensLogin() {
		Act_HelpDeatil detail = post(2);
		send(detail, "");
		assertEquals("请输入内容", toast());
		send(detail, "你好");
		openStarted(Act_Login.class);
		longPress(detail, 2);
		openStarted(Act_Login.class);
		detail.findViewById(R.id.iv_talk).performClick();
		openStarted(Act_Login.class);
		settle(300);
		assertEquals("10", text(comments(detail), R.id.tv_common_count));
	}

	/** Rules: no reply to header rows, the footer or one's own comment; no private chat on one's own post. */
	@Test
	public void noReplyToOwnCommentsNorChatOnOwnPost() {
		login("zhangsan", "123456");
		Act_HelpDeatil detail = post(2);
		longPress(detail, 1);
		longPress(detail, 3);
		longPress(detail, comments(detail).getCount() - 1);
		assertEquals("", text(detail, R.id.et_sendmessage));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.lv_talk).getVisibility());
		assertEquals(View.GONE, post(3).findViewById(R.id.lv_talk).getVisibility());
	}

	/** My's communication circle shows the help posts under its own title. */
	@Test
	public void communicationCircleFromMyPage() {
		tab(open(Act_Main.class), R.id.lv_tab_my).findViewById(R.id.rl_communication).performClick();
		Act_Fun fun = openStarted(Act_Fun.class);
		assertEquals("交流圈", title(fun));
		ListView list = posts(fun);
		assertEquals("lisi", row(list, 2, R.id.tv_username));
		assertEquals("求推荐数据结构的参考书。", row(list, 2, R.id.tv_help_content));
	}
}
