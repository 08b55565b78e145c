/*
 * Lists the parties the current user has attended in a vertical list, loaded from the server by
 * the unionid stored in preferences. setRecycler creates the backing list, starts the request and
 * wires up the ExerciseAdapter, whose callbacks come back to onItemClick and onApplyClick. Tapping
 * an item opens its details with isFinish set. The apply action opens the release screen for that
 * party and finishes the activity given through setActivity, so setActivity must be called first.
 */
package com.gp.jupai.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.gp.jupai.ExceptionCenter;
import com.gp.jupai.R;
import com.gp.jupai.adapter.ExerciseAdapter;
import com.gp.jupai.common.util.PreferencesUtils;
import com.gp.jupai.common.volley.VolleyHelper;
import com.gp.jupai.entity.PartyInfo;
import com.gp.jupai.entity.PartyParcelable;
import com.gp.jupai.entity.PartyRequest;
import com.gp.jupai.ui.activity.PartyDetailsActivity;
import com.gp.jupai.ui.activity.PartyManagementActivity;
import com.gp.jupai.ui.activity.ReleaseBasicInfoActivity;
import com.gp.jupai.ui.helper.UrlHelper;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 参与过得活动视图
 */
public class AttendExerciseFragment extends Fragment implements ExerciseAdapter.RecyclerListener, PartyManagementActivity.editListener {

    private RecyclerView mRecyclerView;
    private List<PartyInfo> mPartyList;
    private ExerciseAdapter mExerciseAdapter;
    private Context mContext;
    /**
     * Activity finished by onApplyClick; it stays null until setActivity runs.
     */
    private Activity mActivity;
    private boolean removeFlag;

    /**
     * 为了保存当前activity对象
     */
    public void setActivity(Activity activity) {
        mActivity = activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = container.getContext();
        View view = inflater.inflate(R.layout.fragment_exercise, container, false);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        setRecycler();
        return view;
    }

    /**
     * 设置参与过得活动
     */
    private void setRecycler() {
        // The list is created before the request is started because the response callback appends
        // into it.
        mPartyList = new ArrayList<>();
        httpParytInfo();
        mExerciseAdapter = new ExerciseAdapter(mContext, mPartyList);
        mExerciseAdapter.setRecyclerListener(this);
        mRecyclerView.setAdapter(mExerciseAdapter);
        mRecyclerView.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mLayoutManager);
    }

    /**
     * 查询参与过得活动
     */
    private void httpParytInfo() {
        String unionid = PreferencesUtils.getString(mContext, "unionid");
        String url = UrlHelper.attendParty(unionid);
        VolleyHelper.getInstance().getJsonRequest(mContext, url, new VolleyHelper.VolleyImpl() {
            @Override
            public void getJson(JSONObject response) {
                Logger.json(response.toString());
                Gson gson = new Gson();
                PartyRequest partyJson = gson.fromJson(response.toString(), PartyRequest.class);
                // Only a successful reply with at least one row fills the list; otherwise the list
                // stays empty and only a log line is written.
                if(partyJson.getSuccess()==1&&partyJson.getRowNumber()>0){
                    setPartyData(partyJson);
                }else{
                    Logger.d("没有数据");
                }
            }

            @Override
            public void onErrorResponse(String error) {
                Logger.e(error);
                // Every failure is reported as an http exception with code 404, whatever the
                // actual cause.
                ExceptionCenter.getInstance().ToastException(ExceptionCenter.AppException.http(404, new Exception(error)));
            }
        });
    }

    private void setPartyData(PartyRequest json) {
        List<PartyInfo> info = json.getGpJuhui();
        int count = info.size();
        // Appends without clearing, so the list keeps any earlier entries plus this reply's
        // parties.
        for (int i = 0; i < count; i++) {
            mPartyList.add(info.get(i));
        }
        mExerciseAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(int position) {
        Logger.d("onItemClick-----" + position);
        PartyParcelable parcel = new PartyParcelable();
        // The position indexes mPartyList, the same list the adapter was built over.
        parcel.setPartyInfo(mPartyList.get(position));
        Intent intent = new Intent(mContext, PartyDetailsActivity.class);
        intent.putExtra("parcels", parcel);
        intent.putExtra("isFinish", true);
        startActivity(intent);
    }

    @Override
    public void onApplyClick(PartyInfo info) {
        Logger.d("onPlaceClick-----");
        PartyParcelable parcel = new PartyParcelable();
        parcel.setPartyInfo(info);
        Intent intent = new Intent(mContext, ReleaseBasicInfoActivity.class);
        intent.putExtra("parcels", parcel);
        startActivity(intent);
        // Closes the host activity after starting the release screen, so going back does not
        // return to this list.
        mActivity.finish();
    }

    @Override
    public void onRemove(PartyInfo info, int position) {

    }

    @Override
    public void listenBack(boolean removeFlag) {

    }
}
