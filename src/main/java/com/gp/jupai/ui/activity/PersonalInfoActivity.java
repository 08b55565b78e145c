/*
 * Loads a profile's parties and up to four of its photos from the server and shows them in one
 * RecyclerView whose header holds the avatar, nickname and a four-column photo grid. initialized
 * reads the unionid, nickname and avatar URL from the intent, sets isOwnProfile by comparing the
 * unionid with the stored one, and requests the parties; initMethod requests the photos and builds
 * both adapters. A new photo from the camera or album screen is uploaded on a background thread,
 * handed back through mHandler, recorded by uploadRecord and then appended to the grid. A delete
 * reported by PictureActivity clears the grid and queries again.
 */
package com.gp.jupai.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.bartoszlipinski.recyclerviewheader.RecyclerViewHeader;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.gp.jupai.R;
import com.gp.jupai.adapter.GeneralPictureAdapter;
import com.gp.jupai.adapter.PersonalInfoAdapter;
import com.gp.jupai.common.activities.BaseActivity;
import com.gp.jupai.common.constat.Constant;
import com.gp.jupai.common.popup.PhotoAlbumPopup;
import com.gp.jupai.common.popup.UploadImagePopup;
import com.gp.jupai.common.util.PreferencesUtils;
import com.gp.jupai.common.util.ToastUtils;
import com.gp.jupai.common.util.Utils;
import com.gp.jupai.common.view.CircleImageView;
import com.gp.jupai.common.volley.VolleyHelper;
import com.gp.jupai.entity.PartyInfo;
import com.gp.jupai.entity.PartyParcelable;
import com.gp.jupai.entity.PartyRequest;
import com.gp.jupai.entity.PersonPhotoRequest;
import com.gp.jupai.entity.UserPhotoParcelable;
import com.gp.jupai.ui.helper.UploadDownloadFileUtil;
import com.gp.jupai.ui.helper.UrlHelper;
import com.orhanobut.logger.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows a user's profile: avatar, nickname and up to four photos in a header, then a list of
 * parties. Uploading photos and deleting them in PictureActivity depend on isOwnProfile.
 */
public class PersonalInfoActivity extends BaseActivity implements GeneralPictureAdapter.RecyclerListener,PersonalInfoAdapter.RecyclerListener {

    private RecyclerViewHeader mRecyclerHeader;
    private RecyclerView mRecyclerView_picture,mRecyclerView_party;
    private GeneralPictureAdapter mPictureAdapter;
    private PersonalInfoAdapter mPersonalInfoAdapter;
    /**
     * The list object is passed to GeneralPictureAdapter once and afterwards only changed in
     * place, each change followed by a notify call.
     */
    private List<String>mPhotoList;
    private List<PartyInfo>mPartyList;
    private CircleImageView iv_head;
    private TextView tv_nickname;
    private String unionid;
    /**
     * True only when the viewed unionid equals the stored one; it is passed to
     * GeneralPictureAdapter and, as the delete flag, to PictureActivity.
     */
    private boolean isOwnProfile=false;
    /**
     * Created just before each upload and dismissed by mHandler or uploadRecord once the upload or
     * the record step finishes or fails.
     */
    private UploadImagePopup imageLoadPopup;

    @Override
    protected void loadContentView() {
        setContentView(R.layout.activity_personal_info);
        setToolbar();
    }

    @Override
    protected void initView() {
        TextView title= (TextView) findViewById(R.id.tv_title);
        title.setText(getString(R.string.personal_info));

        mRecyclerHeader = RecyclerViewHeader.fromXml(mContext, R.layout.personal_info_head);
        iv_head= (CircleImageView) mRecyclerHeader.findViewById(R.id.iv_head);
        tv_nickname= (TextView) mRecyclerHeader.findViewById(R.id.tv_nickname);
        mRecyclerView_picture = (RecyclerView) mRecyclerHeader.findViewById(R.id.recycler_view_picture);
        // The party list lives in the activity layout, while the photo grid sits inside the header
        // view inflated above.
        mRecyclerView_party= (RecyclerView) findViewById(R.id.recycler_view_party);
    }

