/*
 * Shows the current user's messages in a vertical list and deletes one after the user confirms.
 * initMethod first builds the adapter over an empty mList, then requests messages for the stored
 * unionid; the reply replaces the list contents and notifies the adapter. A remove click opens
 * DeleteMessagePopup, and its confirmation calls removeMessage. removeMessage asks the server to
 * delete that message's id and drops the row locally only when the reply reports success.
 * Scrolling tells the adapter to close any open item.
 */
package com.gp.jupai.ui.activity;

import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.google.gson.Gson;
import com.gp.jupai.R;
import com.gp.jupai.adapter.InformationAdapter;
import com.gp.jupai.common.activities.BaseActivity;
import com.gp.jupai.common.popup.DeleteMessagePopup;
import com.gp.jupai.common.util.PreferencesUtils;
import com.gp.jupai.common.volley.VolleyHelper;
import com.gp.jupai.entity.MessageRequest;
import com.gp.jupai.ui.helper.UrlHelper;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class InformationActivity extends BaseActivity implements InformationAdapter.RecyclerListener {

    private RecyclerView mRecyclerView;
    private InformationAdapter mInformationAdapter;
    /**
     * This list is shared with InformationAdapter, so every change to it must be followed by a
     * matching notify call.
     */
    private List<MessageRequest.MessageInfo> mList;


    @Override
    protected void loadContentView() {
        setContentView(R.layout.activity_information);
        setToolbar();
    }

    @Override
    protected void initView() {
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
    }

    @Override
    protected void initialized() {

    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void initMethod() {
        // The adapter must exist before the request, because setMessage notifies it when the reply
        // arrives.
        setRecyclerView();
        messageHttp();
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

    // 设置消息列表
    private void setRecyclerView() {
        mList = new ArrayList<>();
        mInformationAdapter = new InformationAdapter(mContext, mList);
        mInformationAdapter.setRecyclerListener(this);
        mRecyclerView.setAdapter(mInformationAdapter);
        mRecyclerView.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Any scroll, however small, calls closed on the adapter.
                mInformationAdapter.closed();
            }
        });
    }

    // 获取消息列表
    private void messageHttp() {
        String unionid = PreferencesUtils.getString(mContext, "unionid");
        String url = UrlHelper.queryMessage(unionid);
        Logger.d(url);
        VolleyHelper.getInstance().getJsonRequest(mContext, url, new VolleyHelper.VolleyImpl() {
            @Override
            public void getJson(JSONObject response) {
                Logger.json(response.toString());
                Gson gson = new Gson();
                MessageRequest request = gson.fromJson(response.toString(), MessageRequest.class);
                // Rows are shown only for a success flag of 1 with at least one row; otherwise the
                // list keeps what it had.
                if (request.getSuccess() == 1 && request.getRowNumber() > 0) {
                    setMessage(request.getGpMessage());
                }
            }

            @Override
            public void onErrorResponse(String error) {
                Logger.e(error);
            }
        });
    }

    /**
     * Clears before copying, so a reply replaces the list instead of adding to it; a reply of five
     * messages leaves exactly five rows.
     */
    private void setMessage(List<MessageRequest.MessageInfo> list) {
        int count = list.size();
        mList.clear();
        for (int i = 0; i < count; i++) {
            mList.add(list.get(i));
        }
        mInformationAdapter.notifyDataSetChanged();
    }

    @Override
    public void onRemoveClick(final int position) {

        Logger.d("===position:" + position);

        // 弹出确认删除消息
        new DeleteMessagePopup(mContext, mRecyclerView, new DeleteMessagePopup.OnClickEvent() {
            @Override
            public void onClick() {
                removeMessage(position);
            }
        });
    }

    private void removeMessage(final int position) {
        // The server is asked to delete by the message's id, looked up at the index captured when
        // remove was tapped.
        String url = UrlHelper.deleteMessage(mList.get(position).getId());
        VolleyHelper.getInstance().getJsonRequest(mContext, url, new VolleyHelper.VolleyImpl() {
            @Override
            public void getJson(JSONObject response) {
                Logger.json(response.toString());
                try {
                    // Local removal waits for a success of 1; any other value leaves the row, and
                    // a missing or non-integer field lands in the JSONException handler.
                    if (response.getInt("success") == 1) {
                        mList.remove(position);
                        mInformationAdapter.notifyItemRemoved(position);
                        // After removing index 2 from five rows, this rebinds the rows from index
                        // 2 onward, so their later clicks report indexes that match mList.
                        mInformationAdapter.notifyItemRangeChanged(position, mInformationAdapter.getItemCount());
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Logger.e(e.getLocalizedMessage());
                }
            }

            @Override
            public void onErrorResponse(String error) {
                Logger.e(error);
            }
        });
    }
}
