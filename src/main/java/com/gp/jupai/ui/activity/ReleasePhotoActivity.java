/*
 * Lets a user create a party, attach photos to it, release it and share it. On start, createParty
 * asks the server for a new party id unless one came in the intent. Photos from the camera or an
 * album screen are uploaded on a worker thread, and mHandler brings the result back to the main
 * thread so uploadRecord can record the image against partyId. Clicking the release item chains
 * releaseParty, partyHttp, setFirImage and shareApp; closing the share board or pausing then opens
 * the details screen and finishes. Leaving by back returns partyId with result code 1001.
 */
package com.gp.jupai.ui.activity;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.gp.jupai.R;
import com.gp.jupai.adapter.ImageLoadAdapter;
import com.gp.jupai.common.activities.BaseActivity;
import com.gp.jupai.common.constat.Constant;
import com.gp.jupai.common.popup.PhotoAlbumPopup;
import com.gp.jupai.common.popup.UploadImagePopup;
import com.gp.jupai.common.util.PreferencesUtils;
import com.gp.jupai.common.util.ToastUtils;
import com.gp.jupai.common.util.Utils;
import com.gp.jupai.common.volley.VolleyHelper;
import com.gp.jupai.entity.CreateInfo;
import com.gp.jupai.entity.PartyInfo;
import com.gp.jupai.entity.PartyParcelable;
import com.gp.jupai.entity.PartyRequest;
import com.gp.jupai.ui.helper.UploadDownloadFileUtil;
import com.gp.jupai.ui.helper.UrlHelper;
import com.gp.jupai.viewholder.ImageLoadViewHolder;
import com.orhanobut.logger.Logger;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.weixin.controller.UMWXHandler;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发布图片页面
 */
public class ReleasePhotoActivity extends BaseActivity implements View.OnClickListener, ImageLoadViewHolder.MyItemClickListener {

	private TextView tv_back;

	private RecyclerView listImageView;

	/**用来存储图片的选择信息*/
	private ArrayList<String> images;

	/**
	 * Replaced with a new popup before each upload and handed to the upload util; the handler and
	 * uploadRecord dismiss it, so it must be set before imgUpload runs.
	 */
	private UploadImagePopup imageLoadPopup;

	private ImageLoadAdapter mAdapter;

	/**聚派id*/
	private int partyId = -1;

	/**
	 * Public-status flag from the "ischoose" extra, default 1, passed unchanged into the add-party
	 * request.
	 */
	private int publicstatues;

	/**聚派主图id*/
	private String imageId = "";

	/**
	 * Read from preferences in createParty and reused by uploadRecord, so createParty must run
	 * first.
	 */
	private String unionid;

	/**
	 * The item view tapped to add a photo; uploadRecord loads the uploaded image into it, stores
	 * the server's id in imageId, then clears it, so one tap updates at most one view.
	 */
	private ImageView temporaryImage;

	/**
	 * Set only once partyHttp gets a row; onPause and the share board's dismissal treat a non-null
	 * value as the cue to open the details screen.
	 */
	private PartyInfo partyInfo;

	@Override
	protected void loadContentView() {
		setContentView(R.layout.activity_release_photo);
	}

	@Override
	protected void initView() {
		tv_back = (TextView) findViewById(R.id.tv_back);
		listImageView = (RecyclerView) findViewById(R.id.rl_recyceler);
		images = new ArrayList<>();
		LinearLayoutManager layoutManager = new LinearLayoutManager(this);
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		listImageView.setLayoutManager(layoutManager);
		// The adapter shares the images list, and this activity receives its item clicks through
		// onItemClick.
		mAdapter = new ImageLoadAdapter(images, mContext, this);
		listImageView.setAdapter(mAdapter);
		listImageView.setHasFixedSize(true);
	}

	@Override
	protected void initialized() {

	}

	@Override
	protected void setListener() {
		tv_back.setOnClickListener(this);
	}

	@Override
	protected void initMethod() {
		// Runs the create request during setup; partyId stays -1 until its response arrives.
		createParty();
	}