    @Override
    protected void initialized() {
        mPhotoList=new ArrayList<>();
        mPartyList=new ArrayList<>();
        Intent intent=getIntent();
        unionid=intent.getStringExtra("unionid");
        String myUnionid=PreferencesUtils.getString(mContext,"unionid");
        // getStringExtra returns null when the extra is missing, so the intent must carry unionid
        // or this equals call throws.
        if(unionid.equals(myUnionid)){
            isOwnProfile=true;
        }
        tv_nickname.setText(intent.getStringExtra("nickname"));
        Glide.with(mContext).load(intent.getStringExtra("picurl")).into(iv_head);
        Logger.d("unionid:"+unionid);
        String url= UrlHelper.userQuery(unionid);
        VolleyHelper.getInstance().getJsonRequest(mContext, url, new VolleyHelper.VolleyImpl() {
            @Override
            public void getJson(JSONObject response) {
                Gson gson=new Gson();
                PartyRequest partyJson=gson.fromJson(response.toString(),PartyRequest.class);
                // Only a successful reply with at least one row reaches setPartyData; anything
                // else leaves the party list empty.
                if (partyJson.getSuccess()==1&&partyJson.getRowNumber()>0){
                    setPartyData(partyJson);
                }else{
                    Logger.d("没有数据");
                }
            }

            @Override
            public void onErrorResponse(String error) {
                Logger.e(error);
            }
        });
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void initMethod() {

        // The adapters are built right after the request is queued; its callbacks notify
        // mPictureAdapter, so that adapter must exist before a reply is delivered.
        userPhotoHttp();
        setPictureRecyclerView();
        setPartyRecyclerView();
    }

    @Override
    protected void backEvent() {
        startActivityFinish(MainActivity.class);
    }

    private void setToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);


