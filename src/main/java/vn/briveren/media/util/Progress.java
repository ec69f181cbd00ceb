/*
 * Shows a borderless loading dialog on a transparent background. The show helpers swallow any
 * exception from showing, so callers always get the instance back even if it never appeared.
 */
package vn.briveren.media.util;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import vn.briveren.media.myavatar.R;

public class Progress extends Dialog {

	public static Progress show(Context context, boolean cancel) {
		Progress dialog = new Progress(context);
		try {
			dialog.setCancelable(cancel);
			dialog.show();
		} catch (Exception e) {
		}
		return dialog;
	}

	public static Progress show(Context context) {
		Progress dialog = new Progress(context);
		try {
			dialog.setCancelable(true);
			dialog.show();
		} catch (Exception e) {
		}
		return dialog;
	}

	public Progress(Context context) {
		super(context);
		// Window features must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		setContentView(R.layout.loading_dialog);
	}

	@Override
	public void dismiss() {
		// Dismisses only while showing and ignores errors, so repeated calls, or calls after the
		// window is gone, do nothing.
		try {
			if (isShowing())
				super.dismiss();
		} catch (Exception e) {
		}
	}
}
