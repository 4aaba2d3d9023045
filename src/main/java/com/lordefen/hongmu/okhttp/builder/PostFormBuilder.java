/*
 * Gathers one POST's url, fields and files, then build turns them into an OkHttp Request wrapped
 * in a RequestCall. Fields keep the order they were added in. Whether any file was added decides
 * between a url-encoded body and a multipart body.
 */
package com.lordefen.hongmu.okhttp.builder;

import com.lordefen.hongmu.okhttp.request.RequestCall;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Collects the url, form fields and files of one POST. Without files the body is a url-encoded
 * form; with files it is multipart/form-data. A field whose value is null is left out.
 */
public class PostFormBuilder {

    private String url;
    /**
     * LinkedHashMap keeps fields in insertion order; adding a key twice keeps its first position
     * but takes the later value.
     */
    private final Map<String, String> params = new LinkedHashMap<>();
    private final List<FileInput> files = new ArrayList<>();

    public PostFormBuilder url(String url) {
        this.url = url;
        return this;
    }

    /**
     * A null map is ignored; keys already set are overwritten by the map's values.
     */
    public PostFormBuilder params(Map<String, String> params) {
        if (params != null) {
            this.params.putAll(params);
        }
        return this;
    }

    public PostFormBuilder addParams(String key, String val) {
        params.put(key, val);
        return this;
    }

    public PostFormBuilder addFile(String name, String filename, File file) {
        files.add(new FileInput(name, filename, file));
        return this;
    }

    public RequestCall build() {
        RequestBody body;
        if (files.isEmpty()) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (entry.getValue() != null) {
                    form.add(entry.getKey(), entry.getValue());
                }
            }
            body = form.build();
        } else {
            MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (entry.getValue() != null) {
                    multipart.addFormDataPart(entry.getKey(), entry.getValue());
                }
            }
            for (FileInput input : files) {
                // A null filename falls back to the file's own name, so a file named a.jpg is sent
                // as "a.jpg".
                String filename = input.filename != null ? input.filename : input.file.getName();
                // Every file part is sent as application/octet-stream, whatever the file's real
                // type.
                multipart.addFormDataPart(input.name, filename,
                        RequestBody.create(MediaType.parse("application/octet-stream"), input.file));
            }
            body = multipart.build();
        }
        // The url is checked only here: Request.Builder throws on a null or malformed url, so that
        // failure comes at build time, not in execute.
        return new RequestCall(new Request.Builder().url(url).post(body).build());
    }

    private static class FileInput {
        final String name;
        final String filename;
        final File file;

        FileInput(String name, String filename, File file) {
            this.name = name;
            this.filename = filename;
            this.file = file;
        }
    }
}
