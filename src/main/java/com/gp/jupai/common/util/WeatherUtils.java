/*
 * Maps a Chinese weather condition string to a drawable id, grouping the conditions into clear,
 * thunderstorm, rain, snow and mist icons.
 */
package com.gp.jupai.common.util;

import com.gp.jupai.R;

public class WeatherUtils {

//    晴、阴、多云、阵雨、雷阵雨、雷阵雨伴有冰雹、猛烈雷阵雨、小雨、中雨、大雨、暴雨、大暴雨、特大暴雨、
//    雨夹雪、小雪、中雪、大雪、暴雪、阵雪、小雪转中雪、中雪转大雪、大雪转暴雪、冻雨、扬沙、沙尘暴、强沙尘暴、雾、浮尘、霾、小雨转中雨、中雨转大雨、大雨转暴雨、暴雨转大暴雨、大暴雨转特大暴雨

    public int getWeather(String s) {

        // A switch on a null string throws NullPointerException. Matching is exact, so surrounding
        // spaces or other variants miss every case.
        switch (s) {
            case "晴":
                return R.mipmap.weather_clear;
            case "雷阵雨":
            case "雷阵雨伴有冰雹":
                return R.mipmap.weather_tstorm;
            case "阵雨":
            case "小雨":
            case "中雨":
            case "大雨":
            case "小雨转中雨":
            case "中雨转大雨":
            case "暴雨转大雨":
            case "大雨转暴雨":
            case "暴雨转大暴雨":
            case "大暴雨转特大暴雨":
            case "冻雨":
            case "暴雨":
            case "大暴雨":
            case "特大暴雨":
                return R.mipmap.weather_shower;
            case "雨夹雪":
            case "阵雪":
            case "小雪":
            case "中雪":
            case "大雪":
            case "暴雪":
            case "小雪转中雪":
            case "中雪转大雪":
            case "大雪转暴雪":
                return R.mipmap.weather_snow;
            case "雾":
            case "沙尘暴":
            case "浮尘":
            case "扬沙":
            case "强沙尘暴":
            case "霾":
                return R.mipmap.weather_mist;
        }
        // Any unmatched string uses this icon, including 阴 and 多云 from the list above.
        return R.mipmap.weather_broken;

    }

}
