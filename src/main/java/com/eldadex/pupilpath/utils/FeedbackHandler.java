/*
 * Runs an in-app rating flow: a star dialog, then a free-text suggestion dialog whose text is
 * posted with device and user details to the support endpoint. runFeedback gates the first dialog
 * on FeedbackPref, where a disabled nag blocks it and a wait stamp starts a seven-day pause. The
 * fields listener and feedbackDialog are shared between the touch listener, button callbacks and
 * editor action, and each newly shown dialog replaces them. showFeedbackOptionsDialog is a
 * separate entry that sends high ratings to the store listing and low ones to the suggestion
 * dialog.
 */
package com.eldadex.pupilpath.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.eldadex.pupilpath.R;
import com.eldadex.pupilpath.network.ModelCreator;
import com.eldadex.pupilpath.network.NetworkClient;
import com.eldadex.pupilpath.network.RequestParams;
import com.eldadex.pupilpath.session.FeedbackPref;
import com.eldadex.pupilpath.session.UserInfo;
import com.eldadex.pupilpath.views.RatingStars;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.Date;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class FeedbackHandler {

	private final String TAG = "FeedbackHandler";

	public interface AfterFeedbackListener {
		void runAfterFeedback(DialogInterface dialog);
	}

	/**
	 * Reassigned before each stars dialog is shown, so the touch listener always writes the rating
	 * into the listener of the dialog currently on screen.
	 */
	private StarsDialogSubmitListener listener;
	/**
	 * Latest suggestion dialog. Its Submit button and keyboard send action read the EditText
	 * through this field, so they expect it to still point at their own dialog.
	 */
	private AlertDialog feedbackDialog;
	private Context context;
	private Tracker tracker;
	private char aorb;

	public FeedbackHandler(Context context, Tracker tracker) {
		this.context = context;
		this.tracker = tracker;
	}

	/**
	 * Offers only Submit; leaving by back or an outside touch starts the wait instead of disabling
	 * the nag.
	 */
	private void showFeedbackStarsDialogWithoutAskOptions() {
		listener = new StarsDialogSubmitListener();
		final AlertDialog starsDialog =
				new AlertDialog.Builder(context)

						.setView(R.layout.dialog_feedback_rating)
						.setTitle("How would you rate your experience so far?")
						.setPositiveButton(R.string.submit, listener)
						.setOnCancelListener(dialog -> FeedbackPref.INSTANCE.startWait())
						.create();

		starsDialog.show();
		// The custom layout is inflated during show(), so the view lookup must come after it.
		RatingStars stars = starsDialog.findViewById(R.id.star_rating);
		stars.setOnTouchListener(starsOnTouchListener);
	}

	private void showFeedbackStarsDialog() {
		listener = new StarsDialogSubmitListener();
		final AlertDialog starsDialog =
				new AlertDialog.Builder(context)

						.setView(R.layout.dialog_feedback_rating)
						.setTitle("How would you rate your experience so far?")
						.setPositiveButton(R.string.submit, listener)
						.setNegativeButton(R.string.dont_ask, (dialog, id) -> {
							FeedbackPref.INSTANCE.setNagDisabled(true);
							dialog.dismiss();
						})
						.setNeutralButton(R.string.not_now, (dialog, id) -> {
							FeedbackPref.INSTANCE.startWait();
							dialog.dismiss();
						})
						.create();

		starsDialog.show();
		RatingStars stars = starsDialog.findViewById(R.id.star_rating);
		stars.setOnTouchListener(starsOnTouchListener);
	}

	public void runFeedback() {
		if (isTimeForFeedbackNag()) {
			showFeedbackStarsDialog();
		}
	}

	public void showFeedbackOptionsDialog(int stars, AfterFeedbackListener listener) {
		String title;
		String message;
		DialogInterface.OnClickListener yesClickListener;

		// Four or more stars counts as positive. For example, 4 stars opens the store listing and
		// 3 stars opens the suggestion dialog.
		if (stars >= 4) {
			title = context.getString(R.string.feedback_positive_title);
			message = context.getString(R.string.feedback_positive_text);
			yesClickListener = (dialog, which) -> {
				// If no app handles the market scheme, startActivity throws
				// ActivityNotFoundException, and the catch opens the same listing as a web page.
				Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
				Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
				// NO_HISTORY keeps the store out of the back stack, and NEW_DOCUMENT with
				// MULTIPLE_TASK open it in a task of its own.
				goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
						Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
						Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
				try {
					context.startActivity(goToMarket);
				} catch (ActivityNotFoundException e) {
					context.startActivity(new Intent(Intent.ACTION_VIEW,
							Uri.parse("http://play.google.com/store/apps/details?id=" + context.getPackageName())));
				}
			};
		} else {
			title = context.getString(R.string.feedback_negative_title);
			message = context.getString(R.string.feedback_negative_text);
			yesClickListener = (dialog, which) -> {
				showFeedbackSuggestDialog(stars, listener);
				dialog.dismiss();

			};
		}

		new AlertDialog.Builder(context)
				.setTitle(title)
				.setMessage(message)
				.setNegativeButton(context.getString(R.string.dont_ask), (dialog, which) -> {
					FeedbackPref.INSTANCE.setNagDisabled(true);

					if (listener != null) {
						listener.runAfterFeedback(dialog);
					} else {
						dialog.dismiss();
					}
				})
				.setNeutralButton(context.getString(R.string.not_now), (dialog, which) -> {
					FeedbackPref.INSTANCE.startWait();

					if (listener != null) {
						listener.runAfterFeedback(dialog);
					} else {
						dialog.dismiss();
					}
				})
				.setPositiveButton(context.getString(R.string.okay), yesClickListener)
				.setOnCancelListener(dialog -> FeedbackPref.INSTANCE.startWait())
				.create()
				.show();
	}

	private void showFeedbackSuggestDialog(int stars, AfterFeedbackListener listener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context).setView(R.layout.dialog_feedback_suggest);

		final Resources resources = context.getResources();

		builder.setPositiveButton(resources.getString(R.string.submit), (dialog, which) -> {
			// Reads the text through the field rather than the callback's dialog argument.
			EditText editText = feedbackDialog.findViewById(R.id.suggestion_edit);
			Log.d("Feedback: ", editText.getText().toString());

			// The label carries the rating, for example "3 Star(s)", and the value is the current
			// time in milliseconds.
			Utils.sendAnalyticEvent(tracker, "Feedback", "Submit", stars + " Star(s)", new Date().getTime());

			submitFeedback(stars, editText.getText().toString());

			// Any submission disables future nags, while Cancel or a cancel gesture only restarts
			// the seven-day wait.
			FeedbackPref.INSTANCE.setNagDisabled(true);

			if (listener != null) {
				listener.runAfterFeedback(dialog);
			} else {
				dialog.dismiss();
			}
		});

		builder.setOnCancelListener(dialog -> FeedbackPref.INSTANCE.startWait());

		builder.setNegativeButton(resources.getString(R.string.cancel), (dialog, which) -> {
			Utils.sendAnalyticEvent(tracker, "Feedback", "Cancel", stars + " Star(s)", new Date().getTime());

			FeedbackPref.INSTANCE.startWait();

			if (listener != null) {
				listener.runAfterFeedback(dialog);
			} else {
				dialog.dismiss();
			}
		});

		// A rating of 0, the default when no star was touched, leaves the dialog untitled. The
		// count picks the plural form and also fills its placeholder.
		if (stars > 0) {
			builder.setTitle(resources.getQuantityString(R.plurals.star_rating, stars, stars));
		}

		feedbackDialog = builder.setMessage(stars >= 4 ?
				resources.getString(R.string.great_rating_prompt) :
				resources.getString(R.string.other_rating_prompt)
		).create();

		feedbackDialog.show();

		final EditText editText = feedbackDialog.findViewById(R.id.suggestion_edit);
		// The keyboard's send action submits and dismisses without the analytics event, the nag
		// flag or the after-feedback callback that Submit runs. It returns false for other actions
		// so they keep their default handling.
		editText.setOnEditorActionListener((v, actionId, event) -> {
			boolean handled = false;
			if (actionId == EditorInfo.IME_ACTION_SEND) {
				submitFeedback(stars, editText.getText().toString());

				feedbackDialog.dismiss();
				handled = true;
			}
			return handled;
		});
	}

	public void showFeedbackSuggestDialog(int stars) {
		showFeedbackSuggestDialog(stars, null);
	}

	/**
	 * Sends the rating, app version, device model and product, OS release, SDK level and the
	 * UserInfo name, email and type as one JSON string in the "data" form field. The full URL is
	 * built here and passed to postNoBase. The result is only logged or reported to analytics,
	 * never shown to the user.
	 */
	private void submitFeedback(int stars, String message) {
		String baseUrl = Utils.getBaseUrl();
		String url = baseUrl + "/api/support";

		JsonObject deviceInformation = new JsonObject();
		deviceInformation.addProperty("star rating", stars);
		deviceInformation.addProperty("app", "PupilPath.Android");
		deviceInformation.addProperty("version", Utils.getVersionNumber(context));
		deviceInformation.addProperty("product model", Build.MODEL + " (" + Build.PRODUCT + ")");
		deviceInformation.addProperty("os", Build.VERSION.RELEASE + ": APK " + Build.VERSION.SDK_INT);
		deviceInformation.addProperty("user email", UserInfo.INSTANCE.getEmail());
		deviceInformation.addProperty("username", UserInfo.INSTANCE.getFirstName() + " " + UserInfo.INSTANCE.getLastName());
		deviceInformation.addProperty("user type", UserInfo.INSTANCE.getUserType());
		deviceInformation.addProperty("A or B group ", aorb);

		String deviceInfo = ModelCreator.toJson(deviceInformation);
		Log.d("HERES SOME JSON: ", deviceInfo);

		RequestParams request = new RequestParams();
		request.add("subject", "Feedback: " + "Feedback: Messaging Android");
		request.add("message", message);
		request.add("data", deviceInfo);

		NetworkClient.postNoBase(context, url, request, new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				e.printStackTrace();
				Utils.sendAppErrorEvent(tracker, e.getMessage(), e, new Date().getTime());
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				if (response.isSuccessful()) {
					// The body can be read only once, so it is consumed here just for the log.
					Log.i("Feedback Sent", response.body().string());
				} else {
					String errorMessage = response.toString();

					Utils.sendAPIErrorEvent(tracker, errorMessage,  new Date().getTime());
					Log.e("API Error", errorMessage);
				}
			}
		});

	}

	/**
	 * Holds the rating last written by the touch listener, 0 if none. On Submit it disables the
	 * nag and opens the suggestion dialog with that rating.
	 */
	private class StarsDialogSubmitListener implements DialogInterface.OnClickListener {
		private int starRating = 0;

		void setStarRating(int stars) {
			starRating = stars;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			FeedbackPref.INSTANCE.setNagDisabled(true);
			showFeedbackSuggestDialog(starRating);

			dialog.dismiss();
		}
	}

	/**
	 * A disabled nag always wins. A wait stamp of 0 means no wait was ever started, so the dialog
	 * may show at once. Integer division truncates elapsed days, so a stamp 6.9 days old gives 6
	 * and the dialog is not shown, while 7.0 days gives 7 and it is.
	 */
	private boolean isTimeForFeedbackNag() {
		if (FeedbackPref.INSTANCE.getNagDisabled()) {
			return false;
		}
		long nagWait = FeedbackPref.INSTANCE.getNagWait();
		if (nagWait == 0) {
			return true;
		}
		long days = (new Date().getTime() - nagWait) / (1000 * 60 * 60 * 24);
		return days >= 7;
	}

	/**
	 * Only ACTION_DOWN is handled. A touch at x=150 on a 300-pixel-wide view gives 0.5, which
	 * RatingStars turns into its rating, copied into the current submit listener. Returning false
	 * lets the view's own touch handling still run.
	 */
	private View.OnTouchListener starsOnTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				// The relative X value on the button pressed
				float relativeX = event.getX() / v.getWidth();

				((RatingStars) v).setStarRating(relativeX);
				listener.setStarRating(((RatingStars) v).getStarRating());
				FeedbackPref.INSTANCE.setStarRating(relativeX);

			}
			return false;
		}
	};


}
