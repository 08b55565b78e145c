/*
 * Holds a weather response: a status, a date and a list of per-city results, each carrying a list
 * of DayInfo with day and night picture URLs and a weather text.
 */
package com.gp.jupai.entity;

import java.util.List;

public class WeatherRequest {

    private String status;
    private String date;

    private List<WeatherInfo> results;

    public List<WeatherInfo> getResults() {
        return results;
    }

    public String getStatus() {
        return status;
    }

    public String getDate() {
        return date;
    }

    /**
     * weather_data keeps its underscore spelling, which a reflective parser would have to match.
     */
    public class WeatherInfo {
        private String currentCity;

        private List<DayInfo> weather_data;

        public String getCurrentCity() {
            return currentCity;
        }

        public List<DayInfo> getWeather_data() {
            return weather_data;
        }
    }

    /**
     * A sibling of WeatherInfo rather than nested in it, yet it only appears through
     * WeatherInfo.weather_data.
     */
    public class DayInfo {
        private String dayPictureUrl;
        private String nightPictureUrl;
        private String weather;

        public String getDayPictureUrl() {
            return dayPictureUrl;
        }

        public String getNightPictureUrl() {
            return nightPictureUrl;
        }

        public String getWeather() {
            return weather;
        }
    }
}
