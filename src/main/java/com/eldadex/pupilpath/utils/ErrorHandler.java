/*
 * Shows the user error toasts or snackbars from message codes, and handles an expired session.
 * Callers build messages through the obtainMessage overloads, which chain from the status-code
 * version to the throwable version to Handler's own obtainMessage. They then send the message so
 * that handleMessage runs on the thread whose Looper this Handler was created on. The implicit
 * no-argument Handler constructor binds to the constructing thread's Looper, so construction must
 * happen on a thread that has one.
 */
package com.eldadex.pupilpath.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.eldadex.pupilpath.R;
import com.eldadex.pupilpath.ui.launch.LaunchActivity;
import com.crashlytics.android.Crashlytics;
import com.nispok.snackbar.Snackbar;

public class ErrorHandler extends Handler {

	public static final int NETWORK_ERROR_MSG = 1000;
	public static final int APP_ERROR_MSG = 1001;
	public static final String LOGIN_WITH_SAVED = "loginSaved";

	private Context context;

	public ErrorHandler(Context context) {
		this.context = context;
	}

	/**
	 * A 401 shows the session dialog at once, on the calling thread, before any message is sent.
	 * Every status code still logs the throwable and returns an unsent message.
	 */
	public Message obtainMessage(int what, Object obj, Throwable throwable, int statusCode) {
		if (statusCode == 401) {
			AlertDialog sessionDialog = new AlertDialog.Builder(context)

					.setMessage(R.string.dialog_session_error)
					.setCancelable(false)
					.setPositiveButton(R.string.okay, (dialog1, which) -> dialog1.dismiss())
					.setOnDismissListener(dialog -> {
						// OK dismisses the dialog, and the dismiss listener then relaunches
						// LaunchActivity with LOGIN_WITH_SAVED true. CLEAR_TASK with NEW_TASK
						// drops the whole back stack, so the user cannot return to the expired
						// screens.
						Intent loginIntent = new Intent(context, LaunchActivity.class);
						loginIntent.putExtra(LOGIN_WITH_SAVED, true);
						loginIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
								Intent.FLAG_ACTIVITY_CLEAR_TASK |
								Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(loginIntent);
					})
					.create();
			// A dialog on a finishing or destroyed Activity window would fail to attach, so it is
			// shown only for a live Activity. A non-Activity context gets no dialog but still gets
			// the message.
			if (context instanceof Activity) {
				if (!((Activity) context).isFinishing()) {
					if (!((Activity) context).isDestroyed()) {
						sessionDialog.show();
					}
				}
			}
		}

		return obtainMessage(what, obj, throwable);
	}

	public Message obtainMessage(int what, Object obj, Throwable throwable) {
		Crashlytics.logException(throwable);

		return obtainMessage(what, obj);
	}


	@Override
	public void handleMessage(Message msg) {
		// A null obj gives the generic string resource, otherwise obj's text is appended. Codes
		// 146 and NETWORK_ERROR_MSG behave alike, 148 shows only the login message, and unlisted
		// codes go to Handler's default, which does nothing.
		switch (msg.what) {
			case NETWORK_ERROR_MSG:
				if (msg.obj == null) {
					Toast.makeText(context, R.string.network_error_title, Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(context, "Server error: " + msg.obj.toString(), Toast.LENGTH_LONG).show();
				}

				break;

			case APP_ERROR_MSG:
				if (msg.obj == null) {
					Toast.makeText(context, R.string.app_error, Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(context, "App Error: " + msg.obj.toString(), Toast.LENGTH_LONG).show();
				}
				Toast.makeText(context, R.string.login_error_message, Toast.LENGTH_LONG).show();
				break;

			case 148:
				Toast.makeText(context, R.string.login_error_message, Toast.LENGTH_LONG).show();
				break;

			case 146:
				if (msg.obj == null) {
					Toast.makeText(context, R.string.network_error_title, Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(context, "Server error: " + msg.obj.toString(), Toast.LENGTH_LONG).show();
				}
				break;

			case 147:
				Utils.showErrorSnack(context, context.getResources()
								.getString(R.string.server_timeout_error_message_short),
						context.getResources().getString(R.string.ok),
						Snackbar.SnackbarDuration.LENGTH_INDEFINITE);
				break;

			default:
				super.handleMessage(msg);
		}
	}
}
