/*
 * Shows a swipeable, zoomable gallery of photo URLs passed in the "parcel" extra. It opens on the
 * given page and keeps an "n/total" counter. currentId follows the selected page, and every
 * long-press action uses it: deleting the photo on the server, setting it as cover through the
 * optional "ID" list, reporting it, or saving the page's bitmap to storage. A successful delete
 * removes the entry from the photo list and from the parallel id list, then refreshes the pager.
 * Every exit path goes through exitEvent, which returns result 1002 with an "isdelete" flag
 * telling the caller whether anything was removed.
 */
package com.gp.jupai.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.gp.jupai.R;
import com.gp.jupai.common.activities.BaseActivity;
import com.gp.jupai.common.popup.DeletePicturePopup;
import com.gp.jupai.common.popup.PhotoAlbumPopup;
import com.gp.jupai.common.popup.UploadImagePopup;
import com.gp.jupai.common.volley.VolleyHelper;
import com.gp.jupai.entity.UserPhotoParcelable;
import com.gp.jupai.ui.helper.UploadDownloadFileUtil;
import com.gp.jupai.ui.helper.UrlHelper;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import uk.co.senab.photoview.PhotoView;

public class PictureActivity extends BaseActivity {

    /**
     * mPhotoList holds the photo URLs the pager loads. mImageID is null without the "ID" extra;
     * otherwise both lists are read and shrunk at the same index, so their order must match.
     */
    private List<String> mPhotoList,mImageID;
    /**
     * currentId is -1 until a "parcel" sets it, and the delete response refuses to remove at -1.
     * juhuiID comes from the ID parcel's position field and is sent with the cover request, not
     * used as a page.
     */
    private int currentId = -1,mPosition,juhuiID;
    private ViewPager mViewPager;
    private TextView tv_num_page;
    private ImageView mDeleteImage;
    private PictureAdapter mPictureAdapter;
    /**
     * Refers only to the page built most recently, because instantiateItem overwrites it for every
     * page the pager creates.
     */
    private PhotoView photoView ;
    //是否有删除操作，用来回调
    private boolean isDelete = false;
    // Whether the "parcel" extra allows deleting; it is read only without the "ID" extra.
    private boolean canDelete;

    @Override
    protected void loadContentView() {
        setContentView(R.layout.activity_picture);
        setToolbar();
    }

    @Override
    protected void initView() {
        mDeleteImage = (ImageView) findViewById(R.id.iv_delete);
        // Stays hidden but is still the anchor view for the delete and loading popups.
        mDeleteImage.setVisibility(View.GONE);
        mViewPager = (ViewPager) findViewById(R.id.view_pager);
        tv_num_page = (TextView) findViewById(R.id.tv_num_page);
    }

