/*
 * Lists the parties the current user has received, using the unionid kept in preferences, and
 * sends taps to a detail screen or a reuse screen. onCreateView takes its Context from the
 * container and calls setRecycler. setRecycler creates an empty list, fires the request, then
 * wraps that same list in an ExerciseAdapter. The reply later appends into the list and notifies
 * the adapter. Item taps open PartyDetailsActivity, while apply taps open ReleaseBasicInfoActivity
 * and finish the host Activity passed in through setActivity.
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

public class ReceiveExerciseFragment extends Fragment implements ExerciseAdapter.RecyclerListener, PartyManagementActivity.editListener {

    private Context mContext;
    /**
     * Host passed in by setActivity; onApplyClick finishes it, so it must be set before any apply
     * tap.
     */
    private Activity mActivity;
    private RecyclerView mRecyclerView;
    private boolean removeFlag;

    /**
     * The adapter holds this same list, so rows appear by filling it and then notifying the
     * adapter.
     */
    private List<PartyInfo> mPartyList;// 聚会列表
    private ExerciseAdapter mExerciseAdapter;

    public ReceiveExerciseFragment() {
    }


    public void setActivity(Activity mActivity) {
        this.mActivity = mActivity;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The Context comes from the parent view, so this fragment expects a non-null container.
        this.mContext = container.getContext();
        View view = inflater.inflate(R.layout.fragment_exercise, container, false);
        setRecycler(view, container);

        return view;
    }

    // 设置RecyclerView
    private void setRecycler(View view, ViewGroup container) {
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        mPartyList = new ArrayList<>();
        // The request starts before the adapter is built; setPartyData needs mExerciseAdapter to
        // be assigned by the time the reply is handled.
        httpParytInfo();
        mExerciseAdapter = new ExerciseAdapter(mContext, mPartyList);
        mExerciseAdapter.setRecyclerListener(this);
        mRecyclerView.setAdapter(mExerciseAdapter);
        mRecyclerView.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(container.getContext());
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mLayoutManager);
    }

    // 获取收到的聚会
    private void httpParytInfo() {
        String unionid = PreferencesUtils.getString(mContext, "unionid");
        String url = UrlHelper.receiveParty(unionid);
        VolleyHelper.getInstance().getJsonRequest(mContext, url, new VolleyHelper.VolleyImpl() {
            @Override
            public void getJson(JSONObject response) {
                Logger.d(response.toString());
                Logger.json(response.toString());
                Gson gson = new Gson();
                PartyRequest partyJson = gson.fromJson(response.toString(), PartyRequest.class);
                // Only a success flag of 1 with at least one row fills the list; an empty or
                // failed reply is just logged.
                if (partyJson.getSuccess() == 1 && partyJson.getRowNumber() > 0) {
                    setPartyData(partyJson);
                } else {
                    Logger.d("没有数据");
                }
            }

            @Override
            public void onErrorResponse(String error) {
                Logger.e(error);
                // Any request failure is wrapped as an http AppException with code 404 and shown
                // through ExceptionCenter.
                ExceptionCenter.getInstance().ToastException(ExceptionCenter.AppException.http(404, new Exception(error)));
            }
        });
    }

    /**
     * Appends and never clears; each onCreateView starts a fresh list, so a single reply fills it
     * once. For example, a reply with three parties yields three rows.
     */
    private void setPartyData(PartyRequest json) {
        List<PartyInfo> info = json.getGpJuhui();
        int count = info.size();
        for (int i = 0; i < count; i++) {
            mPartyList.add(info.get(i));
        }
        mExerciseAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(int position) {
        Logger.d("onItemClick-----" + position);
        // Wraps the tapped entry in a PartyParcelable under the "parcels" extra; isFinish is
        // always sent as true from this list.
        final PartyParcelable parcel = new PartyParcelable();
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
        // The host is finished right after the release screen is launched; this dereferences
        // mActivity.
        mActivity.finish();
    }

    @Override
    public void onRemove(PartyInfo info, int position) {
    }

    @Override
    public void listenBack(boolean removeFlag) {

    }

}
