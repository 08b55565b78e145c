/*
 * Loads the parties the current user created from the server and lists them vertically, one row
 * per party. onCreateView calls setRecycler, which creates an empty list, starts the request and
 * builds the adapter on that list. The response appends rows and notifies the adapter. Row
 * callbacks from the adapter open a party's details, reopen it for editing, or delete it on the
 * server. The host activity switches remove mode through listenBack, and must call setActivity
 * before any edit click.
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
import android.util.Log;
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
 * Serves as the adapter's listener for row clicks, edits and removals, and as the host activity's
 * listener for toggling remove mode.
 */
public class CreateExerciseFragment extends Fragment implements ExerciseAdapter.RecyclerListener,
        PartyManagementActivity.editListener {
    private Context mContext;
    private Activity mActivity;
    /**
     * Holds the last mode passed to listenBack; the adapter is what acts on it.
     */
    private boolean removeFlag;
    private RecyclerView mRecyclerView;
    private List<PartyInfo> mPartyList;
    private ExerciseAdapter mExerciseAdapter;

    public CreateExerciseFragment() {

    }

    /**
     * onApplyClick finishes this activity, so it must be set before a row's edit action can fire.
     */
    public void setActivity(Activity mActivity) {
        this.mActivity = mActivity;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The context comes from the container, so this fragment must be inflated into a parent
        // view.
        mContext = container.getContext();
        View view = inflater.inflate(R.layout.fragment_exercise, container, false);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        setRecycler();
        return view;
    }

    private void setRecycler() {
        mPartyList = new ArrayList<>();
        // The request only starts here, and setPartyData notifies mExerciseAdapter, so the reply
        // must arrive after the adapter below is built.
        httpParytInfo();
        mExerciseAdapter = new ExerciseAdapter(mContext, mPartyList);
        mExerciseAdapter.setRecyclerListener(CreateExerciseFragment.this);
        mRecyclerView.setAdapter(mExerciseAdapter);
        mRecyclerView.setHasFixedSize(true);
        final LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mLayoutManager);
    }

    /**
     * 联网获取我发起的聚会
     */
    private void httpParytInfo() {
        // The stored unionid selects whose parties the URL asks for.
        final String unionid = PreferencesUtils.getString(mContext, "unionid");
        String url = UrlHelper.createParty(unionid);
        VolleyHelper.getInstance().getJsonRequest(mContext, url,
                new VolleyHelper.VolleyImpl() {
                    @Override
                    public void getJson(JSONObject response) {
                        Logger.json(response.toString());
                        Gson gson = new Gson();
                        PartyRequest partyJson = gson.fromJson(response.toString(), PartyRequest.class);
                        // Rows are added only when success is 1 and rowNumber is above zero; any
                        // other reply just logs, and the list stays empty.
                        if (partyJson.getSuccess() == 1 && partyJson.getRowNumber() > 0) {
                            setPartyData(partyJson);
                        } else {
                            Logger.d("没有数据");
                        }
                    }

                    @Override
                    public void onErrorResponse(String error) {
                        Logger.e(error);
                        // Every network failure is shown as a 404 error, whatever its real cause.
                        ExceptionCenter.getInstance().ToastException(ExceptionCenter.AppException.http(404, new Exception(error)));
                    }
                });
    }

    /**
     * Appends the parties to the list the adapter already shows rather than replacing it, then
     * redraws every row.
     */
    private void setPartyData(PartyRequest json) {
        List<PartyInfo> info = json.getGpJuhui();
        int count = info.size();
        for (int i = 0; i < count; i++) {
            mPartyList.add(info.get(i));
            Log.d("listsize", info.get(i).getTitle());
        }
        mExerciseAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(int position) {
        Logger.d("onItemClick-----" + position);
        PartyParcelable parcel = new PartyParcelable();
        parcel.setPartyInfo(mPartyList.get(position));
        Intent intent = new Intent(mContext, PartyDetailsActivity.class);
        intent.putExtra("parcels", parcel);
        intent.putExtra("isFinish",true);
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
        mActivity.finish();
    }

    @Override
    public void onRemove(PartyInfo info, int position) {
        String url = UrlHelper.removeActivity(info.getId());
        VolleyHelper.getInstance().getJsonRequest(mContext, url, new VolleyHelper.VolleyImpl() {
            @Override
            public void getJson(JSONObject response) {
                // The row is dropped only after the server answers, and the body is not checked.
                // The party itself is removed, as rows may have moved since the click.
                mPartyList.remove(info);
                mExerciseAdapter.notifyDataSetChanged();
            }

            @Override
            public void onErrorResponse(String error) {
                Logger.e(error);
            }
        });
    }

    @Override
    public void listenBack(boolean removeFlag) {
        this.removeFlag = removeFlag;
        mExerciseAdapter.callRemove(removeFlag);
        mExerciseAdapter.notifyDataSetChanged();
    }


}
