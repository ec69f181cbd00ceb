/*
 * Fetches the first given URL off the UI thread, then parses the body as a JSON object and passes
 * it to the callback on the UI thread. A loading dialog is shown meanwhile, but only when a
 * context was supplied.
 */
package vn.briveren.media.util;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import org.json.JSONObject;

import vn.briveren.media.myavatar.R;

public class LoadJsonTask extends AsyncTask<String, Void, String> {
	String TAG = "LoadJsonTask";
	Context context;
	LoadJsonCallBack loadJsonCallBack;
	Progress progress;

	public LoadJsonTask(Context context, LoadJsonCallBack loadJsonCallBack) {
		this.context = context;
		this.loadJsonCallBack = loadJsonCallBack;
	}

	public LoadJsonTask(LoadJsonCallBack loadJsonCallBack) {
		this.loadJsonCallBack = loadJsonCallBack;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (context != null)
			progress = Progress.show(context);
	}

	@Override
	protected String doInBackground(String... uri) {
		Log.i(TAG, uri[0]);
		String s = Util.httpGet(uri[0]);
		Log.i(TAG, s);
		return s;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		try {
			// trim() drops surrounding whitespace before parsing; a null or non-JSON body is
			// caught below, so the callback is skipped and an error dialog is shown instead, which
			// Message leaves out when context is null.
			JSONObject json = new JSONObject(result.trim());
			loadJsonCallBack.success(json);
		} catch (Exception e) {
			Log.e(TAG, e.toString());
			Message.showMessage(context, R.string.exception);
		}
		if (context != null)
			progress.dismiss();
	}
}
