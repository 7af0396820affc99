/*
 * Steps the user through the questionnaire one page at a time, with each page drawn from
 * QuestionStrings.questions at index currentPage. loadCurrentPage paints the page, and the
 * previous and next actions change the index and call playAnim, which reloads the page between its
 * slide-out and slide-in animations. An answer chosen in AnswerViewHelper is saved to shared
 * preferences and then ends the questionnaire, moves to the next page, or shows the InfoViewHelper
 * popup, whose submit moves on. pushMainActivity saves the local user to the cloud and then either
 * opens MainActivity or returns RESULT_OK to a caller that started this screen for a result. On
 * creation, stored calendar info is deleted and the pregnancy flag is cleared.
 */
package ge.tanadgoma.mycalendar.activity.welcome_answear_activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import ge.tanadgoma.mycalendar.R;
import ge.tanadgoma.mycalendar.activity.MainActivity;
import ge.tanadgoma.mycalendar.activity.welcome_answear_activity.process_view_helpers.AnswerViewHelper;
import ge.tanadgoma.mycalendar.activity.welcome_answear_activity.process_view_helpers.InfoViewHelper;
import ge.tanadgoma.mycalendar.custom.CustomTextView;
import ge.tanadgoma.mycalendar.db_classes.DBHelper;
import ge.tanadgoma.mycalendar.globals.Languages;
import ge.tanadgoma.mycalendar.globals.QuestionModul;
import ge.tanadgoma.mycalendar.globals.QuestionStrings;
import ge.tanadgoma.mycalendar.globals.SharedPrefUtils;
import ge.tanadgoma.mycalendar.util.FirebaseStorageHelper;

public class WelcomeAnswerActivity extends Activity {
	
	@Bind(R.id.welcom_act_page_name)
	protected TextView pageNameText;
	@Bind(R.id.welcom_act_question)
	protected CustomTextView pageQuestion;
	@Bind(R.id.welcome_laout)
	protected RelativeLayout mainView;
	@Bind(R.id.relativeLayout)
	protected RelativeLayout headerLayout;
	@Bind(R.id.welcom_act_helper_view)
	protected RelativeLayout answearLayout;
	@Bind(R.id.welc_act_popup_view)
	protected RelativeLayout infoView;

	private AnswerViewHelper myAnswearHelper;
	private InfoViewHelper myInfoHelper;

	private Typeface typeface;

	/**
	 * Index into QuestionStrings.questions; the guards in loadPreviousPage and loadNextPage keep
	 * it between 0 and length - 1.
	 */
	private int currentPage = 0;

