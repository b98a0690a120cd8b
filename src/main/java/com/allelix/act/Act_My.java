/*
 * Profile tab. On create and on every resume, InitUserData shows the user name, the avatar and a
 * "science-major" label when EMChat reports a login, and a default avatar when it does not. Row
 * clicks open other screens, sending logged-out users to Act_Login with request code LOGIN_STATE.
 * Changing the avatar is a chain of activity results: dialog, then camera or gallery, then system
 * crop, then setPicToView, then upload. Leaving by the back key takes two presses within 2 seconds
 * and then a confirmation.
 */
package com.allelix.act;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.EMChat;
import com.easemob.easeui.utils.EaseUserUtils;
import com.easemob.easeui.widget.EaseAlertDialog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.ndktools.javamd5.core.MD5;
import com.allelix.app.MyApp;
import com.allelix.bean.Chanel;
import com.allelix.constant.ConstantString;
import com.allelix.constant.ConstantUrl;
import com.allelix.intro.R;
import com.allelix.model.MajorManager;
import com.allelix.model.SienceChannelManage;
import com.allelix.utils.FileUtils;

import java.io.File;
import java.util.List;

/**
 * 我的界面
 */
public class Act_My extends BaseActivity implements View.OnClickListener {

	@ViewInject(R.id.user_username)
	private TextView tvUsername;
	@ViewInject(R.id.user_head_avatar)
	private ImageView headAvatar;
	@ViewInject(R.id.user_head_headphoto_update)
	private ImageView headPhotoUpdate;
	@ViewInject(R.id.tv_sience_major)
	private TextView tv_sience_major;

