/*
 * Shows the photo album of one party as a three-column grid under a header image. An enrolled user
 * can add photos from the camera or a picker, and anyone can open them in a viewer that may delete
 * them. setPartyInfo must run before onCreateView, which builds the adapter over mPhotoList and
 * then calls photoHttp. When the server returns photos, the fragment asks HttpHelper for the
 * user's parties, and onback recomputes isEnroll and fills mImageID and mPhotoList. Uploads run on
 * a worker thread and report through mHandler, after which uploadRecord registers each image and
 * appends it.
 */
package com.gp.jupai.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bartoszlipinski.recyclerviewheader.RecyclerViewHeader;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.gp.jupai.R;
import com.gp.jupai.adapter.AlbumPartyAdapter;
import com.gp.jupai.common.constat.Constant;
import com.gp.jupai.common.popup.PhotoAlbumPopup;
import com.gp.jupai.common.popup.UploadImagePopup;
import com.gp.jupai.common.util.PreferencesUtils;
import com.gp.jupai.common.util.ToastUtils;
import com.gp.jupai.common.util.Utils;
import com.gp.jupai.common.volley.VolleyHelper;
import com.gp.jupai.entity.PartyInfo;
import com.gp.jupai.entity.PhotoPartyRequest;
import com.gp.jupai.entity.UserPhotoParcelable;
import com.gp.jupai.imagesup.TestPicActivity;
import com.gp.jupai.ui.activity.ChooseAblumActivity;
import com.gp.jupai.ui.activity.PictureActivity;
import com.gp.jupai.ui.helper.HttpHelper;
import com.gp.jupai.ui.helper.UploadDownloadFileUtil;
import com.gp.jupai.ui.helper.UrlHelper;
import com.orhanobut.logger.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AlbumExerciseFragment extends Fragment implements AlbumPartyAdapter.RecyclerListener,
        View.OnClickListener, HttpHelper.DataGetInterface {

    private RecyclerView recycler_view;
    private AlbumPartyAdapter mAdapter;
    private Context mContext;
    private List<String> mPhotoList;
    private PartyInfo mPartyInfo;
    private ImageView iv_top;
    /**
     * Whether the user may add and delete photos; first set by setPartyInfo, then recomputed in
     * onback once the user's parties are known.
     */
    private boolean isEnroll;
    /**
     * Progress popup shared by every upload started from one pick; both the handler's failure
     * branch and uploadRecord dismiss it.
     */
    private UploadImagePopup imageLoadPopup;
    /**
     * Last parsed photo query, kept so onback can read its photos after the HttpHelper round trip.
     */
    private PhotoPartyRequest request;
    /**
     * Party id taken from the first returned photo; onback looks for it in the user's party list.
     */
    private int id;
    /**
     * Photo ids kept in the same order as mPhotoList, so the viewer can pair each URL with its id.
     */
    private List<String> mImageID;
    private RecyclerViewHeader mRecyclerHeader;

    /**
     * Must be called before the view is created, since onCreateView and photoHttp read both
     * values.
     */
    public void setPartyInfo(PartyInfo partyInfo, boolean isEnroll) {
        mPartyInfo = partyInfo;
        this.isEnroll = isEnroll;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = container.getContext();
        View view = inflater.inflate(R.layout.fragment_ablum, container, false);
        mImageID=new ArrayList<>();
        recycler_view = (RecyclerView) view.findViewById(R.id.recycler_view);
        mRecyclerHeader = RecyclerViewHeader.fromXml(getActivity(), R.layout.party_photo_head);
        iv_top = (ImageView) mRecyclerHeader.findViewById(R.id.iv_top);
        iv_top.setOnClickListener(this);
        if (isEnroll) {
            iv_top.setImageResource(R.mipmap.image_photo1);
        }
        // The adapter and list must exist before photoHttp, because its callbacks append to
        // mPhotoList and notify mAdapter.
        setPhotoRecyclerView();
        photoHttp();
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_top) {
            // An enrolled user with no photos gets the camera/album chooser instead of the viewer;
            // everyone else opens the viewer at index 0.
            if (isEnroll) {
                if (mPhotoList.size() > 0){
                    picturebBrowse(0);
                }else {
                    showPhotoWindow(v);
                }

            } else {
                picturebBrowse(0);
            }
        }
    }

    /**
     * 获得参加活动的照片数据
     */
    private void photoHttp() {
        int partyId = mPartyInfo.getId();
        Logger.d("partyId " + partyId);
        String url = UrlHelper.queryPhotoParty(partyId);
        Logger.d(url);
        VolleyHelper.getInstance().getJsonRequest(mContext, url, new VolleyHelper.VolleyImpl() {
            @Override
            public void getJson(JSONObject response) {
                Logger.json(response.toString());
                Gson gson = new Gson();
                request = gson.fromJson(response.toString(), PhotoPartyRequest.class);
                // Only a successful reply with rows continues: the first photo's party id is
                // stored and the user's party list is fetched, which returns through onback.
                if (request.getSuccess() == 1 && request.getRowNumber() != 0) {
                    id = request.getGpTupian().get(0).getJuhuiId();
                    HttpHelper helper = new HttpHelper(mContext, AlbumExerciseFragment.this);
                    helper.httpParytInfo();
                } else {
                    // With no photos the default header is shown, and it is hidden from users who
                    // cannot upload.
                    iv_top.setImageResource(R.mipmap.image_photo1);
                    if (!isEnroll){
                        iv_top.setVisibility(View.INVISIBLE);
                    }
                    mAdapter.notifyDataSetChanged();
                }

            }

            @Override
            public void onErrorResponse(String error) {
                mAdapter.notifyDataSetChanged();
                Logger.e(error);
            }
        });
    }

    private void setPhotoData(List<PhotoPartyRequest.GpTupianInfo> info) {
        int count = info.size();
        for (int i = 0; i < count; i++) {
            String url = info.get(i).getPicurl();
            // Only index 0 with a non-empty URL becomes the header image; every URL, null or empty
            // included, still goes into the grid.
            if (i == 0 && url != null && !url.equals("")) {
                Glide.with(mContext).load(url)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .placeholder(R.mipmap.icon_jupai)
                        .into(iv_top);
            }
            mPhotoList.add(url);
        }
        mAdapter.notifyDataSetChanged();
    }

    //设置图片显示视图
    private void setPhotoRecyclerView() {
        mPhotoList = new ArrayList<>();
        mAdapter = new AlbumPartyAdapter(mContext, mPhotoList,isEnroll);
        mAdapter.setRecyclerListener(this);
        recycler_view.setAdapter(mAdapter);
        recycler_view.setHasFixedSize(true);
        // Three photos per row, with the party_photo_head header attached above them.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 3);
        recycler_view.setLayoutManager(gridLayoutManager);
        mRecyclerHeader.attachTo(recycler_view);
    }

    private void showPhotoWindow(View v) {
        new PhotoAlbumPopup(mContext, v, new PhotoAlbumPopup.OnClickEvent() {
            @Override
            public void onPhotoAlbumClick(int position) {
                // Position 1 opens the camera; any other position opens the picker activity.
                if (position == 1) {
                    accessCamera();
                } else {
                    mAccessSD();
                }
            }
        }, new String[]{"相机", "相册"});
    }

    /**
     * 打开相机
     */
    public void accessCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Without external storage no EXTRA_OUTPUT is set, and onActivityResult then answers the
        // result with a toast instead of uploading.
        if (Utils.hasSdcard()) {
            // 指定调用相机拍照后照片的出储存路径
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(mContext.getExternalCacheDir(), "pic.png")));
        }
        startActivityForResult(intent, Constant.CODE.REQUEST_CAMERA);
    }

    /**
     * 打开相册
     */
    public void accessSD() {
        Intent accessSD = new Intent(mContext, ChooseAblumActivity.class);
        startActivityForResult(accessSD, Constant.CODE.REQUEST_ABLUM);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.d(resultCode + "  requestCode:" + requestCode);
        switch (requestCode) {
            case Constant.CODE.REQUEST_ABLUM:
                if (data != null) {
                    String url = data.getStringExtra("url");
                    imageLoadPopup = new UploadImagePopup(mContext, recycler_view);
                    // The picker returns paths joined by commas; for "a.jpg,b.jpg" the split gives
                    // two entries and so two separate uploads.
                    String[] temp = url.split(",");
                    for (int i = 0; i < temp.length; i++) {
                        Logger.d(temp[i]);
                        imgUpload(temp[i]);
                    }
                }
                break;

            case Constant.CODE.REQUEST_CAMERA:
                //相机
                if (Activity.RESULT_OK == resultCode) {
                    // The path is rebuilt from the same cache dir and file name that accessCamera
                    // passed, so the two must stay identical.
                    if (Utils.hasSdcard()) {
                        // 读取相机保存在指定位置的照片
                        String sdUrl = mContext.getExternalCacheDir() + "/pic.png";
                        Logger.d(sdUrl);
                        imageLoadPopup = new UploadImagePopup(mContext, recycler_view);
                        imgUpload(sdUrl);
                    } else {
                        ToastUtils.show(getActivity(), getString(R.string.not_sd));
                    }
                }
                break;
            case Constant.CODE.DELETE_PICTURE:
                //图片浏览
                Logger.d("bool:"+data.getBooleanExtra("isdelete",false));
                // After a delete in the viewer, both parallel lists are emptied and reloaded from
                // the server rather than patched.
                if (data.getBooleanExtra("isdelete",false)) {
                    mPhotoList.clear();
                    mImageID.clear();
                    photoHttp();
                }
                break;
        }
    }

    private void imgUpload(final String url) {
        Logger.d("imageUrl:" + url);
        final String imagUrl = UrlHelper.uploadImage();
        final File file = new File(url);
        // The upload blocks, so it runs on a new thread; results go back through mHandler because
        // uploadRecord touches the adapter and views.
        new Thread() {
            @Override
            public void run() {
                try {
                    JSONObject json = UploadDownloadFileUtil.uploadFile(imagUrl, file.getName(), url, mContext, imageLoadPopup);
                    // Message 1001 carries the uploaded file's ossUrl; 1000 marks failure, either
                    // from the reply or from a JSON read error.
                    if (json.getInt("success") == 1) {
                        Message msg = mHandler.obtainMessage(1001);
                        msg.obj = json.get("ossUrl");
                        msg.sendToTarget();
                    } else {
                        mHandler.sendEmptyMessage(1000);
                    }
                } catch (JSONException e) {
                    mHandler.sendEmptyMessage(1000);
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /*
     * 在主线程处理上传结果
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Runs on the thread that created the handler; 1001 continues with uploadRecord, while
            // 1000 only closes the progress popup.
            if (msg.what == 1001) {
                String imagUrl = msg.obj.toString();
                uploadRecord(imagUrl);
            } else if (msg.what == 1000) {
                imageLoadPopup.dismiss();
            }
        }
    };

    /**
     * 提交图片至服务器
     */
    private void uploadRecord(final String imageUrl) {
        String myUnionid = PreferencesUtils.getString(mContext, "unionid");
        String url = UrlHelper.uploadRecord(mPartyInfo.getId(), myUnionid, imageUrl);
        Logger.d(url);
        VolleyHelper.getInstance().getStringRequest(mContext, url, new VolleyHelper.VolleyStringImpl() {
            @Override
            public void getString(String response) {
                Logger.d(response);
               // The regex removes every double quote, and the id is the text between the first
               // colon and the first comma; a reply like {"id":42,"x":1} becomes {id:42,x:1} and
               // yields 42.
               String s = response.replaceAll("(\")?", "");
                mImageID.add(s.substring(s.indexOf(":")+1,s.indexOf(",")));
                // The first photo added to an empty album also becomes the header image.
                if (mPhotoList.size() == 0) {
                    Glide.with(mContext)
                            .load(imageUrl)
                            .centerCrop()
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(iv_top);
                }
                mPhotoList.add(imageUrl);
                mAdapter.notifyDataSetChanged();
                imageLoadPopup.dismiss();
            }

            @Override
            public void onErrorResponse(String error) {
                Logger.e(error);
                imageLoadPopup.dismiss();
            }
        });
    }

    @Override
    public void onPhotoClick(int position) {
        Logger.d("position:" + position);
        // -1 opens the chooser anchored on the grid; any other value opens the viewer at that
        // index.
        if (position == -1) {
            showPhotoWindow(recycler_view);
        } else {
            picturebBrowse(position);
        }
    }

    /**
     * 图片浏览删除
     */
    private void picturebBrowse(int position) {
        // The viewer gets the URLs, the start index, and whether deleting is allowed.
        UserPhotoParcelable parcelable = new UserPhotoParcelable();
        parcelable.setPhotoList(mPhotoList);
        parcelable.setPosition(position);
        parcelable.setIsDelete(isEnroll);

        // A second parcel of the same type carries the photo ids, with the party id placed in its
        // position slot.
        UserPhotoParcelable idParcelable = new UserPhotoParcelable();
        idParcelable.setPhotoList(mImageID);
        idParcelable.setPosition(mPartyInfo.getId());

        Intent intent = new Intent(mContext, PictureActivity.class);
        intent.putExtra("parcel", parcelable);
        intent.putExtra("ID",idParcelable);
        startActivityForResult(intent, Constant.CODE.DELETE_PICTURE);
    }

    @Override
    public void onback(List<PartyInfo> info) {
        // isEnroll is true when this party is in info, else false. An empty list leaves it unchanged.
        for (PartyInfo in : info) {
            if (in.getId() == id) {
                isEnroll = true;
                break;
            } else {
                isEnroll = false;
            }
        }

        // Ids are appended in the same order in which setPhotoData appends URLs, which keeps the
        // two lists aligned.
        for(int i=0;i<request.getGpTupian().size();i++){
            mImageID.add(String.valueOf(request.getGpTupian().get(i).getId()));
        }
        setPhotoData(request.getGpTupian());
    }

    /**
     * Picker launched from the chooser; its result returns under REQUEST_ABLUM and is uploaded
     * path by path.
     */
    private void mAccessSD() {
        Intent intent = new Intent(mContext, TestPicActivity.class);
        startActivityForResult(intent, Constant.CODE.REQUEST_ABLUM);
    }
}
