/*
 * Shows an About screen with the app version, profile and school details, and a star rating that
 * can lead to a feedback prompt. onCreate binds the views and fills in the version and the saved
 * rating. getSession then fetches the user profile and fills the remaining views on the UI thread,
 * preferring values saved in session preferences over the profile. The rating in place when the
 * screen opened is kept, so leaving with a different non-zero rating shows feedback options, and
 * the screen then closes through runAfterFeedback. Analytics events go to the app tracker, and
 * activity start and stop are reported to Google Analytics.
 */
package com.eldadex.pupilpath.ui.app;

import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import butterknife.ButterKnife;

import com.eldadex.pupilpath.MainApp;
import com.eldadex.pupilpath.R;
import com.eldadex.pupilpath.network.ModelCreator;
import com.eldadex.pupilpath.network.NetworkClient;
import com.eldadex.pupilpath.session.AuthSessionPref;
import com.eldadex.pupilpath.session.FeedbackPref;
import com.eldadex.pupilpath.session.StudentPref;
import com.eldadex.pupilpath.session.UserInfo;
import com.eldadex.pupilpath.ui.launch.old.UserProfile;
import com.eldadex.pupilpath.utils.FeedbackHandler;
import com.eldadex.pupilpath.utils.Utils;
import com.eldadex.pupilpath.views.RatingStars;
import com.crashlytics.android.Crashlytics;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.willowtreeapps.saguaro.android.Saguaro;

import de.cketti.library.changelog.ChangeLog;

