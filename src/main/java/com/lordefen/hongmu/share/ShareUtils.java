/*
 * Builds and sends share requests to WeChat, QQ and QQ Zone, and builds Weibo requests for the
 * caller to send. Each WeChat method first calls regToWx to create and register a fresh IWXAPI on
 * the current context. Each QQ method first calls regToQQ to create the Tencent instance, then
 * casts context to Activity. QQ results come back through qqListener, which stores "1" on
 * completion or "0" on error or cancel and passes that code to callBack when one is set. shareUrl
 * and shareMiniWX load their thumbnails and send on a new thread, while the other methods finish
 * on the calling thread.
 */
package com.lordefen.hongmu.share;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;

import com.lordefen.hongmu.Lordefen;
import com.lordefen.hongmu.R;
import com.lordefen.hongmu.share.activity.ShareActivity;
import com.lordefen.hongmu.tools.PreferenceManager;
import com.lordefen.hongmu.tools.PushImageUtils;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;

/**
 * 分享方法
 * 
 */
public class ShareUtils {
	/**
	 * Created lazily by getInstance through the context-only constructor, so its callBack stays
	 * null and QQ results reach no callback.
	 */
	private static ShareUtils m_Instance;
	/**
	 * Receives the "1"/"0" code from qqListener; each listener method checks it for null before
	 * calling.
	 */
	ShareCallBack callBack;
	/**
	 * Last QQ result code; qqListener writes it just before forwarding it.
	 */
	private String code;
	public Context context;// 上下文

	/**
	 * Read once when the object is constructed; shareToWB compares it with "guoshizhijia" to
	 * choose which drawable becomes the Weibo image.
	 */
	String keyWords = Lordefen.getLordefenTheme().getThemeKeyWord();

	/**
	 * Replaced by regToWx at the start of every WeChat send, so each request goes through a newly
	 * created instance.
	 */
	private IWXAPI api;
	/** 缩略图的大小 **/
	int WX_THUMB_SIZE = 120;

	/**
	 * Scene codes read by shareUrl and sendWXImg; any other value leaves req.scene unassigned by
	 * this code.
	 */
	public static final int SHARE_TO_CICLE = 0;
	public static final int SHARE_TO_WEICHAT = 1;

	/**
	 * These four are filled only by the two-argument constructor from preferences stored under the
	 * same key names, and are null when a key is absent.
	 */
	private String share_title;
	private String share_url;
	private String share_img;
	private String share_description;

	/** 新浪分享 **/
	public AuthInfo mWeiboAuthInfo;
	public SsoHandler mSsoHandler;

	/** QQ分享 **/
	private Tencent mTencent;

	/**
	 * Used only by getInstance; it sets the context and leaves callBack null.
	 */
	private ShareUtils(Context context){
		this.context = context;
	}

	/**
	 * Sets only the callback, so context stays null until setContext is called.
	 */
	public ShareUtils(ShareCallBack callBack) {
		this.callBack = callBack;
	}

	/**
	 * ShareActivity uses this constructor and passes itself as both callback and context, so QQ
	 * results reach its getCode.
	 */
	public ShareUtils(ShareCallBack callBack, Context context) {
		this.callBack = callBack;
		this.context = context;
		this.share_url = PreferenceManager.getInstance().getValueFromPreferences("share_url", null);
		this.share_img = PreferenceManager.getInstance().getValueFromPreferences("share_img", null);
		this.share_title = PreferenceManager.getInstance().getValueFromPreferences("share_title", null);
		this.share_description = PreferenceManager.getInstance().getValueFromPreferences("share_description", null);
	}

	/**
	 * 获取ShareUtil实例，单例模式
	 * @param context 上下文
	 * @return
	 */
	public static ShareUtils getInstance(Context context){
		// Not synchronized; later calls reuse the first instance.
		if(m_Instance == null){
			m_Instance = new ShareUtils(context);
		}
		// The context is replaced on every call, so the shared instance always works with the most
		// recent caller's context.
		m_Instance.setContext(context);
		return m_Instance;
	}

	/**
	 * 设置context
	 * @param context
	 */
	public void setContext(Context context){
		this.context = context;
	}

	/**
	 * Binds IWXAPI to the current context and registers the app id. Every WeChat send method calls
	 * this first, so api is set before sendReq runs.
	 */
	private void regToWx(){
		//通过WXAPIFactory工厂，获得IWXAPI的示例
		api = WXAPIFactory.createWXAPI(context,  "YOUR_WX_APP_ID", true);
		//将应用的appId注册到微信
		api.registerApp("YOUR_WX_APP_ID");
	}

