/*
 * Base for one POST request. A subclass supplies onResponse and onError, the caller adds
 * parameters and optional files, and send() builds the body and queues the call on a shared OkHttp
 * client. Results come back on OkHttp's worker thread and are posted to the main looper, so both
 * callbacks run on the UI thread with id 0. Without files the body is URL-encoded form data; with
 * any file it becomes multipart, with the parameters first.
 */
package com.lansavik.riderside.jyg_riderside.utils;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 网络请求：POST（表单；添加了文件时为 multipart），异步执行，结果回到主线程
 */
public abstract class HttpsUtils {
    private static final OkHttpClient client = new OkHttpClient();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static final MediaType FILE_TYPE = MediaType.parse("application/octet-stream");

    private String url;
    /**
     * Insertion order is the order sent. Adding the same key again replaces its value but keeps
     * its first position.
     */
    private Map<String, String> params = new LinkedHashMap<>();
    private List<FilePart> files = new ArrayList<>();

    public HttpsUtils(String url) {
        this.url = url;
    }

    public HttpsUtils addParam(String key, String value) {
        params.put(key, value);
        return this;
    }

    /**
     * Same as addParam.
     */
    public HttpsUtils addParams(String key, String value) {
        return addParam(key, value);
    }

    public HttpsUtils addFile(String name, String filename, File file) {
        files.add(new FilePart(name, filename, file));
        return this;
    }

    /**
     * 发送请求
     */
    public void send() {
        RequestBody body;
        if (files.isEmpty()) {
            FormBody.Builder builder = new FormBody.Builder();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                builder.add(entry.getKey(), value(entry.getValue()));
            }
            body = builder.build();
        } else {
            MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, String> entry : params.entrySet()) {
                builder.addFormDataPart(entry.getKey(), value(entry.getValue()));
            }
            for (FilePart part : files) {
                // Each file is sent as application/octet-stream under the given form name and file
                // name.
                builder.addFormDataPart(part.name, part.filename, RequestBody.create(FILE_TYPE, part.file));
            }
            body = builder.build();
        }
        // An unparsable url makes Request.Builder throw here, on the caller's thread, before
        // anything is queued.
        Request request = new Request.Builder().url(url).post(body).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliverError(call, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // A non-2xx status goes to onError as an IOException with text such as "HTTP
                    // 404".
                    if (!response.isSuccessful()) {
                        deliverError(call, new IOException("HTTP " + response.code()));
                        return;
                    }
                    // The body is read fully on the worker thread before close() in finally
                    // releases the response.
                    final String text = response.body().string();
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Qualified because the enclosing Callback has its own
                            // onResponse(Call, Response), which would hide this overload.
                            HttpsUtils.this.onResponse(text, 0);
                        }
                    });
                } catch (IOException e) {
                    deliverError(call, e);
                } finally {
                    response.close();
                }
            }
        });
    }

    // 空值按空字符串发送（OkHttp 不接受 null）
    private static String value(String value) {
        return value == null ? "" : value;
    }

    private void deliverError(final Call call, final Exception e) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                onError(call, e, 0);
            }
        });
    }

    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(String response, int id);

    private static class FilePart {
        final String name;
        final String filename;
        final File file;

        FilePart(String name, String filename, File file) {
            this.name = name;
            this.filename = filename;
            this.file = file;
        }
    }
}
