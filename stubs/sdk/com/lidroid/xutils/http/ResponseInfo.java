// Stand-in for xUtils 2's ResponseInfo (com.lidroid.xutils.http): the answer body handed to onSuccess.
package com.lidroid.xutils.http;

public class ResponseInfo<T> {
    public T result;

    public ResponseInfo(T result) {
        this.result = result;
    }
}
