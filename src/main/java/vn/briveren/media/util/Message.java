/*
 * Builds AlertDialogs whose positive button reads the agree string, shows them at once and, for
 * most overloads, returns them so callers can dismiss them later. Confirm variants add an ignore
 * button, and one of them schedules a timer that closes the dialog by itself.
 */
package vn.briveren.media.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import java.util.Timer;
import java.util.TimerTask;

import vn.briveren.media.myavatar.R;

public class Message {
	public static Dialog showMessage(Context context, String msg) {
		Dialog alert = null;
		// Null or empty text or a null context shows nothing and returns null, so callers must
		// check the result.
		if (msg != null && msg.length() != 0 && context != null) {
			AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
			alertBuilder.setMessage(msg);
			alertBuilder.setPositiveButton(context.getString(R.string.agree),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					});
			alert = alertBuilder.create();
			alert.show();
		}
		return alert;
	}

	public static Dialog showMessage(Context context, int resId) {
		Dialog alert = null;
		// Unlike the String overload, only a null context is skipped; the resource id is passed
		// through unchecked.
		if (context != null) {
			AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
			alertBuilder.setMessage(resId);
			alertBuilder.setPositiveButton(context.getString(R.string.agree),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					});
			alert = alertBuilder.create();
			alert.show();
		}
		return alert;
	}

	public static Dialog showMessage(Context context, String msg,
			DialogInterface.OnClickListener positiveBtnListener) {
		AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
		alertBuilder.setMessage(msg);
		// Not cancelable, so back or a touch outside won't close it; only the agree button does.
		// There are no null checks here, so a null context fails with an exception.
		alertBuilder.setCancelable(false);
		alertBuilder.setPositiveButton(context.getString(R.string.agree),
				positiveBtnListener);
		Dialog alert = alertBuilder.create();
		alert.show();
		return alert;
	}

	public static Dialog showConfirmMessage(Context context, String msg,
			DialogInterface.OnClickListener positiveBtnListener, DialogInterface.OnClickListener negativeListener) {
		AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
		alertBuilder.setMessage(msg);
		alertBuilder.setPositiveButton(context.getString(R.string.agree),
				positiveBtnListener);
		// A null listener still lets the button close the dialog, which the overloads below rely
		// on.
		alertBuilder.setNegativeButton(context.getString(R.string.ignore),
				negativeListener);
		Dialog alert = alertBuilder.create();
		alert.show();
		return alert;
	}

	// Shows a confirm dialog that closes itself after the given delay in milliseconds
	public static void showConfirmMessage(Context context, String msg,
			DialogInterface.OnClickListener positiveBtnListener, int interval) {
		final Dialog alert = showConfirmMessage(context, msg, positiveBtnListener,
				null);

		// The TimerTask runs once on the timer's own thread after interval milliseconds;
		// cancelling inside the task ends that thread.
		final Timer t = new Timer();
		t.schedule(new TimerTask() {
			@Override
			public void run() {
				alert.dismiss();
				t.cancel();
			}
		}, interval);
	}

	public static void showConfirmMessage(Context context, String msg,
			DialogInterface.OnClickListener positiveBtnListener) {
		// null cannot bind to an int, so this call resolves to the four-argument listener
		// overload, and the ignore button just closes the dialog.
		showConfirmMessage(context, msg, positiveBtnListener, null);
	}
}
