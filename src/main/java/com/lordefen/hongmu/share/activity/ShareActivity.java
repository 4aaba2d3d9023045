/*
 * Shows a bottom-anchored share panel and returns the outcome to the activity that started it.
 * onCreate reads the share content from the intent, and execute dispatches each button by view id
 * to ShareUtils or to a helper activity. The type extra selects the path: "qrcode" shares the
 * bitmap, "shareMiniWX" shares a mini program to WeChat, and anything else shares a link. Results
 * go back through setResult with a "data" extra of "1" or "0" followed by finish(). QQ results
 * arrive through onActivityResult, which forwards them to Tencent with shareUtils.qqListener, and
 * that listener calls getCode here.
 */
package com.lordefen.hongmu.share.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.lordefen.hongmu.R;
import com.lordefen.hongmu.share.ShareCallBack;
import com.lordefen.hongmu.share.ShareUtils;
import com.lordefen.hongmu.tools.PushImageUtils;
import com.lordefen.hongmu.tools.ServiceUrl;
import com.tencent.tauth.Tencent;

import java.io.File;
import java.util.ArrayList;

/**
 * 分享页
 */
public class ShareActivity extends FragmentActivity implements ShareCallBack {

	private static final int SHARE_OTHERS = 1000;
	/**
	 * Request codes that onActivityResult uses to tell the SMS, email and Weibo returns apart.
	 */
	private static final int SHARE_SMS = 1001;
	private static final int SHARE_EMAIL = 1002;
	private static final int SHARE_WEIBO = 1003;

	/**  判断分享内容是什么 **/
	public static String share_type;

	private ShareUtils shareUtils;

	/** 二维码分享 **/
	private Bitmap bmp;
	/**
	 * Either "qrcode", "shareMiniWX", or another value or null, which means a plain link share.
	 */
	private String type;

	private String code;

	/**
	 * Set only when type is "shareMiniWX".
	 */
	private String share_page_path;			// 小程序分享页面
	private String share_url;
	private String share_img;
	private String share_title;
	private String share_description;

	/**
	 * Static reference to the most recently created instance, set in onCreate.
	 */
	public static Activity mActivity;

	/**
	 * Returns a bare intent; the caller adds the type and share extras.
	 */
	public static Intent getIntence(Activity activity) {
		return new Intent(activity, ShareActivity.class);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_dialog);
		// Full width with wrapped height, which together with bottom gravity makes the activity
		// look like a bottom sheet.
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		// Touching outside finishes without calling setResult.
		setFinishOnTouchOutside(true);
		getWindow().setGravity(Gravity.BOTTOM);   //此处可以设置dialog显示的位置

