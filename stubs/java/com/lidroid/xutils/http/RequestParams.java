// Stand-in for xUtils 2's request parameters (com.lidroid.xutils.http.RequestParams): multipart body fields.
package com.lidroid.xutils.http;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class RequestParams {
    // Field name -> String or File, in the order added; adding a name again replaces its value.
    private final Map<String, Object> mBodyParams = new LinkedHashMap<String, Object>();

    public void addBodyParameter(String name, String value) {
        mBodyParams.put(name, value);
    }

    public void addBodyParameter(String name, File file) {
        mBodyParams.put(name, file);
    }

    /** The multipart/form-data body holding the parameters as they are now. */
    public RequestBody toMultipartBody() {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, Object> e : mBodyParams.entrySet()) {
            if (e.getValue() instanceof File) {
                File file = (File) e.getValue();
                builder.addFormDataPart(e.getKey(), file.getName(),
                        RequestBody.create(MediaType.parse("application/octet-stream"), file));
            } else {
                builder.addFormDataPart(e.getKey(), (String) e.getValue());
            }
        }
        return builder.build();
    }
}
