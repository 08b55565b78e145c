// Stand-in for the Umeng share SDK's share controller (com.umeng.socialize.controller.UMSocialService).
// openShare shows a plain AlertDialog: the share text as its title, the platforms as its items.
package com.umeng.socialize.controller;

import android.app.Activity;
import android.app.AlertDialog;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMImage;

import java.util.List;

public class UMSocialService {
    private final SocializeConfig config = new SocializeConfig();
    private String content;
    private UMImage image;
    private SocializeListeners.UMShareBoardListener boardListener;

    UMSocialService() {
    }

    public void setShareContent(String content) {
        this.content = content;
    }

    public void setShareMedia(UMImage media) {
        image = media;
    }

    public void setShareImage(UMImage image) {
        this.image = image;
    }

    public SocializeConfig getConfig() {
        return config;
    }

    public void setShareBoardListener(SocializeListeners.UMShareBoardListener listener) {
        boardListener = listener;
    }

    /** Shows the share board; picking a platform or backing out closes it. */
    public void openShare(Activity activity, boolean forceLogin) {
        List<SHARE_MEDIA> platforms = config.getPlatforms();
        String[] items = new String[platforms.size()];
        for (int i = 0; i < items.length; i++) {
            items[i] = platforms.get(i).toString();
        }
        final SocializeListeners.UMShareBoardListener listener = boardListener;
        // Picking an item only closes the board here; in the Umeng SDK it shares the content to
        // the picked platform.
        AlertDialog board = new AlertDialog.Builder(activity).setTitle(content).setItems(items, (d, which) -> { }).create();
        if (listener != null) {
            board.setOnDismissListener(d -> listener.onDismiss());
        }
        board.show();
        if (listener != null) {
            listener.onShow();
        }
    }
}
