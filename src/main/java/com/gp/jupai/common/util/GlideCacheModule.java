/*
 * Tells Glide at startup to keep its disk cache in a folder named "cache_dir_name" under the app's
 * external cache directory, capped at 250 MB. registerComponents is left empty, so Glide keeps its
 * default loaders.
 */
package com.gp.jupai.common.util;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.engine.cache.ExternalCacheDiskCacheFactory;
import com.bumptech.glide.module.GlideModule;

/**
 * Glide 配置（在 AndroidManifest 里声明）：磁盘缓存放在外部缓存目录的 cache_dir_name 下，
 * SettingActivity 在那里计算和清除缓存
 */
public class GlideCacheModule implements GlideModule {

    /**
     * 磁盘缓存上限 250MB
     */
    private static final int DISK_CACHE_SIZE = 250 * 1024 * 1024;

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        builder.setDiskCache(new ExternalCacheDiskCacheFactory(context, "cache_dir_name", DISK_CACHE_SIZE));
    }

    @Override
    public void registerComponents(Context context, Glide glide) {
    }
}
