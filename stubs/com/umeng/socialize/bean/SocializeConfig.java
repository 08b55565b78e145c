// Stand-in for the Umeng share SDK's board configuration (com.umeng.socialize.bean.SocializeConfig).
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SocializeConfig {
    private final List<SHARE_MEDIA> order = new ArrayList<>();
    private final Set<SHARE_MEDIA> removed = EnumSet.noneOf(SHARE_MEDIA.class);
    private final Map<SHARE_MEDIA, UMSsoHandler> handlers = new LinkedHashMap<>();

    public void setPlatformOrder(SHARE_MEDIA... platforms) {
        order.clear();
        order.addAll(Arrays.asList(platforms));
    }

    public void removePlatform(SHARE_MEDIA... platforms) {
        removed.addAll(Arrays.asList(platforms));
    }

    /** Adds the handler's platform to the board. */
    public void setSsoHandler(UMSsoHandler handler) {
        handlers.put(handler.getPlatform(), handler);
    }

    /** The added platforms, those in the set order first, then the others as added, less the removed ones. */
    public List<SHARE_MEDIA> getPlatforms() {
        List<SHARE_MEDIA> platforms = new ArrayList<>();
        for (SHARE_MEDIA p : order) {
            if (handlers.containsKey(p) && !platforms.contains(p)) {
                platforms.add(p);
            }
        }
        for (SHARE_MEDIA p : handlers.keySet()) {
            if (!platforms.contains(p)) {
                platforms.add(p);
            }
        }
        platforms.removeAll(removed);
        return platforms;
    }
}
