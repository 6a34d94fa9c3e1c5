package com.drateno.network.request;

/** Called on the main thread: onStart, then onSuccess or onError, then onFinish. */
public interface RequestCallback<T> {
    void onStart(int requestCode);

    void onSuccess(int requestCode, Response<T> response);

    void onError(int requestCode, Response<T> response);

    void onFinish(int requestCode);
}
