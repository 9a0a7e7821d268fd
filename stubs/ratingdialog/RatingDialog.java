package ratingdialog;

// Stand-in for the rating-dialog library's dialog and its builder, written from their callers in
// this app. Only the members the app calls are provided.

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

/**
 * Asks for a star rating. A rating at or above the threshold opens the store page; a lower one
 * switches to a feedback form whose text goes to the feedback listener.
 */
public class RatingDialog extends Dialog {
    // Counts show() calls, for the builder's showAtCount(n).
    private static final String SHOW_COUNT_KEY = "rating_dialog_show_count";

    /** Receives the feedback text typed in the form. */
    public interface FeedbackListener {
        void onFeedbackSubmitted(String text);
    }

    private final Builder builder;
    private LinearLayout ratingPage;
    private LinearLayout formPage;

    private RatingDialog(Context context, Builder builder) {
        super(context);
        this.builder = builder;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Context context = getContext();
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding);

        // First page: title, stars and the positive / negative / later buttons.
        ratingPage = new LinearLayout(context);
        ratingPage.setOrientation(LinearLayout.VERTICAL);
        ratingPage.addView(makeText(builder.title));
        RatingBar ratingBar = new RatingBar(context);
        ratingBar.setNumStars(5);
        ratingBar.setStepSize(1.0f);
        if (builder.secondaryColor != 0) {
            ratingBar.setProgressTintList(ColorStateList.valueOf(context.getColor(builder.secondaryColor)));
        }
        ratingBar.setOnRatingBarChangeListener((bar, rating, fromUser) -> {
            if (rating >= builder.threshold) {
                openStorePage();
                dismiss();
            } else {
                ratingPage.setVisibility(View.GONE);
                formPage.setVisibility(View.VISIBLE);
            }
        });
        // Wrapped so the bar keeps its natural width of five stars.
        LinearLayout.LayoutParams barParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        ratingPage.addView(ratingBar, barParams);
        LinearLayout ratingButtons = makeButtonRow();
        addButton(ratingButtons, builder.laterText, v -> dismiss());
        addButton(ratingButtons, builder.negativeText, v -> dismiss());
        addButton(ratingButtons, builder.positiveText, v -> {
            openStorePage();
            dismiss();
        });
        ratingPage.addView(ratingButtons);

        // Second page: feedback form, hidden until a low rating is given.
        formPage = new LinearLayout(context);
        formPage.setOrientation(LinearLayout.VERTICAL);
        formPage.setVisibility(View.GONE);
        formPage.addView(makeText(builder.formTitle));
        EditText feedback = new EditText(context);
        formPage.addView(feedback);
        LinearLayout formButtons = makeButtonRow();
        addButton(formButtons, builder.formCancelText, v -> dismiss());
        addButton(formButtons, builder.formSubmitText, v -> {
            String text = feedback.getText().toString().trim();
            // Empty feedback is not sent; the form stays open.
            if (text.isEmpty()) {
                return;
            }
            if (builder.feedbackListener != null) {
                builder.feedbackListener.onFeedbackSubmitted(text);
            }
            dismiss();
        });
        formPage.addView(formButtons);

        root.addView(ratingPage);
        root.addView(formPage);
        setContentView(root);
    }

    @Override
    public void show() {
        // Every call is counted; with showAtCount(n) set the dialog only appears at the n-th call.
        Context context = getContext();
        SharedPreferences preferences = context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
        int count = preferences.getInt(SHOW_COUNT_KEY, 0) + 1;
        preferences.edit().putInt(SHOW_COUNT_KEY, count).apply();
        if (builder.showAtCount <= 0 || count == builder.showAtCount) {
            super.show();
        }
    }

    private void openStorePage() {
        Context context = getContext();
        Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName());
        context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }

    private TextView makeText(String text) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setTextSize(18);
        if (builder.primaryColor != 0) {
            view.setTextColor(getContext().getColor(builder.primaryColor));
        }
        return view;
    }

    private LinearLayout makeButtonRow() {
        LinearLayout row = new LinearLayout(getContext());
        row.setOrientation(LinearLayout.HORIZONTAL);
        return row;
    }

    // A button is only added when its text was set.
    private void addButton(LinearLayout row, String text, View.OnClickListener listener) {
        if (text == null) {
            return;
        }
        Button button = new Button(getContext());
        button.setText(text);
        if (builder.primaryColor != 0) {
            button.setTextColor(getContext().getColor(builder.primaryColor));
        }
        button.setOnClickListener(listener);
        row.addView(button);
    }

    /** Each setter returns the builder and build() builds the dialog. */
    public static class Builder {
        private final Context context;
        private String title;
        private float threshold = 3.0f;
        private String positiveText;
        private String negativeText;
        private String laterText;
        private String formTitle;
        private String formCancelText;
        private String formSubmitText;
        private int primaryColor;
        private int secondaryColor;
        private FeedbackListener feedbackListener;
        private int showAtCount;

        public Builder(Context context) {
            this.context = context;
        }

        // Title of the rating page.
        public Builder title(String title) {
            this.title = title;
            return this;
        }

        // Ratings at or above this open the store page.
        public Builder threshold(float threshold) {
            this.threshold = threshold;
            return this;
        }

        // Positive button: opens the store page.
        public Builder positiveButtonText(String text) {
            this.positiveText = text;
            return this;
        }

        // Negative button: dismisses.
        public Builder negativeButtonText(String text) {
            this.negativeText = text;
            return this;
        }

        // "Later" button: dismisses.
        public Builder laterButtonText(String text) {
            this.laterText = text;
            return this;
        }

        // Feedback form cancel button.
        public Builder formCancelText(String text) {
            this.formCancelText = text;
            return this;
        }

        // Feedback form submit button.
        public Builder formSubmitText(String text) {
            this.formSubmitText = text;
            return this;
        }

        // Feedback form title.
        public Builder formTitle(String title) {
            this.formTitle = title;
            return this;
        }

        // Primary colour resource, for the texts.
        public Builder primaryColor(int colorResId) {
            this.primaryColor = colorResId;
            return this;
        }

        // Secondary colour resource, for the stars.
        public Builder secondaryColor(int colorResId) {
            this.secondaryColor = colorResId;
            return this;
        }

        // Receives the submitted feedback text.
        public Builder feedbackListener(FeedbackListener listener) {
            this.feedbackListener = listener;
            return this;
        }

        // Shows the dialog only at the n-th show() call.
        public Builder showAtCount(int n) {
            this.showAtCount = n;
            return this;
        }

        public RatingDialog build() {
            return new RatingDialog(context, this);
        }
    }
}
