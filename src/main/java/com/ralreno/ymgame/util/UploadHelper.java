/*
 * Sends form fields and files to a URL as one multipart POST through a single shared OkHttp
 * client, returning at once and reporting the outcome to the given Callback on an OkHttp worker
 * thread.
 */
package com.ralreno.ymgame.util;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;

import java.io.File;
import java.util.HashMap;
import java.util.List;

public class UploadHelper {

    private static final OkHttpClient client = new OkHttpClient();
    public static final MediaType imageType =
            MediaType.parse("image/jpeg");
    public static final MediaType videoType =
            MediaType.parse("video/mp4");

    /**
     * params and files must be non-null, so pass empty ones for none; every file goes under the
     * same part name with its own file name, so two paths give two parts both named by name.
     */
    public static void uploadFiles(String url, String name, MediaType type, HashMap<String, String> params, List<String> files, Callback callback){
        MultipartBuilder multipartBuilder = new MultipartBuilder().type(MultipartBuilder.FORM);
        //普通参数添加
        for (String key : params.keySet()) {
            multipartBuilder.addFormDataPart(key, params.get(key));
        }
        //文件添加
        for (String path : files) {
            File file = new File(path);
            multipartBuilder.addFormDataPart(name, file.getName(), RequestBody.create(type, file));
        }
        RequestBody body = multipartBuilder.build();
        Request request = new Request.Builder().url(url).post(body).build();
        client.newCall(request).enqueue(callback);
    }
}
