/*
 * Stand-in for the Arad framework's reply callback, called on the main thread.
 */
package com.beanu.arad.http;

public abstract class AjaxCallBack<T> {

	public void onSuccess(T t) {
	}

	public void onFailure(Throwable t, int errorNo, String strMsg) {
	}
}