	/**
	 * Binds a Tencent instance to the current context. Every QQ and QQ Zone method calls this
	 * before using mTencent.
	 */
	private void regToQQ(){
		// 创建QQ SDK的主要实现类实例
		mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", context);
	}

	/**
	 * 分享网页
	 * @param webpageUrl  网页url
	 * @param title     网页title
	 * @param description     网页描述
	 * @param img        网页预览图
	 * @param scence  微信分享目的地 0：  朋友圈，   1：  微信会话
	 */
	public void shareUrl(final String webpageUrl, final String title, final String description, final String img, final int scence){
		// Registration happens on the calling thread before the worker thread below calls
		// api.sendReq.
		regToWx();
		// Sets ShareActivity.share_type when the title contains one of two fixed phrases. If both
		// phrases are present, "user" wins because it is checked second, and if neither is present
		// the earlier value stays.
		if (title.contains("邀你一起玩国石之家APP")) {
			ShareActivity.share_type = "app";
		}
		if (title.contains("邀请你成为我的好友")) {
			ShareActivity.share_type = "user";
		}
		Log.e("share", "img = " + img);
		/**
		 *  网页Url的分享
		 */
		Log.d("wxShare","title: "+title);
		// The message is built on the calling thread; the worker thread fills thumbData before the
		// request is sent.
		final WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = webpageUrl;
		final WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = title;
		msg.description = description;
		// Thumbnail loading and the send both run on a new thread, so this method returns before
		// the request goes out.
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The image is scaled to a 120x120 square whatever its aspect ratio, then
				// compressed into bytes for thumbData.
				Bitmap bitmap = Bitmap.createScaledBitmap(PushImageUtils.loadImage(context, img), WX_THUMB_SIZE,  WX_THUMB_SIZE, true);
				msg.thumbData = PushImageUtils.bmpToByteArray(bitmap, true);
				SendMessageToWX.Req req = new SendMessageToWX.Req();
				// The transaction id is the current millisecond time as a string.
				req.transaction = String.valueOf(System.currentTimeMillis());
				req.message = msg;
				// A scence of 0 posts to the timeline and 1 sends to a chat session.
				switch (scence) {
					case SHARE_TO_CICLE:
						req.scene = SendMessageToWX.Req.WXSceneTimeline;
						break;
					case SHARE_TO_WEICHAT:
						req.scene = SendMessageToWX.Req.WXSceneSession;
						break;
				}
				api.sendReq(req);
			}
		}).start();
	}

	/**
	 * 分享小程序
	 * @param webpageUrl  网页url
	 * @param path     分享到的小程序页面
	 * @param title     网页title
	 * @param description     网页描述
	 * @param img        网页预览图
	 */
	public void shareMiniWX(final String webpageUrl, final String path, final String title, final String description, final String img){
		regToWx();
		WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
		miniProgramObj.webpageUrl = webpageUrl;
		// The mini program is identified by its original id.
		miniProgramObj.userName = "YOUR_MINI_PROGRAM_ID";     		// 小程序原始id
		miniProgramObj.path = path;     						 //小程序页面路径
		final WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
		msg.title = title;  									// 小程序消息title
		msg.description = description; 						 // 小程序消息desc

		new Thread(new Runnable() {
			@Override
			public void run() {
				// The mini program cover is scaled to 90x90, smaller than WX_THUMB_SIZE.
				Bitmap bitmap = Bitmap.createScaledBitmap(PushImageUtils.loadImage(context, img), 90,  90, true);
				msg.thumbData = PushImageUtils.bmpToByteArray(bitmap, true);  // 小程序消息封面图片

				SendMessageToWX.Req req = new SendMessageToWX.Req();
				req.transaction = String.valueOf(System.currentTimeMillis());;
				req.message = msg;
				// The target is fixed to a chat session; this method has no scene parameter.
				req.scene = SendMessageToWX.Req.WXSceneSession;  // 分享到会话

				api.sendReq(req);
				// Logs the size in bytes of the thumbnail after the request is sent.
				Log.d("gtx","result: "+msg.thumbData.length);
			}
		}).start();
	}

	/**
	 * 分享图片到微信
	 * @param bmp 图片
	 * @param description 图片的描述
	 * @param title 图片的标题
	 * @param scene 微信分享目的地 0：朋友圈     1：微信会话
	 */
	public void  sendWXImg(Bitmap bmp, String description, String title, int scene){
		regToWx();
		// Both the image object and the 90x90 thumbnail are taken from bmp before bmp.recycle()
		// frees its pixels. After this call, the caller's bitmap can no longer be drawn.
		WXImageObject imgObj = new WXImageObject(bmp);
		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = imgObj;
		msg.description = description;  //图片描述
		Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 90, 90, true);
		bmp.recycle();
		msg.thumbData = PushImageUtils.bmpToByteArray(thumbBmp, true);  // 设置缩略图
		msg.title = title;
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// Prefixes the id with "img"; for example, a time of 12345 gives "img12345".
		req.transaction = "img" + String.valueOf(System.currentTimeMillis());
		req.message = msg;
		switch (scene) {
			case SHARE_TO_CICLE:
				req.scene = SendMessageToWX.Req.WXSceneTimeline;
				break;
			case SHARE_TO_WEICHAT:
				req.scene = SendMessageToWX.Req.WXSceneSession;
				break;
		}
		api.sendReq(req);
	}

	/**
	 * Only builds a text request: it does not register, set a scene or send, so the caller must do
	 * all three.
	 */
	public SendMessageToWX.Req shareText(String text){
		WXTextObject textObj = new WXTextObject();
		textObj.text = text;
		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = textObj;
		// The description repeats the full text.
		msg.description = text;

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = msg;
		return req;
	}

	/**
	 * 分享到QQ
	 * @param targetUrl   targetUrl
	 * @param imageUrl    图片网络地址
	 * @param title       标题
	 * @param summary     描述
	 */
	public void shareToQQ(String targetUrl, String imageUrl, String title, String summary) {
		regToQQ();
		Bundle bnd = new Bundle();
		// req_type 1 is the value used with a targetUrl in every link share here, while
		// shareIMGToQQ uses 5 with a local image path.
		bnd.putInt("req_type", 1);
		bnd.putString("title", title);
		bnd.putString("summary", summary);
		bnd.putString("targetUrl", targetUrl);
		bnd.putString("imageUrl", imageUrl);
		bnd.putString("appName", "YOUR_QQ_APP_ID");
		// Casts context to Activity. The result reaches qqListener only when the hosting activity
		// forwards onActivityResult to Tencent, as ShareActivity does.
		mTencent.shareToQQ((Activity) context, bnd, qqListener);
	}

	/**
	 * 分享本地图片到 QQ
	 * @param imageLocalUrl    图片本地地址
	 * @param title       标题
	 * @param summary     描述
	 */
	public void shareIMGToQQ(String imageLocalUrl, String title, String summary) {
		regToQQ();
		Bundle params  =  new  Bundle();
		params.putInt("req_type",  5);
		params.putString("title", title);
		params.putString("summary", summary);
		// The image is given as a local file path instead of a network URL.
		params.putString("imageLocalUrl", imageLocalUrl);
		params.putString("appName", "YOUR_QQ_APP_ID");
		mTencent.shareToQQ((Activity) context, params, qqListener);
	}

	/**
	 * 分享到QQ,分享文字
	 * @param title     标题
	 * @param targetUrl   targetUrl
	 */
	public void shareToQQ(String title, String targetUrl) {
		// This overload sends only a title and target URL, with no summary or image.
		regToQQ();
		Bundle bundle = new Bundle();
		bundle.putInt("req_type", 1);
		bundle.putString("title", title);
		bundle.putString("targetUrl", targetUrl);
		bundle.putString("appName", "YOUR_QQ_APP_ID");
		mTencent.shareToQQ((Activity) context, bundle, qqListener);
	}

	/**
	 * 分享到QQ空间
	 * @param targetUrl   targetUrl
	 * @param imageUrls   图片的地址集合
	 * @param title       标题
	 * @param summary     描述
	 */
	public void shareToQzone(String targetUrl, ArrayList<String> imageUrls, String title, String summary) {
		regToQQ();
		Bundle bnd = new Bundle();
		bnd.putInt("req_type", 1);
		bnd.putString("title", title);
		bnd.putString("summary", summary);
		bnd.putString("targetUrl", targetUrl);
		// A null list is replaced by an empty one, so the "imageUrl" key is always present.
		if (imageUrls != null) {
			bnd.putStringArrayList("imageUrl", imageUrls);
		} else {
			bnd.putStringArrayList("imageUrl", new ArrayList<String>());
		}
		mTencent.shareToQzone((Activity) context, bnd, qqListener);
	}

	/**
	 * 分享本地图片到 QQ空间
	 * @param targetUrl     targetUrl
	 * @param imageLocalUrls   图片本地地址集合
	 * @param title       标题
	 * @param summary     描述
	 */
	public void shareIMGToQzone(String targetUrl, ArrayList<String> imageLocalUrls, String title, String summary) {
		regToQQ();
		Bundle bnd = new Bundle();
		bnd.putInt("req_type", 1);
		bnd.putString("title", title);
		bnd.putString("summary", summary);
		bnd.putString("targetUrl", targetUrl);
		// A null list is replaced by an empty one, so the "imageLocalUrl" key is always present.
		if (imageLocalUrls != null) {
			bnd.putStringArrayList("imageLocalUrl", imageLocalUrls);
		} else {
			bnd.putStringArrayList("imageLocalUrl", new ArrayList<String>());
		}
		mTencent.shareToQzone((Activity) context, bnd, qqListener);
	}

	/**
	 * 只分享标题和 targetUrl 到 QQ空间
	 * @param targetUrl     targetUrl
	 * @param title       标题
	 */
	public void shareToQzone(String targetUrl, String title) {
		regToQQ();
		Bundle bundle = new Bundle();
		bundle.putInt("req_type", 1);
		bundle.putString("title", title);
		bundle.putString("targetUrl", targetUrl);
		// Always sends an empty image list.
		bundle.putStringArrayList("imageUrl", new ArrayList<String>());
		mTencent.shareToQzone((Activity) context, bundle, qqListener);
	}

	/**
	 * 微博分享
	 * @param title  标题
	 * @param descriptiopn 描述
	 * @param url
	 * @return
	 */
	public SendMultiMessageToWeiboRequest shareToWB(String title, String descriptiopn, String url) {
		// Builds a Weibo request without sending it; the caller sends it.
		SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
		request.transaction = String.valueOf(System.currentTimeMillis());
		WeiboMultiMessage weiboMultiMessage = new WeiboMultiMessage();
		TextObject textObject = new TextObject();
		// Joins the title, description and url with single spaces; for example, "A", "B" and "u"
		// give "A B u". Any null part appears as "null" through string concatenation.
		textObject.text = title + " " + descriptiopn + " " + url;
		ImageObject imageObject = new ImageObject();
		Bitmap bmp;
		// Requires a non-null context to decode the drawable.
		if (keyWords.equals("guoshizhijia")) {
			bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.share_wx_logo);
		} else {
			bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.share_hm_logo);
		}
		imageObject.setImageObject(bmp);
		weiboMultiMessage.imageObject = imageObject;
		weiboMultiMessage.textObject = textObject;
		request.multiMessage = weiboMultiMessage;
		return request;
	}

	/**
	 * Like shareToWB, but the text and image come from the caller instead of a fixed drawable.
	 */
	public SendMultiMessageToWeiboRequest shareIMGToWB(String content, Bitmap bitmap){
		SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
		request.transaction = String.valueOf(System.currentTimeMillis());
		WeiboMultiMessage weiboMultiMessage = new WeiboMultiMessage();
		ImageObject imageObject = new ImageObject();
		imageObject.setImageObject(bitmap);
		TextObject textObject = new TextObject();
		textObject.text = content;
		weiboMultiMessage.textObject = textObject;
		weiboMultiMessage.imageObject = imageObject;
		request.multiMessage = weiboMultiMessage;
		return request;
	}

	/**
	 * This one listener serves every QQ and QQ Zone call here; ShareActivity also hands it to
	 * Tencent.onActivityResultData.
	 */
	public IUiListener qqListener = new IUiListener() {
		@Override
		public void onComplete(Object response) {
			code = "1";
			Log.e("share", "onComplete  " + response);
			if (callBack != null) {
				callBack.getCode(code);
			}
		}

		@Override
		public void onError(UiError error) {
			Log.e("share", "onError  " + error);
			// Error and cancel both report "0", so the callback cannot tell them apart.
			code = "0";
			if (callBack != null) {
				callBack.getCode(code);
			}
		}

		@Override
		public void onCancel() {
			Log.e("share", "onCancel  ");
			code = "0";
			if (callBack != null) {
				callBack.getCode(code);
			}
		}
	};
}
