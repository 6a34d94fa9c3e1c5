/*
 * Adapts the network library's RequestCallback to a ResponseHandler. Success goes to onSuccess and
 * error to onFailure, with the same request code and response; with a null handler the results are
 * dropped, and start and finish events are ignored.
 */
package com.drateno.http;

import android.content.Context;

import com.drateno.network.request.Request;
import com.drateno.network.request.RequestCallback;
import com.drateno.network.request.Response;

public class DelegatingCallback<T> implements RequestCallback<T> {
	private Request<?> request;
	private ResponseHandler<T> handler;

	public DelegatingCallback(Context context, Request<?> request,
			ResponseHandler<T> handler) {
		this.request = request;
		this.handler = handler;
	}

    @Override
    public void onSuccess(int requestCode, Response<T> response) {
		if(handler!=null)
			handler.onSuccess(requestCode, response);
    }

    @Override
    public void onError(int requestCode, Response<T> response) {
		if(handler!=null)
			handler.onFailure(requestCode, response);
    }

	@Override
	public void onStart(int requestCode) {
    }

    @Override
    public void onFinish(int requestCode) {
    }
}
