// Stand-in for the chat SDK's EMCallBack: result of an async chat call (called on a worker thread).
package com.easemob;

public interface EMCallBack {
	void onSuccess();

	void onError(int code, String message);

	void onProgress(int progress, String status);
}
