/*
 * Passes each word to a new WeatherUtils and compares the mipmap id getWeather returns. The word
 * is the failure message, so a mismatch names it.
 */
package com.gp.jupai;

import com.gp.jupai.common.util.WeatherUtils;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** Which icon each of Baidu's weather words shows. */
public class WeatherUtilsTest {

    private static void icon(int mipmap, String... words) {
        for (String word : words) assertEquals(word, mipmap, new WeatherUtils().getWeather(word));
    }

    @Test
    public void eachWeatherWordHasItsIcon() {
        icon(R.mipmap.weather_clear, "晴");
        icon(R.mipmap.weather_tstorm, "雷阵雨", "雷阵雨伴有冰雹");
        icon(R.mipmap.weather_shower, "阵雨", "小雨", "中雨", "大雨", "暴雨", "大暴雨", "特大暴雨", "冻雨",
                "小雨转中雨", "中雨转大雨", "大雨转暴雨", "暴雨转大雨", "暴雨转大暴雨", "大暴雨转特大暴雨");
        icon(R.mipmap.weather_snow, "雨夹雪", "阵雪", "小雪", "中雪", "大雪", "暴雪", "小雪转中雪", "中雪转大雪", "大雪转暴雪");
        icon(R.mipmap.weather_mist, "雾", "霾", "扬沙", "浮尘", "沙尘暴", "强沙尘暴");
        // Mixed skies such as 晴转多云 take the cloud icon, and the empty string falls to it as well.
        icon(R.mipmap.weather_broken, "多云", "阴", "晴转多云", "");
    }
}
