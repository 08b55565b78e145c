/*
 * Loads every image from the external MediaStore once and groups them into albums by bucket
 * display name. A grid shows one album at a time and lets the user toggle images in it. The
 * spinner picks the album and copies its items into mShown, which PicAdapter draws. A grid tap
 * flips isSelected on the shared ImageItem. Because mShown holds the same objects as the albums,
 * confirm can walk every album and keep selections made before an album switch.
 */
package com.gp.jupai.imagesup;

import android.content.Intent;
import android.database.Cursor;
import android.provider.MediaStore;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Spinner;

import com.bumptech.glide.Glide;
import com.gp.jupai.R;
import com.gp.jupai.common.activities.BaseActivity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Picks several of the device's images, shown album by album. Confirming returns their paths
 * joined by "," under "url"; back returns nothing.
 */
public class TestPicActivity extends BaseActivity {

    /**
     * Albums in the order their first image came from the cursor; a spinner position indexes this
     * list directly.
     */
    private List<ImageBucket> mBuckets = new ArrayList<>();
    /**
     * Items of the album now shown; PicAdapter and the grid click listener both index it by grid
     * position.
     */
    private List<ImageItem> mShown = new ArrayList<>();
    private Spinner sp_bucket;
    private GridView gv_pic;
    private PicAdapter mAdapter;

    @Override
    protected void loadContentView() {
        setContentView(R.layout.activity_test_pic);
        setToolbar();
    }

    @Override
    protected void initView() {
        sp_bucket = (Spinner) findViewById(R.id.sp_bucket);
        gv_pic = (GridView) findViewById(R.id.gv_pic);
    }

    @Override
    protected void initialized() {
        // LinkedHashMap keeps albums in first-seen order, so the spinner labels built later line
        // up with positions in mBuckets.
        Map<String, ImageBucket> buckets = new LinkedHashMap<>();
        // The projection order fixes the column indexes read below: 0 is the id, 1 the file path,
        // 2 the album name. No selection or sort is given.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                        MediaStore.Images.Media.BUCKET_DISPLAY_NAME}, null, null, null);
        // A null cursor skips the loop and leaves mBuckets empty, giving an empty spinner and
        // grid.
        while (cursor != null && cursor.moveToNext()) {
            ImageItem item = new ImageItem();
            item.imageId = cursor.getString(0);
            item.imagePath = cursor.getString(1);
            String name = cursor.getString(2);
            // Images with the same album name share one bucket; LinkedHashMap accepts a null name
            // as a key, so such images form their own album.
            ImageBucket bucket = buckets.get(name);
            if (bucket == null) {
                bucket = new ImageBucket();
                bucket.bucketName = name;
                bucket.imageList = new ArrayList<>();
                buckets.put(name, bucket);
            }
            bucket.imageList.add(item);
            // count grows with imageList, so it always equals its size and feeds the spinner
            // label.
            bucket.count++;
        }
        if (cursor != null) cursor.close();
        mBuckets.addAll(buckets.values());
    }

    @Override
    protected void setListener() {
        findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm();
            }
        });
        gv_pic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes mShown, which holds the album's own ImageItem objects, so the
                // flag stays set after switching albums.
                ImageItem item = mShown.get(position);
                item.isSelected = !item.isSelected;
                // Redraws the grid so the check mark follows the new flag.
                mAdapter.notifyDataSetChanged();
            }
        });
        sp_bucket.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Replaces the shown items rather than appending; selections live on the items
                // themselves, not in mShown.
                mShown.clear();
                mShown.addAll(mBuckets.get(position).imageList);
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    @Override
    protected void initMethod() {
        List<String> names = new ArrayList<>();
        for (ImageBucket bucket : mBuckets) {
            // A label such as "Camera (12)" for an album of 12 images; its position matches the
            // album's index in mBuckets.
            names.add(bucket.bucketName + " (" + bucket.count + ")");
        }
        ArrayAdapter<String> bucketAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, names);
        bucketAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp_bucket.setAdapter(bucketAdapter);
        // The grid starts from the empty mShown and fills when the spinner reports its selected
        // album.
        mAdapter = new PicAdapter();
        gv_pic.setAdapter(mAdapter);
    }

    @Override
    protected void backEvent() {
        finish();
    }

    /** With nothing selected it closes like back. */
    private void confirm() {
        // Walks albums in mBuckets order and images in cursor order, so the result follows that
        // order, not the order of taps. For example, picking /p/2.jpg and then /p/1.jpg from an
        // album whose cursor order is 1 then 2 returns "/p/1.jpg,/p/2.jpg".
        StringBuilder url = new StringBuilder();
        for (ImageBucket bucket : mBuckets) {
            for (ImageItem item : bucket.imageList) {
                if (item.isSelected) {
                    // The comma goes before every path but the first, so no separator leads or
                    // trails.
                    url.append(url.length() > 0 ? "," : "").append(item.imagePath);
                }
            }
        }
        // With no selection no result is set, so the caller gets the default cancelled result.
        if (url.length() > 0) {
            Intent intent = new Intent();
            intent.putExtra("url", url.toString());
            setResult(RESULT_OK, intent);
        }
        finish();
    }

    private class PicAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mShown.size();
        }

        @Override
        public Object getItem(int position) {
            return mShown.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled: a reused view keeps its old image and check mark until they are
            // overwritten below.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.test_pic_item, parent, false);
            }
            ImageItem item = mShown.get(position);
            // Glide loads from the file path, crops the image to fill the cell and shows the app
            // icon until it arrives.
            Glide.with(TestPicActivity.this).load(item.imagePath).centerCrop()
                    .placeholder(R.mipmap.icon_jupai).into((ImageView) convertView.findViewById(R.id.iv_pic));
            // Set both ways on every bind, because a recycled view may carry another item's mark.
            convertView.findViewById(R.id.iv_check).setVisibility(item.isSelected ? View.VISIBLE : View.GONE);
            return convertView;
        }
    }

    /**
     * The navigation arrow finishes without a result, the same as backEvent.
     */
    private void setToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.mipmap.icon_navigation_return);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