	/**
	 * Set once an answer is chosen and cleared by loadCurrentPage; the info popup's submit
	 * advances only while it is true.
	 */
	private boolean answearModeActivated = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Languages.setCalendarLocale(this);
		setContentView(R.layout.activity_welcome_asnwers);
		ButterKnife.bind(this);
		// Must run after ButterKnife.bind because it writes to the bound views.
		loadCurrentPage();
		DBHelper.deleteCalendarInfo();
		typeface = Typeface.createFromAsset(getAssets(), "NotoSansGeorgian.ttf");
		disableOrsuloba();
	}

	private void disableOrsuloba() {
		SharedPrefUtils.setPregnancy(this, false);
	}

	@OnClick({R.id.welcom_act_previous_page, R.id.welcom_act_next_page, R.id.welcom_act_question,
			R.id.welcom_act_u_cancel, R.id.welcom_act_u_done})
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.welcom_act_previous_page:
			loadPreviousPage();
			break;
		case R.id.welcom_act_next_page:
			loadNextPage();
			break;
		case R.id.welcom_act_question:
			loadDescription();
			break;
		case R.id.welcom_act_u_cancel:
			cancelCurrentQuestion();
			break;
		case R.id.welcom_act_u_done:
			loadCurrentAnswerPage();
			break;
		default:
			break;
		}
	}

	private boolean loadPreviousPage() {

		// On the first page this does nothing; otherwise the index drops by one, and the texts
		// change only when the slide-out animation ends.
		if (getCurrentPage() == 0)
			return false;
		setCurrentPage(getCurrentPage() - 1);
		playAnim(pageNameText, this, false);
		playAnim(pageQuestion, this, false);
		overridePendingTransition(R.anim.left_enter, R.anim.left_exist);

		return false;
	}

	private boolean loadNextPage() {

		// With five questions the last index is 4, so at page 4 this returns false without moving;
		// callers treat false as the end of the questionnaire.
		if (getCurrentPage() >= getQuestions().length - 1)
			return false;
		setCurrentPage(getCurrentPage() + 1);
		playAnim(pageNameText, this, true);
		playAnim(pageQuestion, this, true);

		return true;
	}

	private void cancelCurrentQuestion() {

		// Skipping a question moves to the next page, or on the last page leaves the
		// questionnaire.
		if (!loadNextPage())
			pushMainActivity();
	}

	private void loadDescription() {
		// Only pages whose model has a description open the popup; this does not set
		// answearModeActivated, so submit advances only if an answer is still marked as chosen.
		if (getCurrentModel().hasDescription()) {
			getMyInfoHelper().showContent(getCurrentModel().getInfoHeader(), getCurrentModel().getInfoText(this));
		}
	}

	private void loadCurrentAnswerPage() {
		// Opens the answer page for the current index; the choice comes back through itemChosen.
		getMyAnswerHelper().pushPageForQuestion(getCurrentPage(), getCurrentModel(), this);
	}

	private InfoViewHelper getMyInfoHelper() {

		if (myInfoHelper == null) {

			// Created lazily on first use as an anonymous subclass so submitting the popup can
			// drive page navigation.
			myInfoHelper = new InfoViewHelper(infoView) {
				@Override
				public void onSubmit() {
					super.onSubmit();
					// After an answer, submit moves to the next page, or on the last page ends the
					// questionnaire.
					if (answearModeActivated) {
						if (!loadNextPage())
							pushMainActivity();
					}
				}
			};
		}

		return myInfoHelper;
	}

	private AnswerViewHelper getMyAnswerHelper() {

		if (myAnswearHelper == null) {

			myAnswearHelper = new AnswerViewHelper(answearLayout);
			myAnswearHelper.setMyListener(new AnswerViewHelper.OnPageAnsweared() {

				@Override
				public void itemChosen(int position, long pageid) {
					// The chosen position is stored under the page id before any navigation, so
					// the answer is saved whichever branch follows.
					SharedPrefUtils.insertToSharedPref(WelcomeAnswerActivity.this, position, pageid);
					answearModeActivated = true;
					// ANSWER_LAST ends the questionnaire at once and ANSWER_NEXT goes straight to
					// the next page. Any other answer shows the info popup, whose submit then
					// advances.
					if (position == AnswerViewHelper.ANSWER_LAST)
						pushMainActivity();
					else if (position == AnswerViewHelper.ANSWER_NEXT)
						loadNextPage();
					else {
						getMyInfoHelper().showContentForAnswearedQuestion(position, pageid, WelcomeAnswerActivity.this);
					}
				}
			});
		}

		return myAnswearHelper;
	}

	private QuestionModul[] getQuestions() {
		return QuestionStrings.questions;
	}

	private QuestionModul getQuestion(int index) {
		return getQuestions()[index];
	}

	/**
	 * Also resets the answer flag; it runs once at start and again at the end of each slide-out
	 * animation.
	 */
	private void loadCurrentPage() {
		answearModeActivated = false;
		mainView.setBackgroundColor(getCurrentModel().pageBackground);
		headerLayout.setBackgroundColor(getCurrentModel().nameBackground);
		pageNameText.setText(getCurrentModel().questionName);
		// Each page names its own font asset, so the title font can change from page to page.
		typeface = Typeface.createFromAsset(getAssets(), getCurrentModel().fontType);
		pageNameText.setTypeface(typeface);
		pageQuestion.setText(getCurrentModel().getSpannableText(this));
	}

	/**
	 * Slides the view out, reloads the current page and slides the view back in.
	 * 
	 * @param view
	 *            on which animation is applied.
	 * @param context
	 *            used to load the animations.
	 * @param up
	 *            true to slide to the right, false to slide to the left.
	 */
	public Animation playAnim(View view, Context context, boolean up) {
		int swipeOut = up ? R.anim.slide_right_out : R.anim.slide_left_out;
		int swipeIn = up ? R.anim.slide_right_in : R.anim.slide_left_in;
		if (view != null) {
			Animation swipeFadeOutAnim;
			swipeFadeOutAnim = AnimationUtils.loadAnimation(context, swipeOut);
			view.startAnimation(swipeFadeOutAnim);
			swipeFadeOutAnim.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation arg0) {
				}

				@Override
				public void onAnimationRepeat(Animation arg0) {
				}

				@Override
				public void onAnimationEnd(Animation arg0) {
					// The page content is swapped while the view is off screen, once for each
					// animated view, so two calls per page change when both texts are present.
					loadCurrentPage();
					Animation swipeFadeInAnim;
					swipeFadeInAnim = AnimationUtils.loadAnimation(view.getContext(), swipeIn);
					view.startAnimation(swipeFadeInAnim);
				}
			});
			return swipeFadeOutAnim;
		}

		return null;
	}

	public int getCurrentPage() {
		return currentPage;
	}

	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
	}

	private QuestionModul getCurrentModel() {
		return getQuestion(getCurrentPage());
	}

	private void pushMainActivity() {
		// Both exit paths first push the locally stored user to the cloud.
		FirebaseStorageHelper.saveUserCloud(FirebaseStorageHelper.getUserLocal(this));
		// getCallingActivity is null unless this activity was started for a result, so a plain
		// start opens MainActivity, while a result-based start just reports RESULT_OK.
		if (getCallingActivity() == null) {
			Intent registerIntent = new Intent(getApplication(), MainActivity.class);
			startActivity(registerIntent);
			overridePendingTransition(R.anim.fade_in_dialog, R.anim.fade_out_dialog);
			finish();
		} else {
			setResult(RESULT_OK);
			finish();
		}
	}

	private boolean helpViewIsActivated() {
		// Calling the getters creates either helper if it does not exist yet.
		return getMyAnswerHelper().isVisible() || getMyInfoHelper().isVisible();
	}

	@Override
	public void onBackPressed() {
		// Back first steps to the previous page.
		if (getCurrentPage() > 0)
			loadPreviousPage();
		else {

			// On first launch, Back on page 0 sends the user to the home screen instead of closing
			// the questionnaire; otherwise it closes only when no helper view is visible, and does
			// nothing here when one is.
			if (SharedPrefUtils.getFistLaunch(this)) {
				Intent intent = new Intent(Intent.ACTION_MAIN);
				intent.addCategory(Intent.CATEGORY_HOME);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			} else if (!helpViewIsActivated())
				super.onBackPressed();
		}
	}

}
