/*
 * Runs the same background fetch as LoadJsonTask but hands the raw response string, unparsed, to
 * the callback.
 */
package vn.briveren.media.util;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

public class LoadStringTask extends AsyncTask<String, Void, String> {
	String TAG = "LoadStringTask";
	Context context;
	LoadStringCallBack loadStringCallBack;
	Progress progress;

	public LoadStringTask(Context context, LoadStringCallBack loadStringCallBack) {
		this.context = context;
		this.loadStringCallBack = loadStringCallBack;
	}

	public LoadStringTask(LoadStringCallBack loadStringCallBack) {
		this.loadStringCallBack = loadStringCallBack;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (context != null)
			progress = Progress.show(context);
	}

	@Override
	protected String doInBackground(String... uri) {
		// Logs the tag as the message, not the URL.
		Log.i("LoadStringTask", TAG);
		String s = Util.httpGet(uri[0]);
		Log.i("LoadStringTask", s);
		return s;
	}

	@Override
	protected void onPostExecute(String result) {
		// The callback runs before the progress dialog is dismissed; progress is set in
		// onPreExecute whenever context is non-null, so the check here matches it.
		loadStringCallBack.success(result);
		if (context != null)
			progress.dismiss();
	}
}