        toolbar.setNavigationIcon(R.mipmap.icon_navigation_return);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityFinish(MainActivity.class);
            }
        });
    }

    private void setPictureRecyclerView() {
        mPictureAdapter=new GeneralPictureAdapter(mContext,mPhotoList,isOwnProfile);
        mPictureAdapter.setRecyclerListener(this);
        mRecyclerView_picture.setAdapter(mPictureAdapter);
        mRecyclerView_picture.setHasFixedSize(true);
        // Four columns, matching the cap of four photos in setUserPhoto, so the fetched photos
        // fill one row.
        GridLayoutManager gridLayoutManager=new GridLayoutManager(this,4);
        mRecyclerView_picture.setLayoutManager(gridLayoutManager);
    }
    private void setPartyRecyclerView() {
        mPersonalInfoAdapter=new PersonalInfoAdapter(mContext,mPartyList);
        mPersonalInfoAdapter.setRecyclerListener(this);
        mRecyclerView_party.setAdapter(mPersonalInfoAdapter);
        mRecyclerView_party.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager=new LinearLayoutManager(mContext);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView_party.setLayoutManager(mLayoutManager);

        // Attaching the header makes the avatar, name and photo grid scroll as the top of the
        // party list.
        mRecyclerHeader.attachTo(mRecyclerView_party);
    }

    private void userPhotoHttp() {

        String url= UrlHelper.queryUserPhoto(unionid);
        Logger.d(url);
        VolleyHelper.getInstance().getJsonRequest(mContext, url, new VolleyHelper.VolleyImpl() {
            @Override
            public void getJson(JSONObject response) {
                Logger.json(response.toString());
                Gson gson=new Gson();
                PersonPhotoRequest request=gson.fromJson(response.toString(),PersonPhotoRequest.class);
                if (request.getSuccess()==1 && request.getRowNumber()>0){
                    setUserPhoto(request);
                }else {
                    // With no photos the grid is still refreshed, so it redraws from the current
                    // list.
                    mPictureAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onErrorResponse(String error) {
                Logger.e(error);
                mPictureAdapter.notifyDataSetChanged();
            }
        });

    }

    /**
     * Appends to mPhotoList without clearing it; the delete path clears first. Example: 6 returned
     * photos give count 4, so the URLs at indexes 0 to 3 are added.
     */
    private void setUserPhoto(PersonPhotoRequest request) {
        List<PersonPhotoRequest.PersonPhoto> personPhotos=new ArrayList<>();
        List<PersonPhotoRequest.PersonPhoto> photoList=request.getGpTupian();
        int count=photoList.size();
        if (count>=4)
            count=4;
        for (int i=0;i<count;i++){
            mPhotoList.add(photoList.get(i).getPicurl());
        }
        mPictureAdapter.notifyDataSetChanged();
    }

    /**
     * Appends every returned party in order, then refreshes the whole list.
     */
    private void setPartyData(PartyRequest json) {
        List<PartyInfo>info=json.getGpJuhui();
        int count=info.size();
        for (int i=0;i<count;i++){
            mPartyList.add(info.get(i));
        }
        mPersonalInfoAdapter.notifyDataSetChanged();
    }

    @Override
    public void onPhotoClick(int position) {

        Logger.d("position:"+position);
        // -1 opens the camera or album choice popup; any other value is taken as an index into
        // mPhotoList and opens PictureActivity at that photo, with deletion allowed only on one's
        // own profile.
        if(position==-1){
           showPhotoWindow(mRecyclerView_picture);
        }else{
            UserPhotoParcelable parcelable=new UserPhotoParcelable();
            parcelable.setPhotoList(mPhotoList);
            parcelable.setPosition(position);
            parcelable.setIsDelete(isOwnProfile);
            Intent intent=new Intent(mContext,PictureActivity.class);
            intent.putExtra("parcel",parcelable);
            // DELETE_PICTURE brings the result back to onActivityResult, which re-queries the
            // photos when a delete is reported.
            startActivityForResult(intent, Constant.CODE.DELETE_PICTURE);
        }
    }

    @Override
    public void onItemClick(int position) {
        PartyParcelable parcel=new PartyParcelable();
        // position indexes mPartyList directly, so it must come from the adapter built on this
        // same list.
        parcel.setPartyInfo(mPartyList.get(position));
        Intent intent=new Intent(mContext,PartyDetailsActivity.class);
        intent.putExtra("parcels",parcel);
        intent.putExtra("isFinish",true);
        startActivity(intent);
    }

    @Override
    public void onFavoriteClick(int partyId, final int position) {
        Logger.d("onFavoriteClick():"+partyId);
        // The favorite is recorded for the signed-in user from stored preferences, not for the
        // profile being viewed; this local unionid hides the field.
        String unionid=PreferencesUtils.getString(mContext,"unionid");
        String userName=PreferencesUtils.getString(mContext,"nickname");
        String userHeadurl=PreferencesUtils.getString(mContext,"headimgurl");
        String url= UrlHelper.collectionParty(unionid,userName,userHeadurl,partyId);
        VolleyHelper.getInstance().getJsonRequest(mContext, url, new VolleyHelper.VolleyImpl() {
            @Override
            public void getJson(JSONObject response) {
                Logger.json(response.toString());
                try {
                    // On success only the tapped row is marked and redrawn; a non-1 success value
                    // or an error leaves it unchanged.
                    if (response.getInt("success")==1){
                        mPartyList.get(position).setFavorite(true);
                        mPersonalInfoAdapter.notifyItemChanged(position);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onErrorResponse(String error) {
                Logger.e(error);
            }
        });
    }

    private void showPhotoWindow(View v){
        new PhotoAlbumPopup(mContext, v, new PhotoAlbumPopup.OnClickEvent() {
            @Override
            public void onPhotoAlbumClick(int position) {
                // Popup index 1 opens the camera; every other index opens the album screen.
                if (position==1){
                    accessCamera();
                }else{
                    accessSD();
                }
            }
        }, new String[]{"相机","相册"});
    }
    public void accessCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // With external storage, the camera writes to pic.png in the external cache, the same path
        // read back for REQUEST_CAMERA. Without it, no output file is set.
        if (Utils.hasSdcard()) {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(mContext.getExternalCacheDir(),
                    "pic.png")));
        }
        startActivityForResult(intent, Constant.CODE.REQUEST_CAMERA);
    }

    public void accessSD() {
        startActivityForResult(new Intent(mContext, ChooseAblumActivity.class), Constant.CODE.REQUEST_ABLUM);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.d(resultCode+"  requestCode:"+requestCode);
        switch (requestCode){
            case Constant.CODE.REQUEST_ABLUM:
                // The album result is used whenever data is present, with the chosen file path in
                // the url extra; resultCode is not checked.
                if(data!=null){
                    String url = data.getStringExtra("url");
                    imageLoadPopup = new UploadImagePopup(mContext, mRecyclerView_picture);
                    imgUpload(url);

                }
                break;
            case Constant.CODE.REQUEST_CAMERA:
                // A cancelled capture uploads nothing.
                if (resultCode == RESULT_OK) {
                    if (Utils.hasSdcard()) {
                        // The same file that accessCamera told the camera to write to.
                        String sdUrl = mContext.getExternalCacheDir() + "/pic.png";
                        imageLoadPopup = new UploadImagePopup(mContext, mRecyclerView_picture);
                        imgUpload(sdUrl);
                    } else {
                        ToastUtils.show(this, getString(R.string.not_sd));
                    }

                }

                break;
            case Constant.CODE.DELETE_PICTURE:
                // Photos are rebuilt from the server rather than removed locally, since
                // setUserPhoto only appends after this clear.
                if(data!=null && data.getBooleanExtra("isdelete",false)){
                    mPhotoList.clear();
                    userPhotoHttp();
                }
                break;
        }
    }
    /**
     * The upload runs on a new thread because uploadFile returns the server reply directly; the
     * thread reports to mHandler with 1001 and the stored ossUrl, or with 1000 on a failed reply
     * or unreadable JSON.
     */
    private void imgUpload(final String url) {
        Logger.d("imageUrl:" + url);
        final String imagUrl = UrlHelper.uploadImage();
        final File file = new File(url);

        new Thread() {
            @Override
            public void run() {
                try {
                    // imageLoadPopup is handed to the upload call too, so it must be created
                    // before imgUpload runs, as both callers in onActivityResult do.
                    JSONObject json = UploadDownloadFileUtil.uploadFile(imagUrl, file.getName(), url, mContext,imageLoadPopup);
                    Logger.d((json.getInt("success") == 1) + "   0");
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

    /**
     * Created on the main thread along with the activity, so messages sent from the upload thread
     * are handled where views may be touched.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 1001) {
                String imagUrl = msg.obj.toString();
                // An empty URL ends the upload without recording it or changing the grid.
                if(imagUrl.equals("")||imagUrl.equals(null)){
                    imageLoadPopup.dismiss();
                }else{
                    uploadRecord(imagUrl);
                }
            } else if (msg.what == 1000) {
                imageLoadPopup.dismiss();
            }
        }
    };
    /**
     * Records the uploaded URL for the signed-in user; any string reply counts as success and
     * appends the photo, while an error only closes the popup.
     */
    private void uploadRecord(final String imageUrl) {
        String myUnionid=PreferencesUtils.getString(mContext,"unionid");
        String url=UrlHelper.uploadRecord(0,myUnionid,imageUrl);
        VolleyHelper.getInstance().getStringRequest(mContext, url, new VolleyHelper.VolleyStringImpl() {
            @Override
            public void getString(String response) {
                Logger.d(response);
                mPhotoList.add(imageUrl);
                mPictureAdapter.notifyDataSetChanged();
                imageLoadPopup.dismiss();
            }
            @Override
            public void onErrorResponse(String error) {
                Logger.e(error);
                imageLoadPopup.dismiss();
            }
        });

    }

}