		shareUtils = new ShareUtils(this, this);
		type = getIntent().getStringExtra("type");
		// Hides the "more" button for "qrcode", since email and SMS send only text; execute also
		// ignores that button for this type.
		if (type != null && type.equals("qrcode")) {
			bmp = getIntent().getParcelableExtra("share_bmp");
			findViewById(R.id.view_share_more).setVisibility(View.INVISIBLE);
		} else if (type != null && type.equals("shareMiniWX")){
			share_page_path = getIntent().getStringExtra("share_page_path");
		}
		share_title = getIntent().getStringExtra("share_title");
		share_url = getIntent().getStringExtra("share_url");
		share_img = getIntent().getStringExtra("share_img");
		share_description = getIntent().getStringExtra("share_description");
		mActivity = this;
		// Copies type into the static field, which ShareUtils.shareUrl may overwrite later.
		share_type = type;
	}

	/**
	 * Chooses the action from the clicked view's id.
	 */
	public void execute(View v){
		switch (v.getId()) {
		case R.id.view_share_wechat:			//分享微信
			if (type != null && type.equals("qrcode")) {
				shareUtils.sendWXImg(bmp, share_description, share_title, ShareUtils.SHARE_TO_WEICHAT);
			} else if (type != null && type.equals("shareMiniWX")){
				shareUtils.shareMiniWX(share_url, share_page_path, share_title, share_description, share_img);	//分享微信小程序到微信聊天
			} else {
				shareUtils.shareUrl(share_url, share_title,share_description, share_img, ShareUtils.SHARE_TO_WEICHAT);
			}
			break;
		case R.id.view_share_pengyou:					//分享到朋友圈
			if (type != null && type.equals("qrcode")) {
				shareUtils.sendWXImg(bmp, share_description, share_title, ShareUtils.SHARE_TO_CICLE);
			}else {
				shareUtils.shareUrl(share_url, share_title,share_description, share_img, ShareUtils.SHARE_TO_CICLE);
			}
			break;

		case R.id.view_share_qq:			//QQ
			if (type != null && type.equals("qrcode")) {
				// A temporary JPEG named after the current millisecond time, in the external
				// storage root.
				String imagePath = Environment.getExternalStorageDirectory() +"/" + System.currentTimeMillis() + ".jpg";
				if (PushImageUtils.saveImageToLocal(imagePath, bmp)) {
					shareUtils.shareIMGToQQ(imagePath, share_title, share_description);		//QQ分享图片
				}
				PushImageUtils.getInstance(this).deleteFile(new File(imagePath));
			}else {
				shareUtils.shareToQQ(share_url, share_img, share_title, share_description);					//QQ分享网页
			}
			break;
		case R.id.view_share_qone:         //QQ空间
			ArrayList<String> imageUrls = new ArrayList<String>();
			if (type != null && type.equals("qrcode")) {
				String imagePath = Environment.getExternalStorageDirectory() +"/" + System.currentTimeMillis() + ".jpg";
				if (PushImageUtils.saveImageToLocal(imagePath, bmp)) {
					imageUrls.add(imagePath);
					// When a QR image is saved, the target URL is replaced with the official site;
					// the field keeps this value for later clicks.
					share_url = ServiceUrl.OFFICAL_WEB;
				}
				PushImageUtils.getInstance(this).deleteFile(new File(imagePath));
			}else {
				// Link shares use the network image URL as the single QQ Zone picture.
				imageUrls.add(share_img);
			}
			shareUtils.shareToQzone(share_url, imageUrls, share_title, share_description);
			break;
		case R.id.view_share_weibo:  //微博
			// Weibo is handled by WBEntryActivity, which gets the bitmap for "qrcode" or the URL
			// otherwise; its result returns under SHARE_WEIBO.
			Intent intent = new Intent(this, WBEntryActivity.class);
			if (type != null && type.equals("qrcode")) {
				intent.putExtra("share_bmp", bmp);
			}else {
				intent.putExtra("share_url", share_url);
			}
			intent.putExtra("type", type);
			intent.putExtra("share_title", share_title);
			intent.putExtra("share_description", share_description);
			startActivityForResult(intent, SHARE_WEIBO);
			break;
		case R.id.view_share_more: // 更多
			//调用系统级别的发送邮件，发送短信
			if (type != null && type.equals("qrcode")) {
			}else {
				showMoreDialog(share_url, share_title,share_description);
			}
			break;
		// Cancel reports "0" to the caller and closes.
		case R.id.share_cancel_btn:
			Intent intent1 = new Intent();
			intent1.putExtra("data", "0");
			setResult(RESULT_OK, intent1);
			finish();
		default:
			break;
		}
	}

	/**
	 * 显示邮件/短信 分享弹窗
	 * @param url
	 * @param title
	 */
	public void showMoreDialog(final String url, final String title, final String descriptiopn) {
		// Item 0 sends email and item 1 sends an SMS; the negative button reports "0" and closes.
		AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
		builder.setTitle(this.getString(R.string.choose_share_type));
		String[] items = new String[] { getString(R.string.email),getString(R.string.sms) };
		builder.setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				switch (which) {
				case 0:
					sendMail(url, title, descriptiopn);
					break;
				case 1:
					sendSMS(url, title);
					break;
				default:
					break;
				}
			}
		});
		builder.setNegativeButton(this.getString(R.string.abrogate), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				Intent intent = new Intent();
				intent.putExtra("data", "0");
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		Dialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * 邮件分享
	 * @param url
	 * @param title
	 */
	private void sendMail(String url,String title, String descriptiopn) {
		Intent email = new Intent(android.content.Intent.ACTION_SEND);
		email.setType("plain/text");
		// The body is the description and URL joined by one space, and the subject is the title.
		String sb = descriptiopn + " " + url;
		email.putExtra(android.content.Intent.EXTRA_SUBJECT, title); // 主题
		email.putExtra(android.content.Intent.EXTRA_TEXT, sb); // 内容
		startActivityForResult(Intent.createChooser(email, getString(R.string.choose_share_type)), SHARE_EMAIL);
	}

	/**
	 * 信息分享
	 * @param url
	 * @param title
	 */
	private void sendSMS(String url,String title) {
		// Title and URL are joined with no separator; for example, "Hi" and "u" give "Hiu".
		StringBuilder sb = new StringBuilder();
		sb.append(title);
		sb.append(url);
		Uri uri = Uri.parse("smsto:");
		Intent it = new Intent(Intent.ACTION_VIEW, uri);
		it.putExtra("sms_body", sb.toString());
		it.setType("vnd.android-dir/mms-sms");
		startActivityForResult(it, SHARE_SMS);
	}

	protected void onActivityResult(final int requestCode, final int resultCode,
			final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reused as the result intent for each of the branches below.
		Intent intent = new Intent();
		// QQ 分享返回的请求码
		if (requestCode == 10103 || requestCode == 10104 ||
				requestCode == 11103) {
			// Lets the Tencent SDK decode the QQ result and call qqListener, which then reaches
			// getCode.
			Tencent.onActivityResultData(requestCode, resultCode, data, shareUtils.qqListener);
		}else if (requestCode == SHARE_SMS) {
			// SMS and email are reported as "1" on any return, whatever resultCode is.
			intent.putExtra("data", "1");
			setResult(RESULT_OK, intent);
			finish();
		}else if(requestCode == SHARE_EMAIL){
			intent.putExtra("data", "1");
			setResult(RESULT_OK, intent);
			finish();
		} else if (requestCode == SHARE_WEIBO){
			// Reports "1" when no data comes back, else the "data" WBEntryActivity set.
			String code = "1";
			if (data != null) {
				// A returned intent without the "data" extra yields null here.
				code = data.getStringExtra("data");
			}
			intent.putExtra("data", code);
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	@Override
	public void getCode(String code) {
		Log.e("share", "getCode = " + code);
		Intent intent = new Intent();
		intent.putExtra("data", code);
		setResult(RESULT_OK, intent);
		finish();
	}
}
