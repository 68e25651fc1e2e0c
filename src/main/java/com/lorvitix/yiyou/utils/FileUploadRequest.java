/*
 * Volley request that sends form fields and files as one multipart body and hands back the reply
 * as a String. Callers add files through getFileUploadEntity() and headers through addHeader
 * before queuing; Volley then calls getBodyContentType and getBody, which build the body from that
 * entity and the params returned by getParams().
 */
package com.lorvitix.yiyou.utils;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * 以multipart/form-data上传getParams()的参数和getFileUploadEntity()中的文件，返回字符串结果
 */
public class FileUploadRequest extends Request<String> {

    private final Response.Listener<String> mListener;
    private final Map<String, String> mHeaders = new HashMap<>();
    private final FileUploadEntity mFileUploadEntity = new FileUploadEntity();

    public FileUploadRequest(int method, String url, Response.Listener<String> listener,
                             Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        mListener = listener;
    }

    public void addHeader(String name, String value) {
        mHeaders.put(name, value);
    }

    public FileUploadEntity getFileUploadEntity() {
        return mFileUploadEntity;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // Returns the map filled by addHeader; it is empty unless headers were added.
        return mHeaders;
    }

    @Override
    public String getBodyContentType() {
        return mFileUploadEntity.getContentType();
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        try {
            // Request.getParams() returns null unless overridden, and toBytes then writes only
            // file parts.
            return mFileUploadEntity.toBytes(getParams());
        } catch (IOException e) {
            // Volley hands this to the ErrorListener as a VolleyError.
            throw new RuntimeException(e);
        }
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        String parsed;
        try {
            // Decodes with the charset named in the response headers.
            parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
        } catch (UnsupportedEncodingException e) {
            // Falls back to the platform default charset when the named one is not supported.
            parsed = new String(response.data);
        }
        // The cache entry comes from the response's HTTP cache headers.
        return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(String response) {
        // Volley calls this on the main thread by default, so the listener may touch views.
        mListener.onResponse(response);
    }
}
