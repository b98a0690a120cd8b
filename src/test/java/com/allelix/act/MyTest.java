/*
 * Exercises Act_My as hosted in the main tab: the login-guarded rows while logged out, the
 * double-Back exit, the avatar flow from camera or gallery through crop to upload, the share
 * chooser, and cancelling at each step. The test plays each outside app by handing results back
 * through result(). Because that needs the intent the screen started, each step reads started()
 * first. my(boolean) can log in first and stores the screen in the field that result() uses.
 */
package com.allelix.act;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.allelix.AppTestBase;
import com.allelix.intro.R;
import com.allelix.utils.FileUtils;
import com.ndktools.javamd5.core.MD5;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** The My tab, the avatar and share. */
public class MyTest extends AppTestBase {
	/**
	 * my() sets this field and result() reads it, so my() must run before any result is delivered.
	 */
	private Act_My my;

	/**
	 * Login runs before the main screen opens, so the tab is created with the stored user.
	 */
	private Act_My my(boolean loggedIn) {
		if (loggedIn) login("zhangsan", "123456");
		return my = (Act_My) tab(open(Act_Main.class), R.id.lv_tab_my);
	}

	/** Logged out every guarded row opens login; the login result shows name and science-major. */
	@Test
	public void loggedOutRowsOpenLoginAndLoginShowsUser() {
		my(false);
		ImageView avatar = my.findViewById(R.id.user_head_avatar);
		// While logged out, the avatar shows the default avatar resource.
		assertEquals(R.drawable.ease_default_avatar, shadowOf(avatar.getDrawable()).getCreatedFromResId());
		Intent intent = null;
		// Each of these five rows must start the login screen. intent keeps the last one so the
		// login's result can be routed back to it.
		for (int id : new int[] { R.id.user_head_avatar, R.id.rl_share, R.id.rl_chathistroy, R.id.rl_contract, R.id.rl_my_detail }) {
			my.findViewById(id).performClick();
			intent = started();
			assertEquals(Act_Login.class.getName(), intent.getComponent().getClassName());
		}
		// No dialog appears, so the logged-out avatar click skips the camera/gallery chooser.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		Act_Login login = open(Act_Login.class, intent);
		type(login, R.id.username, "zhangsan");
		type(login, R.id.password, "123456");
		login.findViewById(R.id.btn_login).performClick();
		waitFor(login::isFinishing);
		// The header stays 点击登录 until the login result reaches my; the login screen finishing does
		// not update it by itself.
		assertEquals("点击登录", text(my, R.id.user_username));
		// Delivering the login's own result code makes the header reload the stored user.
		result(intent, shadowOf(login).getResultCode(), null);
		assertEquals("zhangsan", text(my, R.id.user_username));
		assertEquals("信息工程学院-计算机科学与技术", text(my, R.id.tv_sience_major));
	}

	/** Back once toasts, twice asks to exit; OK finishes the screen. */
	@Test
	public void backTwiceAsksToExit() {
		my(false);
		SchoolTest.back(my);
		assertEquals("再按一次退出程序", toast());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		SchoolTest.back(my);
		AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确实要退出么？", shadowOf(exit).getMessage());
		assertFalse(my.isFinishing());
		exit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// settle(0) runs the pending work from the click, after which the screen is finishing.
		settle(0);
		assertTrue(my.isFinishing());
	}

	/** Camera or gallery, then crop; the cropped picture shows, is uploaded and kept. */
	@Test
	public void avatarCameraGalleryCropUpload() throws IOException {
		my(true);
		ImageView avatar = my.findViewById(R.id.user_head_avatar);
		avatar.performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Item 0 is the camera and item 1 is the gallery, as clicked below.
		assertArrayEquals(new CharSequence[] { "拍照", "相册" }, shadowOf(dialog).getItems());
		shadowOf(dialog).clickOnItem(0);
		Intent camera = started();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The camera result carries no data. The screen crops the file it passed as EXTRA_OUTPUT,
		// so the crop's data is that same Uri.
		result(camera, Activity.RESULT_OK, null);
		Intent crop = started();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		assertEquals(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT), crop.getData());

		avatar.performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent pick = started();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		assertEquals("image/*", pick.getType());
		Uri picked = Uri.parse("content://media/external/images/media/7");
		result(pick, Activity.RESULT_OK, new Intent().setData(picked));
		crop = started();
		assertEquals(picked, crop.getData());
		File out = new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		// The crop writes to FileUtils' image directory plus the MD5 of the user name plus ".jpg",
		// so each user has one avatar file name.
		assertEquals(FileUtils.getImagePath(my, true) + new MD5().getMD5ofStr("zhangsan") + ".jpg", out.getPath());

		// The test writes the file the crop app would have produced, then returns the bitmap in
		// the "data" extra.
		Bitmap photo = Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.RED);
		try (FileOutputStream o = new FileOutputStream(out)) {
			photo.compress(Bitmap.CompressFormat.JPEG, 90, o);
		}
		result(crop, Activity.RESULT_OK, new Intent().putExtra("data", photo));
		// assertSame shows that the screen displays the very bitmap from the extra.
		assertSame(photo, ((BitmapDrawable) avatar.getDrawable()).getBitmap());
		byte[] sent = Files.readAllBytes(out.toPath());
		waitFor(() -> Arrays.equals(sent, get("uploads/" + out.getName())));

		// A fresh main screen shows a 150-pixel-wide avatar again, so the picture was kept.
		ImageView again = tab(open(Act_Main.class), R.id.lv_tab_my).findViewById(R.id.user_head_avatar);
		assertEquals(150, ((BitmapDrawable) again.getDrawable()).getBitmap().getWidth());
	}

	/** Share opens a chooser around an ACTION_SEND text. */
	@Test
	public void shareOpensChooser() {
		my(true).findViewById(R.id.rl_share).performClick();
		Intent chooser = started();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("分享分享微博", send.getStringExtra(Intent.EXTRA_TEXT));
	}

	/** A cancelled photo, gallery pick or crop changes nothing. */
	@Test
	public void cancelledPickOrCropChangesNothing() {
		my(true);
		ImageView avatar = my.findViewById(R.id.user_head_avatar);
		avatar.performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		result(started(), Activity.RESULT_CANCELED, null);
		// A cancelled camera result starts no crop.
		assertNull(started());
		avatar.performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		result(started(), Activity.RESULT_CANCELED, null);
		assertNull(started());
		Object before = avatar.getDrawable();
		avatar.performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		result(started(), Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
		// A gallery pick that succeeds, followed by a cancelled crop, leaves the same drawable
		// object in place.
		result(started(), Activity.RESULT_CANCELED, null);
		assertSame(before, avatar.getDrawable());
	}

	private void result(Intent request, int code, Intent data) {
		shadowOf(my).receiveResult(request, code, data);
	}

	/**
	 * Returns null on any status other than 200, so waitFor keeps polling until the upload lands.
	 * IOException is rethrown unchecked so the method can be called inside the lambda.
	 */
	private byte[] get(String path) {
		try {
			HttpURLConnection c = (HttpURLConnection) new URL(server.url() + path).openConnection();
			return c.getResponseCode() == 200 ? c.getInputStream().readAllBytes() : null;
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}
}
