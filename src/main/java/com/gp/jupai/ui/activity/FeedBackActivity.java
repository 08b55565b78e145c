/*
 * Lets the user send free-text feedback tied to the stored unionid, then returns to MainActivity.
 * The submit listener trims the text and rejects it if empty. Otherwise it builds a request URL
 * with UrlHelper.feedBack and sends it through VolleyHelper. The back event and the toolbar arrow
 * also route to MainActivity through startActivityFinish.
 */
package com.gp.jupai.ui.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.gc.materialdesign.views.ButtonRectangle;
import com.gp.jupai.R;
import com.gp.jupai.common.activities.BaseActivity;
import com.gp.jupai.common.util.PreferencesUtils;
import com.gp.jupai.common.util.ToastUtils;
import com.gp.jupai.common.volley.VolleyHelper;
import com.gp.jupai.ui.helper.UrlHelper;
import com.orhanobut.logger.Logger;

import org.json.JSONObject;

public class FeedBackActivity extends BaseActivity {

    private EditText et_feedback;

    @Override
    protected void loadContentView() {
        setContentView(R.layout.activity_feedback);
        setToolbar();
    }

    @Override
    protected void initView() {
        TextView title = (TextView) findViewById(R.id.tv_title);
        title.setText(getString(R.string.feedback));
        et_feedback = (EditText) findViewById(R.id.et_feedback);
    }

    @Override
    protected void initialized() {

    }

    @Override
    protected void setListener() {
        ButtonRectangle btn = (ButtonRectangle) findViewById(R.id.btn_submit);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming first means input of only spaces counts as empty and is rejected with a
                // toast.
                String content = et_feedback.getText().toString().trim();
                String unionid = PreferencesUtils.getString(mContext, "unionid");
                if (content.length() <= 0) {
                    ToastUtils.show(FeedBackActivity.this, "反馈内容为空");
                } else {
                    // The feedback text and the unionid are both handed to UrlHelper.feedBack to
                    // build the request URL.
                    String url = UrlHelper.feedBack(unionid, content);
                    VolleyHelper.getInstance().getJsonRequest(mContext, url, new VolleyHelper.VolleyImpl() {
                        @Override
                        public void getJson(JSONObject response) {
                            // Any JSON reply counts as delivered; its contents are only logged
                            // before the box is cleared and the screen is left.
                            Logger.d("1;" + response);
                            et_feedback.setText("");
                            startActivityFinish(MainActivity.class);
                        }

                        @Override
                        public void onErrorResponse(String error) {
                            // On failure the typed text stays in the box, so the user can try
                            // again.
                            ToastUtils.show(FeedBackActivity.this, "发送失败");
                        }
                    });
                }
            }
        });
    }

    @Override
    protected void initMethod() {

    }

    @Override
    protected void backEvent() {
        // Back is routed to MainActivity through startActivityFinish, the same target as the
        // toolbar arrow.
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
}