    @Override
    protected void initialized() {
        // Starts empty so getCount is 0 and the pager shows nothing when no "parcel" extra
        // arrives.
        mPhotoList = new ArrayList<>();
        Intent intent = getIntent();
        UserPhotoParcelable parcelable = intent.getParcelableExtra("parcel");
        UserPhotoParcelable idParcelable = intent.getParcelableExtra("ID");
        if(idParcelable!=null){
            mImageID = idParcelable.getPhotoList();
            juhuiID = idParcelable.getPosition();
        }
        if(parcelable!=null){
            mPhotoList = parcelable.getPhotoList();
            mPosition = parcelable.getPosition();
            canDelete = parcelable.isDelete();
            // Set here so the long-press actions target the opening page before any swipe reaches
            // onPageSelected.
            currentId = mPosition;
            // Opening at position 0 of 3 photos shows "1/3".
            tv_num_page.setText(mPosition + 1 + "/" + mPhotoList.size());
        }
        mPictureAdapter = new PictureAdapter();
        mViewPager.setAdapter(mPictureAdapter);
        mViewPager.addOnPageChangeListener(pageChangeListener);
        mViewPager.setCurrentItem(mPosition);
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void initMethod() {

    }

    @Override
    protected void backEvent() {
        exitEvent();
    }

    private class PictureAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mPhotoList.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A new PhotoView per page gives pinch zoom. Enabling the drawing cache is what lets
            // the save action read the rendered bitmap with getDrawingCache.
            photoView = new PhotoView(container.getContext());
            photoView.setDrawingCacheEnabled(true);
            photoView.setOnLongClickListener(new PageLangListener());
            // Loads the URL at this position untransformed with a cross-fade, caches it on disk in
            // every form, and shows the app icon until it arrives.
            Glide.with(mContext)
                    .load(mPhotoList.get(position))
                    .dontTransform()
                    .crossFade()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.mipmap.icon_jupai)
                    .into(photoView);
            container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return photoView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object obj) {
            container.removeView((View) obj);
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            return view == obj;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes notifyDataSetChanged drop and rebuild every page, so after a
            // removal each page reloads the photo that has shifted into its index.
            return PagerAdapter.POSITION_NONE;
        }
    }

    private void setToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.mipmap.icon_navigation_return);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toolbar arrow takes the same exit as the back key, so the delete flag is
                // always returned.
                exitEvent();
            }
        });
    }

    //删除图片
    private void deletePicture(){
        // Asks for confirmation in a popup anchored on the delete icon and sends the request only
        // when the user confirms.
        new DeletePicturePopup(mContext, mDeleteImage, new DeletePicturePopup.OnClickEvent() {
            @Override
            public void onClick() {
                deletePicHttp();
            }
        });
    }

    //删除图片的网络请求
    private void deletePicHttp(){
        // This loading popup is dismissed on every answer. A network failure or a success other than
        // 1 shows "删除失败".
        final UploadImagePopup imageLoadPopup = new UploadImagePopup(mContext,mDeleteImage);
        Logger.d("size:"+mPhotoList.size());
        Logger.d("currentId:"+currentId);

        // The server is told which photo to delete by its URL at currentId, not by its id.
        String url = UrlHelper.deletePic(mPhotoList.get(currentId));
        VolleyHelper.getInstance().getJsonRequest(mContext, url, new VolleyHelper.VolleyImpl() {
            @Override
            public void getJson(JSONObject response) {
                try {
                    int result = response.getInt("success");
                    if (result == 1 && currentId!=-1) {
                        Logger.d("---currentId:"+currentId);
                        isDelete = true;
                        // remove(int) removes by index, not by value. The id at that index goes too,
                        // keeping both lists aligned.
                        mPhotoList.remove(currentId);
                        if (mImageID != null)
                            mImageID.remove(currentId);
                        mPictureAdapter.notifyDataSetChanged();
                        // After deleting index 2 of 5 photos, this shows "3/4".
                        tv_num_page.setText((currentId + 1) + "/" + mPhotoList.size());
                        imageLoadPopup.dismiss();
                        // Deleting the last photo leaves nothing to show, so the screen closes and
                        // reports isdelete as true.
                        if(mPhotoList.size()<=0){
                            exitEvent();    //全部删除就退出本界面
                        }
                    } else {
                        imageLoadPopup.dismiss();
                        Toast.makeText(mContext, "删除失败", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // A malformed response only closes the popup and logs the error; the user sees
                    // no message.
                    imageLoadPopup.dismiss();
                    e.printStackTrace();
                    Logger.e(e.getLocalizedMessage());
                }
            }

            @Override
            public void onErrorResponse(String error) {
                Logger.e(error);
                imageLoadPopup.dismiss();
                Toast.makeText(mContext, "删除失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    //退出页面时返回结果，即有没有删除图片
    private void exitEvent(){
        Intent intent = new Intent();
        intent.putExtra("isdelete",isDelete);
        // The result is set on every exit, even when no delete happened; the caller must read the
        // flag rather than the code.
        setResult(1002,intent);
        finish();
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            // Keeps delete, cover and save pointed at the visible page and renumbers the counter,
            // e.g. page 4 of 6 shows "4/6".
            currentId = position;
            tv_num_page.setText((position + 1) + "/" + mPhotoList.size());
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    //长按相册的点击事件
    class PageLangListener implements View.OnLongClickListener {

        @Override
        public boolean onLongClick(final View v) {
            // The switch below handles codes 21 to 24 in the same order as these labels.
            String[] hints=new String[]{"删除","设为封面","举报","保存至本地"};

            // Without the "ID" extra (from a profile) there is no party, so no cover, and delete
            // follows the parcel. From a party album only its creator keeps the first two labels.
            if(mImageID==null){
                hints[0] = canDelete ? hints[0] : "0";
                hints[1] = "1";
            }else if(!PartyDetailsActivity.getCreaterStatus()){   //不是该聚会创建者时替换删除和设为封面两项
                hints[0] = "0";
                hints[1] = "1";
            }
            new PhotoAlbumPopup(mContext,v ,new PhotoAlbumPopup.OnClickEvent() {
                @Override
                public void onPhotoAlbumClick(int position) {
                    switch (position){
                        case 21:
                            // Unlike deletePicture, this path sends the request at once with no
                            // confirmation.
                            deletePicHttp();
                            break;
                        case 22:
                            final UploadImagePopup imageLoadPopup = new UploadImagePopup(mContext,mViewPager);
                            // Uses the id at currentId together with juhuiID, so it depends on
                            // mImageID staying index-aligned with mPhotoList.
                            String url = UrlHelper.FirstPic(mImageID.get(currentId),juhuiID);
                            VolleyHelper.getInstance().getJsonRequest(mContext, url, new VolleyHelper.VolleyImpl() {

                                @Override
                                public void getJson(JSONObject response) {
                                    // Only a success of 1 counts as set.
                                    Toast.makeText(mContext,response.optInt("success") == 1 ? "设置成功" : "设置失败",Toast.LENGTH_SHORT).show();
                                    imageLoadPopup.dismiss();
                                }

                                @Override
                                public void onErrorResponse(String error) {
                                    Logger.e(error);
                                    imageLoadPopup.dismiss();
                                    Toast.makeText(mContext,"设置失败",Toast.LENGTH_SHORT).show();
                                }

                            });
                            break;
                        case 23:
                            // Reporting only shows a thank-you toast; no request is sent.
                            Toast.makeText(mContext, "感谢支持，我们会尽快处理", Toast.LENGTH_LONG).show();
                            break;
                        case 24:
                            // Reads the drawing cache of the long-pressed page. Without ids the file
                            // takes the photo URL's file name.
                            Bitmap bm = v.getDrawingCache();
                            String name = mImageID != null ? mImageID.get(currentId) : Uri.parse(mPhotoList.get(currentId)).getLastPathSegment();
                            //保存图片到SD卡
                            if(UploadDownloadFileUtil.saveImage(bm, null, name)){
                                Toast.makeText(mContext,"已成功保存至SD卡jupai文件夹！", Toast.LENGTH_SHORT).show();
                            }else {
                                Toast.makeText(mContext,"保存失败！", Toast.LENGTH_SHORT).show();
                            }
                            break;
                    }
                }
            },hints);
            // Returns false so the long press is reported as not consumed.
            return false;
        }
    }
}
