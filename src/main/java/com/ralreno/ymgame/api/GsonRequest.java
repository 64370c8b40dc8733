package com.ralreno.ymgame.api;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;

public class GsonRequest <T>extends Request<T> {

    private Gson gson = new Gson();
    private Class<T> clazz;
    private final Response.Listener<T> listener;

    public GsonRequest(int method, String url, Class<T> clazz,
                       Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.clazz = clazz;
        this.listener = listener;
    }

    // Decodes the response body with its charset and parses it as JSON into the target class
    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            String json = new String(
                    response.data, HttpHeaderParser.parseCharset(response.headers));

            T result = gson.fromJson(json, clazz);
            // an empty body parses to null and goes to the error listener
            if (result == null) {
                return Response.error(new ParseError(response));
            }
            return Response.success(
                    result, HttpHeaderParser.parseCacheHeaders(response));

        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        }
    }

    // Hands the parsed result to the listener
    @Override
    protected void deliverResponse(T response) {
        listener.onResponse(response);
    }
}