import java.io.IOException;
import java.util.Date;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class AboutActivity extends BaseActivity implements FeedbackHandler.AfterFeedbackListener {

  /**
   * View fields are filled by ButterKnife.bind in onCreate through AboutActivity_ViewBinding.
   */
  ImageView pupilpathLogo;

  TextView versionText;

  TextView userName;

  TextView userType;

  TextView userEmail;

  TextView schoolName;

  TextView schoolID;

  TextView schoolTerm;

  RatingStars ratingStars;

  /**
   * Shown only to Super Admin users, holding the stored Firebase token.
   */
  TextView firebaseLabel;
  TextView firebaseText;

  Tracker tracker;

  /**
   * Rating shown when the screen opened, compared in onBackPressed.
   */
  private int startingStarRating;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Get tracker.
    ((MainApp) getApplication()).getTracker(MainApp.TrackerName.APP_TRACKER);

    tracker = ((MainApp) getApplication()).getTracker(
        MainApp.TrackerName.APP_TRACKER);

    setContentView(R.layout.activity_about_2);
    // Must follow setContentView, since binding looks the views up in the inflated layout.
    ButterKnife.bind(this);
    ActionBar actionBar = getSupportActionBar();
    if (actionBar != null) {
      actionBar.setTitle("About");
      actionBar.setDisplayHomeAsUpEnabled(true);
      actionBar.setHomeButtonEnabled(true);
    }

    //set version
    versionText.setText(Saguaro.getFullVersionString(this));
    // Tapping the version opens the change log dialog and records an analytics event whose value
    // is the current time in milliseconds.
    versionText.setOnClickListener(click -> {
      new ChangeLog(this).getLogDialog().show();
      Utils.sendAnalyticEvent(tracker, "About", "Click", "Version", new Date().getTime());
    });


    float rating = FeedbackPref.INSTANCE.getStarRating();
    ratingStars.setStarRating(rating);
    ratingStars.setOnTouchListener(new OnRatingTouchListener());

    // Read back from the view after setting it, so the later comparison uses the view's own rating
    // value.
    startingStarRating = ratingStars.getStarRating();

    getSession();
  }

  /**
   * The callbacks arrive off the UI thread, so view updates are posted with runOnUiThread; a
   * network failure is only logged to Crashlytics.
   */
  private void getSession() {

    NetworkClient.getNoBase(this, Utils.getBaseUrl() + "/api/auth/profile",
        new Callback() {
          @Override
          public void onFailure(Call call, IOException e) {
            Crashlytics.logException(e);
          }

          @Override
          public void onResponse(Call call, Response response) {
            if (response.isSuccessful()) {
              try {
                // Errors while reading or parsing the body are caught below and logged, and the
                // views are left unchanged.
                UserProfile userProfile = ModelCreator
                    .fromJson(response.body() != null ? response.body().string() : null,
                        UserProfile.class);
                runOnUiThread(() -> {
                  // School name order: the saved name, else the profile's school when there is
                  // exactly one, else N/A.
                  if (StudentPref.INSTANCE.getSchoolName().length() > 0) {
                    schoolName.setText(StudentPref.INSTANCE.getSchoolName());
                  } else {
                    if (userProfile.getSchools().size() == 1) {
                      schoolName.setText(userProfile.getSchools().get(0).schoolName);
                    } else {
                      schoolName.setText(" N/A");
                    }
                  }

                  String schoolIdStr = AuthSessionPref.INSTANCE.getSchoolId();
                  if (!TextUtils.isEmpty(schoolIdStr)) {
                    schoolID.setText(schoolIdStr);
                  } else {
                    schoolID.setText("N/A");
                  }

                  // Term order: the saved term, else the first profile school's term id, else N/A.
                  if (!TextUtils.isEmpty(AuthSessionPref.INSTANCE.getTerm())) {
                    schoolTerm.setText(AuthSessionPref.INSTANCE.getTerm());
                  } else {
                    if (userProfile.getSchools().size() > 0) {
                      schoolTerm.setText(userProfile.getSchools().get(0).termId);
                    } else {
                      schoolTerm.setText(" N/A");
                    }
                  }

                  userName.setText(String
                      .format("%s %s", userProfile.getFirstName(), userProfile.getLastName()));
                  userType.setText(UserInfo.INSTANCE.getUserType());
                  userEmail.setText(UserInfo.INSTANCE.getEmail());

                  if (TextUtils.equals(UserInfo.INSTANCE.getUserType(), "Super Admin")) {
                    firebaseLabel.setVisibility(View.VISIBLE);
                    firebaseText.setVisibility(View.VISIBLE);
                    firebaseText.setText(AuthSessionPref.INSTANCE.getFirebaseToken());
                  }
                });
              } catch (Exception e) {
                Log.e("auth", "getSessionResponse: ", e);
              }
            } else {
              // Unsuccessful responses pass the status code and the reason phrase as bytes to
              // Utils.requestErrorMessage.
              Utils.requestErrorMessage(response.code(), response.message().getBytes());
            }
          }
        });
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    int id = item.getItemId();

    // The up arrow goes through onBackPressed, so it gets the same feedback check as the back key.
    if (id == android.R.id.home) {
      onBackPressed();
    }

    return super.onOptionsItemSelected(item);
  }

  @Override
  public void onStart() {
    super.onStart();
    GoogleAnalytics.getInstance(this).reportActivityStart(this);
  }

  @Override
  public void onStop() {
    super.onStop();
    GoogleAnalytics.getInstance(this).reportActivityStop(this);
  }

  @Override
  public void onBackPressed() {
    FeedbackHandler handler = new FeedbackHandler(this, tracker);
    int endStarRating = ratingStars.getStarRating();
    // Feedback options appear only when the rating changed and is not zero, e.g. opening at 3 and
    // leaving at 4; the dialog then calls runAfterFeedback. Otherwise the activity finishes, with
    // the exit transition on Lollipop and later.
    if (startingStarRating != endStarRating && endStarRating != 0) {
      handler.showFeedbackOptionsDialog(ratingStars.getStarRating(), this);
    } else {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        finishAfterTransition();
      } else {
        finish();
      }
    }
  }

  /**
   * Opens the feedback suggestion dialog for the current rating; unlike onBackPressed, it passes
   * no after-feedback listener.
   */
  public void feedbackClick(View view) {
    FeedbackHandler handler = new FeedbackHandler(this, tracker);
    handler.showFeedbackSuggestDialog(ratingStars.getStarRating());
  }

  @Override
  public void runAfterFeedback(DialogInterface dialog) {
    dialog.dismiss();
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      finishAfterTransition();
    } else {
      finish();
    }
  }

  /**
   * Sets the rating from where the finger first touches, as a fraction of the view's width, e.g. x
   * 150 on a 300 pixel wide view gives 0.5, and saves it to FeedbackPref. Returning true consumes
   * every touch event, including moves and releases.
   */
  private class OnRatingTouchListener implements View.OnTouchListener {

    @Override
    public boolean onTouch(View v, MotionEvent event) {
      if (event.getAction() == MotionEvent.ACTION_DOWN) {
        float touch_x = event.getX();
        float rating = touch_x / ratingStars.getWidth();
        ratingStars.setStarRating(rating);
        FeedbackPref.INSTANCE.setStarRating(rating);
      }
      return true;
    }
  }
}
