/*
 * OkGo callback that parses the response body with Gson into the subclass's type argument, then
 * closes the response.
 */
package com.melridor.sdk.callback;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.request.BaseRequest;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Response;

public abstract class MelridorJsonCallback<T> extends AbsCallback<T> {
    public int tag;

    @Override
    public void onBefore(BaseRequest request) {
        super.onBefore(request);
    }

    @Override
    public T convertSuccess(Response response) {
        // Takes T from the direct generic superclass, e.g. new
        // MelridorJsonCallback<MelridorLoginResponse>(){...}. A subclass whose parent is raw or
        // non-generic makes this cast throw.
        Type type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];

        //create gson
        JsonReader jsonReader = new JsonReader(response.body().charStream());
        Gson gson = new Gson();
        try {
            return gson.fromJson(jsonReader, type);
        } finally {
            // Closes the response after parsing, also when Gson throws.
            response.close();
        }
    }
}
