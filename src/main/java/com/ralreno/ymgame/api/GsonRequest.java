package com.ralreno.ymgame.api;

import com.a.a.a.e;
import com.a.a.j;
import com.a.a.l;
import com.a.a.n;
import com.a.a.p;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;

public class GsonRequest <T>extends n<T> {

    private Gson gson = new Gson();
    private Class<T> clazz;
    private final p.b_2<T> listener;

    public GsonRequest(int method, String url, Class<T> clazz,
                       p.b_2<T> listener, p.a_2 errorListener) {
        super(method, url, errorListener);
        this.clazz = clazz;
        this.listener = listener;
    }

    // Decodes the response body with its charset and parses it as JSON into the target class
    @Override
    protected p<T> a(j response) {
        try {
            String json = new String(
                    response.b, e.a(response.c));

            return p.a(
                    gson.fromJson(json, clazz), e.a(response));

        } catch (UnsupportedEncodingException e) {
            return p.a(new l(e));
        }
    }

    // Hands the parsed result to the listener
    @Override
    protected void a(T response) {
        listener.a(response);
    }
}
