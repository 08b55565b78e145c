/*
 * Shows every JPEG and PNG image in external storage in a three-column grid and returns the tapped
 * file path to the caller. initialized fills imgList from a MediaStore query. initMethod binds
 * that list to a ChoosePictureAdapter. onPicClick sends the chosen path back under "url" with
 * result code 1000.
 */
package com.gp.jupai.ui.activity;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.gp.jupai.R;
import com.gp.jupai.adapter.ChoosePictureAdapter;
import com.gp.jupai.common.activities.BaseActivity;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.List;

public class ChooseAblumActivity extends BaseActivity implements ChoosePictureAdapter.RecyclerListener {

    private RecyclerView mRecyclerView;
    private ChoosePictureAdapter mChoosePicAdapter;
    private List<String> imgList;

    @Override
    protected void loadContentView() {
        setContentView(R.layout.activity_choose_ablum);
        setToolbar();
    }

    @Override
    protected void initView() {
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
    }

    @Override
    protected void initialized() {
        // imgList must be filled here before initMethod builds the adapter over it.
        this.imgList = new ArrayList<>();
        Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        ContentResolver mContentResolver = getContentResolver();
        // The two placeholders match either MIME type; sorting by DATE_MODIFIED with no direction
        // lists the oldest-modified images first.
        Cursor mCursor = mContentResolver.query(mImageUri, null,
                MediaStore.Images.Media.MIME_TYPE + "=? or "
                        + MediaStore.Images.Media.MIME_TYPE + "=?",
                new String[]{"image/jpeg", "image/png"}, MediaStore.Images.Media.DATE_MODIFIED);
        while (mCursor.moveToNext()) {
            // 获取图片的路径
            String path = mCursor.getString(mCursor.
                    getColumnIndex(MediaStore.Images.Media.DATA));
            this.imgList.add(path);
        }
        // Closing releases the cursor once all paths are copied into imgList.
        mCursor.close();
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void initMethod() {
        mChoosePicAdapter = new ChoosePictureAdapter(mContext, imgList);
        mChoosePicAdapter.setRecyclerListener(this);
        mRecyclerView.setAdapter(mChoosePicAdapter);
        mRecyclerView.setHasFixedSize(true);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        mRecyclerView.setLayoutManager(gridLayoutManager);
    }

    @Override
    protected void backEvent() {
        finish();
    }

    @Override
    public void onPicClick(int position) {
        Logger.d("" + position);
        Intent intent = new Intent();
        intent.putExtra("url", imgList.get(position));
        // Callers must test for 1000, not RESULT_OK, to read the "url" extra.
        setResult(1000, intent);
        finish();
    }

    private void setToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);

        toolbar.setNavigationIcon(R.mipmap.icon_navigation_return);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving by the navigation arrow sets no result, so the caller sees
                // RESULT_CANCELED.
                finish();
            }
        });
    }

}
