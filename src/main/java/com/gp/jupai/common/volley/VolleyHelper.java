/*
 * Sends GET and POST requests through one shared Volley RequestQueue and hands each result to a
 * caller's callback interface. Each request method first stores the application context, then
 * builds the queue on the first call, then queues the request. Replies arrive as a String or a
 * JSONObject. Failures arrive as the error's message text.
 */
package com.gp.jupai.common.volley;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import org.json.JSONObject;

public class VolleyHelper {
    /**
     * Null until the first request. After that, every request is sent through this one queue.
     */
    private RequestQueue mQueue;
    private static VolleyHelper mVolley;
    /**
     * Overwritten by each request, but it only matters when initQueue runs.
     */
    private Context mContext;

    /**
     * Returns mVolley, made on the first call, so every caller shares one helper and its queue.
     */
    public static VolleyHelper getInstance() {
        return mVolley == null ? mVolley = new VolleyHelper() : mVolley;
    }

    /**
     * The response is handed to getString unchanged. Failures go to onErrorResponse.
     */
    public void getStringRequest(Context context,String server,final VolleyStringImpl mVolleyImpl){
        // The first request builds the queue from the application context; later ones reuse it.
        mContext = context.getApplicationContext();
        if (mQueue == null) initQueue();

        //StringRequest 表示通过get/post获得响应结果为java.lang.String类的请求
        StringRequest stringRequest=new StringRequest(Request.Method.GET, server, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                mVolleyImpl.getString(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // getLocalizedMessage can return null when the VolleyError carries no message, so
                // callbacks may receive null.
                mVolleyImpl.onErrorResponse(error.getLocalizedMessage());
            }
        });
        mQueue.add(stringRequest);
    }

    /**
     * Same flow as getStringRequest, except that Volley parses the response body into a JSONObject
     * before calling getJson. A body that is not valid JSON is reported through onErrorResponse.
     */
    public void getJsonRequest(Context context,String server, final VolleyImpl mVolleyImpl){
        mContext = context.getApplicationContext();
        if (mQueue == null) initQueue();
        JsonObjectRequest mJsonObjectRequest = new JsonObjectRequest(Request.Method.GET,server,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        mVolleyImpl.getJson(response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mVolleyImpl.onErrorResponse(error.getLocalizedMessage());
            }
        });
        mQueue.add(mJsonObjectRequest);
    }

    /**
     * The same as getJsonRequest apart from using the POST method.
     */
    public void postJsonRequest(Context context,String server,final VolleyImpl mVolleyImpl){
        mContext = context.getApplicationContext();
        if (mQueue == null) initQueue();
        JsonObjectRequest mJsonObjectRequest = new JsonObjectRequest(Request.Method.POST,server,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        mVolleyImpl.getJson(response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mVolleyImpl.onErrorResponse(error.getLocalizedMessage());
            }
        });
        mQueue.add(mJsonObjectRequest);
    }

    /**
     * Reads mContext, so it depends on one of the request methods having set that field first.
     * Each call builds a new queue and replaces the current one.
     */
    public void initQueue(){
        mQueue=Volley.newRequestQueue(mContext);
    }

    /**
     * Callback for the two JSON methods. Exactly one of its methods is called for each request.
     */
    public interface VolleyImpl{
        void getJson(JSONObject json);
        void onErrorResponse(String error);
    }

    public interface VolleyStringImpl{
        void getString(String s);
        void onErrorResponse(String error);
    }

}