	@Override
	protected void backEvent() {
		// Hardware back and tv_back both return partyId to the caller through upperStory.
		upperStory();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_back:
				upperStory();
				break;
		}
	}

	/**
	 * 显示图片选择框
	 */
	private void showPhotoWindow(View v) {
		new PhotoAlbumPopup(mContext, v, new PhotoAlbumPopup.OnClickEvent() {
			@Override
			public void onPhotoAlbumClick(int position) {
				// Position 1 starts the camera; any other position opens the album screen.
				if (position == 1) {
					accessCamera();
				} else {
					accessSD();
				}
			}
		}, new String[]{"相机","相册"});
	}

	/**
	 * 拍照
	 */
	public void accessCamera() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		if(Utils.hasSdcard()) {
			// The camera writes to pic.png in the external cache dir, the same path
			// onActivityResult reads back, so each capture overwrites the last.
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(mContext.getExternalCacheDir(), "pic.png")));
		}
		startActivityForResult(intent, Constant.CODE.REQUEST_CAMERA);
	}

	/**
	 * 从相册选择图片
	 */
	public void accessSD() {
		startActivityForResult(new Intent(mContext, ChooseAblumActivity.class), Constant.CODE.REQUEST_ABLUM);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Logger.d(resultCode + "  requestCode:" + requestCode);
		switch (requestCode) {
			case Constant.CODE.REQUEST_ABLUM:
				// The album result is used whenever data is present, whatever resultCode is; the
				// picker puts the file path in the "url" extra.
				if(data != null) {
					String url = data.getStringExtra("url");
					imageLoadPopup = new UploadImagePopup(mContext, listImageView);
					imgUpload(url);
				}
				break;
			case Constant.CODE.REQUEST_CAMERA:
				// A cancelled capture is ignored.
				if(resultCode == RESULT_OK) {
					if(Utils.hasSdcard()) {
						String url = mContext.getExternalCacheDir()+"/pic.png";
						imageLoadPopup = new UploadImagePopup(mContext, listImageView);
						imgUpload(url);
					}else {
						ToastUtils.show(this, getString(R.string.not_sd));
					}
				}
				break;
			default:
				break;
		}
	}

	/**聚派创建*/
	private void createParty() {
		Intent intent = getIntent();
		// -1 means no existing party; only then is the add request sent, and a successful reply
		// replaces partyId with the new id.
		partyId = intent.getIntExtra("partyid", -1);
		Logger.d("party-------------:" + partyId);
		String partyTheme = intent.getStringExtra("party_theme");
		String partyDescription = intent.getStringExtra("party_description");
		String partyDate = intent.getStringExtra("party_date");
		String partyPlace = intent.getStringExtra("party_place");
		publicstatues = intent.getIntExtra("ischoose", 1);
		unionid = PreferencesUtils.getString(mContext, "unionid");

		String nickname = PreferencesUtils.getString(mContext, "nickname");
		String headimgurl = PreferencesUtils.getString(mContext, "headimgurl");
		Log.d("ds", partyDescription);
		String url = UrlHelper.addParty(unionid, nickname, headimgurl, partyTheme, partyDate, partyPlace, partyDescription, publicstatues);
		Logger.d(url);
		if(partyId == -1) {
			VolleyHelper.getInstance().getJsonRequest(mContext, url, new VolleyHelper.VolleyImpl() {
				@Override
				public void getJson(JSONObject response) {
					Logger.json(response.toString());
					Gson gson = new Gson();
					CreateInfo createInfo = gson.fromJson(response.toString(), CreateInfo.class);
					// On failure partyId stays -1, which partyHttp later reports with a toast.
					if(createInfo.getSuccess() == 1) {
						partyId = createInfo.getId();
					}
				}

				@Override
				public void onErrorResponse(String error) {

				}
			});
		}
	}

	/**向前台传递聚派id*/
	private void upperStory() {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putInt("partyid", partyId);
		intent.putExtras(bundle);
		// The caller reads result code 1001 and the "partyid" extra; the value is -1 if creation
		// never succeeded.
		setResult(1001, intent);
		finish();
	}

	/**图片上传*/
	private void imgUpload(final String url) {
		String imagUrl = UrlHelper.uploadImage();
		final File file = new File(url);
		// The upload call blocks, so it runs off the main thread; the thread itself only posts
		// messages to mHandler.
		new Thread(){
			@Override
			public void run() {
				try {
					JSONObject json = UploadDownloadFileUtil.uploadFile(imagUrl, file.getName(), url, mContext, imageLoadPopup);
					if(json.getInt("success") == 1) {
						Message msg = mHandler.obtainMessage(1001);
						// Message 1001 carries the "ossUrl" value; a non-1 success or a JSON error
						// posts 1000, which only dismisses the popup.
						msg.obj = json.get("ossUrl");
						msg.sendToTarget();
					}else {
						mHandler.sendEmptyMessage(1000);
					}
				} catch (JSONException e) {
					mHandler.sendEmptyMessage(1000);
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**将OSS上传的图片，通知服务器*/
	private void uploadRecord(final String imageUrl) {
		Logger.d(imageUrl);
		String url = UrlHelper.uploadRecord(partyId, unionid, imageUrl);
		VolleyHelper.getInstance().getStringRequest(mContext, url, new VolleyHelper.VolleyStringImpl() {
			@Override
			public void getString(String response) {
				Logger.d(response);
				// Removes every double quote, then takes the text between the first ':' and the
				// first ','; for example {"id":57,"ok":1} becomes {id:57,ok:1} and yields "57".
				String s = response.replaceAll("(\")?", "");
				if(temporaryImage != null) {
					imageId = s.substring(s.indexOf(":") + 1, s.indexOf(","));
					Glide.with(mContext).load(imageUrl).placeholder(R.mipmap.icon_jupai).into(temporaryImage);
					temporaryImage = null;
				}
				// The popup is dismissed on both success and error, ending the upload's progress
				// display.
				imageLoadPopup.dismiss();
			}

			@Override
			public void onErrorResponse(String error) {
				Logger.e(error);
				imageLoadPopup.dismiss();
			}
		});
	}

	/**发布聚派数据到服务器*/
	private void releaseParty() {
		String url = UrlHelper.releaseParty(partyId);
		VolleyHelper.getInstance().getJsonRequest(mContext, url, new VolleyHelper.VolleyImpl() {
			@Override
			public void getJson(JSONObject response) {
				Logger.json(response.toString());
				try {
					// Only success 1 continues to partyHttp; an error response does nothing.
					if(response.getInt("success") == 1) {
						partyHttp();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onErrorResponse(String error) {

			}
		});
	}

	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs there
	 * and may touch views and start requests.
	 */
	Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what == 1001) {
				String imagUrl = msg.obj.toString();
				uploadRecord(imagUrl);
			}else if(msg.what == 1000){
				imageLoadPopup.dismiss();
			}
		}
	};

	@Override
	public void onItemClick(View view, int postion) {
		// The adapter reports -2 for the release item and -1 for the add-photo item; -1 remembers
		// the tapped view so the uploaded picture can be shown in it.
		switch (postion) {
			case -2:
				releaseParty();
				break;
			case -1:
				temporaryImage = (ImageView) view;
				showPhotoWindow(listImageView);
				break;
		}
	}

	/**查询聚派详情信息*/
	private void partyHttp() {
		if(partyId == -1) {
			ToastUtils.show(this, getString(R.string.create_failure_party));
		}else {
			String url = UrlHelper.queryPartyInfo(partyId);
			VolleyHelper.getInstance().getJsonRequest(mContext, url, new VolleyHelper.VolleyImpl() {
				@Override
				public void getJson(JSONObject response) {
					Logger.json(response.toString());
					Gson gson = new Gson();
					PartyRequest partyJson = gson.fromJson(response.toString(), PartyRequest.class);
					// Needs success 1 and at least one row; only the first row is used.
					if(partyJson.getSuccess() == 1 && partyJson.getRowNumber() > 0) {
						partyInfo = partyJson.getGpJuhui().get(0);
						if(imageId != null)
						setFirImage(imageId, partyInfo.getId());

						// Sharing starts right after the cover request is sent, without waiting
						// for its reply.
						shareApp();
					}else {
						Logger.d("没有数据");
					}
				}

				@Override
				public void onErrorResponse(String error) {
					Logger.e(error);
				}
			});
		}
	}

	/**设置封面主图是那一个图片请求*/
	private void setFirImage(String id, int juhuiID) {
		// The reply is ignored; errors are only logged, so a failed cover choice does not stop
		// sharing.
		String imagUrl = UrlHelper.FirstPic(id, juhuiID);
		VolleyHelper.getInstance().getJsonRequest(mContext, imagUrl, new VolleyHelper.VolleyImpl() {
			@Override
			public void getJson(JSONObject response) {
			}

			@Override
			public void onErrorResponse(String error) {
				Logger.e(error);
			}
		});
	}

	/**跳转详情*/
	private void startPartyDetails(PartyInfo partyInfo) {
		// The board's close and the onPause() that follows both come here; details open once.
		if (isFinishing())
			return;
		// The details screen receives the party wrapped in a parcelable under the "parcels" extra.
		PartyParcelable partyParcelable = new PartyParcelable();
		partyParcelable.setPartyInfo(partyInfo);
		Intent intent = new Intent(this, PartyDetailsActivity.class);
		intent.putExtra("parcels", partyParcelable);
		startActivity(intent);
		// finish() makes isFinishing() true, so a later call from the board or onPause returns
		// early.
		finish();
	}

	/**
	 * 分享
	 */
	public void shareApp() {
		// Any exception, such as missing meta-data or a null title, is swallowed, so no board
		// opens; onPause still opens details once partyInfo is set.
		try {
			// GET_META_DATA is needed for metaData to be filled.
			ApplicationInfo appInfo = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
			// The WeChat app id and secret come from manifest meta-data, used by both handlers
			// below.
			String  weXinAppId  = appInfo.metaData.getString("weixinAppId");
			String  weXinSecret  = appInfo.metaData.getString("weixinAppSecret");

			// 创建 UMSocialService 对象
			UMSocialService mController = UMServiceFactory.
					getUMSocialService("com.umeng.share");

			mController.setShareContent(partyInfo.getTitle());

			// 分享图片
			UMImage circleMedia = new UMImage(mContext,
					R.mipmap.sharelog);
			mController.setShareImage(circleMedia);
			mController.setShareContent("我已经在聚派上召集大家聚会，小伙伴们快来看看");
			mController.getConfig().setPlatformOrder(SHARE_MEDIA.WEIXIN_CIRCLE);
			mController.getConfig().removePlatform(
					SHARE_MEDIA.SINA,SHARE_MEDIA.TENCENT);

			// 微信图文分享
			UMWXHandler wxHandler = new UMWXHandler(mContext, weXinAppId, weXinSecret);
			wxHandler.setTitle(partyInfo.getTitle());
			// The target link ends with the party id, so the shared page shows this party; the
			// circle handler below uses the same link.
			wxHandler.setTargetUrl("http://share.example:8181/guangpai/h5/content/viewparty.php?juhuiid=" + partyInfo.getId());
			wxHandler.addToSocialSDK();

			// 微信朋友圈分享
			UMWXHandler wxCircleHandler = new UMWXHandler(mContext, weXinAppId,weXinSecret);
			wxCircleHandler.setTitle(partyInfo.getTitle());
			wxCircleHandler.setTargetUrl("http://share.example:8181/guangpai/h5/content/viewparty.php?juhuiid=" + partyInfo.getId());
			wxCircleHandler.addToSocialSDK();

			 // Closing the board is one of the two ways details open after sharing.
			 mController.setShareBoardListener(new SocializeListeners.UMShareBoardListener() {
				@Override
				public void onShow() {
					Log.d("um", "1");
				}

				@Override
				public void onDismiss() {
					Log.d("um", "2");
					if(partyInfo != null) {
						startPartyDetails(partyInfo);
					}
				}
			});
			// openShare方法的第二个参数displayList：分享面板上是否要显示平台列表。
			mController.openShare(this, false);
		} catch (Exception e) {

		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// 分享跳转详情界面
		if(partyInfo != null) {
			startPartyDetails(partyInfo);
		}
	}
}
