/*
 * A Volley POST whose body carries the given files, all under the same part name, together with
 * the given form fields.
 */
package com.lorvitix.yiyou.utils;

import com.android.volley.Response;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * POST上传：每个文件作为名为filePartName的一部分，params作为普通参数
 */
public class MultipartRequest extends FileUploadRequest {

    private final Map<String, String> mParams;

    public MultipartRequest(String url, Response.Listener<String> listener, Response.ErrorListener errorListener,
                            String filePartName, List<File> files, Map<String, String> params) {
        super(Method.POST, url, listener, errorListener);
        // Files are added in list order, and a null files list throws NullPointerException in this
        // loop.
        for (File file : files) {
            getFileUploadEntity().addFile(filePartName, file);
        }
        mParams = params;
    }

    @Override
    protected Map<String, String> getParams() {
        return mParams;
    }
}