	/**
	 * Set only by InitUserData while logged in. The camera, crop and upload paths append it to a
	 * directory, and they are reachable only through the login-gated avatar click.
	 */
	private String User_Photos_File_Name;// 用户头像文件命名
	/**
	 * Starting at 0 makes the first back press always show the toast, because the current time
	 * minus 0 exceeds 2000.
	 */
	private long exitTime = 0;// 上次按返回键的时间
	/**
	 * Used both as the request code for Act_Login and as a result code checked in
	 * onActivityResult.
	 */
	public static final int LOGIN_STATE = 4;// 登陆界面状态
	private static MD5 md5 = new MD5();
	private static final int PHOTO_REQUEST_TAKEPHOTO = 1;// 拍照
	private static final int PHOTO_REQUEST_GALLERY = 2;// 从相册中选择
	/**
	 * These codes chain together: TAKEPHOTO and GALLERY results both go to startPhotoZoom, whose
	 * CUT result goes to setPicToView.
	 */
	private static final int PHOTO_REQUEST_CUT = 3;// 裁剪结果

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_my);
		ViewUtils.inject(this);
		InitUserData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-reading on resume picks up login or profile changes made on other screens. On first
		// display this runs twice, once after onCreate and once here.
		InitUserData();
	}

	/**
	 * 初始化用户数据
	 */
	private void InitUserData() {
		if (EMChat.getInstance().isLoggedIn()) {
			tvUsername.setText(MyApp.GetUserName());
			User_Photos_File_Name = GetUserPicName();
			// A file in getImagePath(context, true) is the same path the crop step writes to. If
			// it exists it is shown; otherwise the avatar comes from EaseUserUtils.
			File file = new File(FileUtils.getImagePath(context, true)
					+ User_Photos_File_Name);
			if (!file.exists()) {
				EaseUserUtils.setUserAvatar(context, MyApp.GetUserName(),
						headAvatar);
			} else {
				headAvatar.setImageBitmap(BitmapFactory.decodeFile(FileUtils
						.getImagePath(context, true) + User_Photos_File_Name));
			}
			// The label is built only when both the stored science and the stored major are
			// non-empty. Both are parsed as ints and compared with channel ids.
			if (!MyApp.GetUserSience().equals("")
					&& !MyApp.GetUserMajor().equals("")) {
				// The matching science name replaces the label text, and the major loop below
				// appends "-" plus the major name. For example, science 3 named "A" and major 12
				// named "B" give "A-B".
				List<Chanel> sienceChannels = SienceChannelManage.getManage(
						MyApp.getInstance().getSQLHelper()).getUserChannel();
				for (int i = 0; i < sienceChannels.size(); i++) {
					if (sienceChannels.get(i).getId() == Integer
							.parseInt(MyApp.GetUserSience())) {
						this.tv_sience_major.setText(sienceChannels.get(i)
								.getName() + "");
					}
				}
					// Majors are fetched for the user's science id, so the major id is matched
					// only within that science.
					List<Chanel> majorChannels = MajorManager.getManage(
							MyApp.getInstance().getSQLHelper()).getUserChannel(
									MyApp.GetUserSience());
						for (int j = 0; j < majorChannels.size(); j++) {
							if (majorChannels.get(j).getId() == Integer
									.parseInt(MyApp.GetUserMajor())) {
								this.tv_sience_major.setText(this.tv_sience_major
										.getText().toString()
										+ "-"
										+ majorChannels.get(j).getName());
							}
						}
			}
		} else {
			headAvatar.setImageDrawable(getResources().getDrawable(
					R.drawable.ease_default_avatar));
		}

	}

	/**
	 * @return 得到头像的名称
	 */
	private String GetUserPicName() {
		// The MD5 of the user name plus ".jpg" gives the same file name for the same user, which
		// is how InitUserData finds an avatar cropped earlier.
		return md5.getMD5ofStr(MyApp.GetUserName()) + ".jpg";
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_my_detail:
			if (EMChat.getInstance().isLoggedIn()) {
				// onActivityResult reacts to a result code of 1200, not to this request code, and
				// then finishes Act_Main.
				startActivityForResult(
						new Intent(context, Act_MyInfo.class), 1200);
			} else {
				startActivityForResult(
						new Intent(context, Act_Login.class), LOGIN_STATE);
			}
			break;
		case R.id.user_head_avatar:
			if (EMChat.getInstance().isLoggedIn()) {
				Dialog picDialog = new AlertDialog.Builder(this)
						.setTitle("头像")
						.setIcon(R.drawable.ic_launcher)
						.setItems(
								new String[] { "拍照", "相册" },
								new DialogInterface.OnClickListener() {

									public void onClick(
											DialogInterface dialog, int which) {
										// Item index 0 is the camera and index 1 is the gallery.
										switch (which) {
										case 0:
											// 拍照
											Intent intent_capture = new Intent();
											// Targets the com.android.camera package when it is
											// installed; otherwise any IMAGE_CAPTURE handler can
											// take the intent.
											Intent intent_camera = getPackageManager()
													.getLaunchIntentForPackage(
															"com.android.camera");
											if (intent_camera != null) {
												intent_capture.setPackage("com.android.camera");
											}
											intent_capture.setAction("android.media.action.IMAGE_CAPTURE");
											// The camera writes the full image to this file in the
											// getImagePath(context, false) directory. That is why
											// the TAKEPHOTO result reopens the file instead of
											// reading the returned data.
											intent_capture.putExtra(
													MediaStore.EXTRA_OUTPUT,
													Uri.fromFile(new File(
															FileUtils
																	.getImagePath(
																			context,
																			false)
																	+ User_Photos_File_Name)));
											startActivityForResult(intent_capture,
													PHOTO_REQUEST_TAKEPHOTO);
											break;

										case 1:
											// The content URI the user picks arrives in the
											// result's data and goes straight to the crop step.
											Intent intent_pick = new Intent(
													"android.intent.action.PICK",
													null);
											intent_pick.setDataAndType(
													MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
													"image/*");
											startActivityForResult(intent_pick,
													PHOTO_REQUEST_GALLERY);
											break;

										default:
											break;
										}
									}
								})
						.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {

									public void onClick(
											DialogInterface dialogInterface,
											int i) {

									}
								}).create();
				picDialog.show();
			} else {
				startActivityForResult(
						new Intent(context, Act_Login.class), LOGIN_STATE);
			}
			break;
		case R.id.rl_web_edu:// 教务在线
			// Both rows open Act_WebEdu; WHICH_MODEL "1" or "2" tells it which page to load.
			startActivity(new Intent(context, Act_WebEdu.class).putExtra(
					ConstantString.WHICH_MODEL, "1"));
			break;
		case R.id.rl_web_money:
			startActivity(new Intent(context, Act_WebEdu.class).putExtra(
					ConstantString.WHICH_MODEL, "2"));
			break;

		case R.id.rl_communication:// 交流圈
			startActivity(new Intent(context, Act_Fun.class));
			break;
		case R.id.rl_share:// 分享
			if (EMChat.getInstance().isLoggedIn()) {
				// Text and subject go into a generic SEND intent, and the chooser lets the user
				// pick the target app.
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra(Intent.EXTRA_TEXT, "分享分享微博");
				intent.putExtra(Intent.EXTRA_SUBJECT, "标题");
				intent.setType("image/*");
				startActivity(Intent.createChooser(intent, "分享"));
			} else {
				startActivityForResult(
						new Intent(context, Act_Login.class), LOGIN_STATE);
			}
			break;
		case R.id.rl_chathistroy:// 聊天纪录
			if (EMChat.getInstance().isLoggedIn()) {
				startActivity(new Intent(context, Act_ChatHistory.class));
			} else {
				startActivityForResult(
						new Intent(context, Act_Login.class), LOGIN_STATE);
			}
			break;
		case R.id.rl_contract:// 联系人
			if (EMChat.getInstance().isLoggedIn()) {
				startActivity(new Intent(context, Act_ContractList.class));
			} else {
				startActivityForResult(
						new Intent(context, Act_Login.class), LOGIN_STATE);
			}

			break;
		case R.id.rl_about:// 关于
			startActivity(new Intent(context, Act_About.class));
			break;

		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case PHOTO_REQUEST_TAKEPHOTO:// 当选择拍照时调用
			// The camera branch checks RESULT_OK, while the gallery and crop branches check only
			// that data is non-null.
			if (resultCode == RESULT_OK)
				startPhotoZoom(
					Uri.fromFile(new File(FileUtils.getImagePath(context, false)
							+ User_Photos_File_Name)), 150);
			break;
		case PHOTO_REQUEST_GALLERY:// 当选择从本地获取图片时
			if (data != null)
				startPhotoZoom(data.getData(), 150);
			break;
		case PHOTO_REQUEST_CUT:// 返回的结果
			if (data != null)
				setPicToView(data);
			break;
		}
		// These result-code checks run whatever request is being answered. A LOGIN_STATE result
		// refreshes the screen, and a 1200 result closes the tab host through its static instance.
		if (resultCode == LOGIN_STATE)
			InitUserData();
		if (resultCode == 1200) {
			Act_Main.instance.finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	// =========================调用系统裁剪图片方法=============
	public void startPhotoZoom(Uri uri, int size) {
		// Asks for a square crop: aspect 1:1 and output size by size, which is 150 from both
		// callers. return-data puts the bitmap into the "data" extra read by setPicToView, and
		// EXTRA_OUTPUT targets the file that InitUserData loads and UpLoadUserPic sends.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// crop=true是设置在开启的Intent中设置显示的VIEW可裁剪
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX,outputY 是裁剪图片宽高
		intent.putExtra("outputX", size);
		intent.putExtra("outputY", size);
		intent.putExtra("return-data", true);
		intent.putExtra(
				MediaStore.EXTRA_OUTPUT,
				Uri.fromFile(new File(FileUtils.getImagePath(context, true)
						+ User_Photos_File_Name)));
		startActivityForResult(intent, PHOTO_REQUEST_CUT);
	}

	// =========================得到调用系统裁剪图片的方法的结果=============
	@SuppressWarnings("deprecation")
	private void setPicToView(Intent picdata) {
		// Only the in-memory bitmap from the extras is shown. If there are no extras, the avatar
		// stays as it was and nothing is uploaded.
		Bundle extras = picdata.getExtras();
		if (extras != null) {
			Bitmap photo = extras.getParcelable("data");
			headAvatar.setImageBitmap(photo);
			UpLoadUserPic();
		}
	}

	/**
	 * 上传图片
	 */
	private void UpLoadUserPic() {
		// The dialog is closed in both callbacks, and the response body is not read.
		ShowDialog();
		RequestParams params = new RequestParams();
		HttpUtils http = new HttpUtils();
		// The part name is the directory path plus the file name with any "/" removed from the
		// file name only; the part content is the cropped file.
		params.addBodyParameter(
				FileUtils.getImagePath(context, true)
						+ User_Photos_File_Name.replace("/", ""), new File(
						FileUtils.getImagePath(context, true)
								+ User_Photos_File_Name));
		http.send(HttpRequest.HttpMethod.POST, ConstantUrl.BASE_URL
				+ ConstantUrl.UPLOAD_PIC, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						CloseDialog();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						CloseDialog();
					}

				});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// For example, a press at t=10000 with exitTime 0 shows the toast and stores 10000. A
		// press at 11500 (gap 1500, at most 2000) opens the dialog, but a press at 13000 would
		// show the toast again. Both branches return true, and the activity finishes only when the
		// user confirms.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				Toast.makeText(context,
						getResources().getString(R.string.again_login_out),
						Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
				return true;
			} else {
				new EaseAlertDialog(context, null, "确实要退出么？" ,
						null, new EaseAlertDialog.AlertDialogUser() {
							@Override
							public void onClickOk(boolean confirmed,
									Bundle bundle) {
								if (confirmed) {
									finish();
								}
							}

							@Override
							public void onClickDel(boolean confirmed,
									Bundle bundle) {

							}

							@Override
							public void onClickCancel(boolean confirmed,
									Bundle bundle) {

							}
						}, true, false).show();
				return true;
			}
		}
		// Every other key, and back-key events other than ACTION_DOWN, get the default handling.
		return super.onKeyDown(keyCode, event);
	}
}
