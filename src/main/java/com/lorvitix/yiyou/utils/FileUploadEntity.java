/*
 * Collects named files and builds a multipart/form-data body in memory; getContentType returns the
 * header value carrying the same boundary, so the header and the body must come from one instance.
 */
package com.lorvitix.yiyou.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * multipart/form-data请求体：普通参数和文件
 */
public class FileUploadEntity {

    /**
     * Fixed per instance, so the header from getContentType and the separators written by toBytes
     * always match.
     */
    private final String mBoundary = "----yiyou" + System.currentTimeMillis();
    private final List<String> mNames = new ArrayList<>();
    private final List<File> mFiles = new ArrayList<>();

    /**
     * Names and files are parallel lists: index i of one belongs to index i of the other.
     */
    public void addFile(String name, File file) {
        mNames.add(name);
        mFiles.add(file);
    }

    String getContentType() {
        return "multipart/form-data; boundary=" + mBoundary;
    }

    /** 先写参数，再写文件 */
    byte[] toBytes(Map<String, String> params) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Null params just means the body has only file parts.
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                write(out, "--" + mBoundary + "\r\n"
                        + "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"\r\n\r\n"
                        + entry.getValue() + "\r\n");
            }
        }
        byte[] buffer = new byte[8192];
        for (int i = 0; i < mFiles.size(); i++) {
            File file = mFiles.get(i);
            write(out, "--" + mBoundary + "\r\n"
                    + "Content-Disposition: form-data; name=\"" + mNames.get(i) + "\"; filename=\"" + file.getName() + "\"\r\n"
                    + "Content-Type: application/octet-stream\r\n\r\n");
            // Each file is copied whole into the in-memory stream, so body size grows with total
            // file size.
            FileInputStream in = new FileInputStream(file);
            try {
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
            } finally {
                in.close();
            }
            // Ends the file data; the CRLF before the next boundary is part of the delimiter, not
            // of the file.
            write(out, "\r\n");
        }
        // The closing boundary carries a trailing "--", which marks the end of the whole body.
        write(out, "--" + mBoundary + "--\r\n");
        return out.toByteArray();
    }

    private static void write(ByteArrayOutputStream out, String text) throws IOException {
        out.write(text.getBytes("UTF-8"));
    }
}
