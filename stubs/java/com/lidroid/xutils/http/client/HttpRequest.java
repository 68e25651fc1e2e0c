// Stand-in for xUtils 2's request type holder (com.lidroid.xutils.http.client.HttpRequest); only the method enum is used.
package com.lidroid.xutils.http.client;

public class HttpRequest {

    public enum HttpMethod {
        POST
    }
}
