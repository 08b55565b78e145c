/*
 * Progress popup for uploads: it shows the progress_load layout at construction and, as a
 * PublishProgressListener, receives progress text from UploadDownloadFileUtil. progressOnBack
 * stores the text in content and posts a message. mHandler then writes the latest content into
 * textView on the thread that created the popup.
 */
package com.gp.jupai.common.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.gp.jupai.R;
import com.gp.jupai.ui.helper.UploadDownloadFileUtil;

public class UploadImagePopup extends PopupWindow implements UploadDownloadFileUtil.PublishProgressListener{
    private TextView textView;
    private String content;

    public UploadImagePopup(Context mContext, final View parent) {
        final View view = View.inflate(mContext, R.layout.progress_load, null);
        Animation animation= AnimationUtils.loadAnimation(mContext,R.anim.abc_grow_fade_in_from_bottom);
        view.startAnimation(animation);
        textView = (TextView) view.findViewById(R.id.progressText);
        // 设置宽
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置高
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置可获得焦点
        setFocusable(true);
        // 设置弹窗内可点击
        ColorDrawable dw = new ColorDrawable(0x00000000);
        // 设置弹窗的背景
        setBackgroundDrawable(dw);
        // 设置弹窗外可点击，
        setOutsideTouchable(true);
        //设置弹窗的内容
        setContentView(view);
        // 设置弹窗的位置
        showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        update();
    }

    //上传进度回调，通过handler更新显示的文字
    @Override
    public void progressOnBack(String result) {
        // Only the newest text is kept, so if several updates arrive before the handler runs, each
        // message shows whatever content holds at that moment.
        content=result;
        Message msg=new Message();
        msg.what=1;
        mHandler.sendMessage(msg);
    }
    /**
     * Created in a field initializer, so it binds to the looper of the thread constructing the
     * popup, which must have one, such as the UI thread.
     */
    Handler mHandler=new Handler(){

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what==1){
                textView.setText(content);
            }
        }
    };
}
