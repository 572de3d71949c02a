/*
 * Stand-in for the OkGo HTTP client library's POST request: the params go as a form.
 */
package com.lzy.okgo.request;

public class PostRequest extends BaseRequest<PostRequest> {

    public PostRequest(String url) {
        super(url);
    }
}
