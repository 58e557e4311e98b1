/*
 * Runs a 24-question multiple-choice test, one question at a time, and turns the answers into six
 * group scores. The question text and its three options come from four parallel string-array
 * resources, read at index questionNumber - 1. The radio-group listener only recolors and animates
 * the chosen option. Each press of the next button scores the current answer through
 * changeGroupsScore before questionNumber advances. At question 24 the button's listener is
 * replaced by one that scores the last answer and sends the six totals to TestResultActivity.
 */
package com.example.navigator_nlmk;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.example.navigator_nlmk.utils.LayoutGeneratorHelper;
import com.example.navigator_nlmk.utils.ThemeManager;

public class TestPassingActivity extends AppCompatActivity {
    /**
     * 1-based number of the question on screen. The arrays are read at questionNumber - 1.
     */
    private int questionNumber = 1;

    private TextView number;
    private RadioGroup radioGroup;
    private TextView question;
    private RadioButton variantA;
    private RadioButton variantB;
    private RadioButton variantC;
    private Button next;

    /**
     * These four arrays are parallel: entry k of each belongs to the same question, so each needs
     * at least 24 entries.
     */
    private String[] questions;
    private String[] variantsA;
    private String[] variantsB;
    private String[] variantsC;

    /**
     * Running totals, one per group. Each group is reached by exactly 12 of the question-option
     * pairs in changeGroupsScore, so every total ends between 0 and 12.
     */
    private int group1Score = 0;
    private int group2Score = 0;
    private int group3Score = 0;
    private int group4Score = 0;
    private int group5Score = 0;
    private int group6Score = 0;
    /**
     * Text colors for unselected and selected options. setDarkTheme overwrites both, and the
     * listener and onNextClick read them afterwards.
     */
    private int colorDescription;
    private int checkedColor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate and setContentView so the inflated views use it.
        ThemeManager themeManager = new ThemeManager(getApplicationContext());
        setTheme(themeManager.getTheme());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_passing);

        number = findViewById(R.id.number);
        radioGroup = findViewById(R.id.schoolTypeValues);
        question = findViewById(R.id.question);
        variantA = findViewById(R.id.variantA);
        variantB = findViewById(R.id.variantB);
        variantC = findViewById(R.id.variantC);
        next = findViewById(R.id.next);

        questions = getResources().getStringArray(R.array.test_questions);
        variantsA = getResources().getStringArray(R.array.test_variantsA);
        variantsB = getResources().getStringArray(R.array.test_variantsB);
        variantsC = getResources().getStringArray(R.array.test_variantsC);

        // Only the first question is filled in here; onNextClick loads each later one.
        question.setText(questions[0]);
        variantA.setText(variantsA[0]);
        variantB.setText(variantsB[0]);
        variantC.setText(variantsC[0]);

        radioGroup.setOnCheckedChangeListener(onCheckedChangeListener);

        // Light-theme defaults. They are assigned before the dark-theme branch so that
        // setDarkTheme can replace them.
        colorDescription = getResources().getColor(R.color.colorDescription);
        checkedColor = getResources().getColor(R.color.blue);

        LayoutGeneratorHelper.generateToolbar(this, themeManager, true);

        if (themeManager.isDarkThemeSelected()) {
            findViewById(R.id.root).setBackgroundColor(getResources().getColor(R.color.colorUnder_dark));
            setDarkTheme();
        }
    }

    /**
     * Recolors the cards, texts and next button for the dark theme, and swaps the two option
     * colors so later selections use dark values.
     */
    private void setDarkTheme() {
        final int titleColorDark = getResources().getColor(R.color.titleColor_dark);
        final int colorMain_dark = getResources().getColor(R.color.colorMain_dark);
        final int colorDescription_dark = getResources().getColor(R.color.colorDescription_dark);

        CardView numberCardView = findViewById(R.id.numberCardView);
        numberCardView.getChildAt(0).setBackgroundColor(colorMain_dark);
        number.setTextColor(colorDescription_dark);

        findViewById(R.id.test_passing_cardView).setBackgroundColor(colorMain_dark);
        question.setTextColor(titleColorDark);
        findViewById(R.id.questionDivider).setBackgroundColor(titleColorDark);
        variantA.setTextColor(colorDescription_dark);
        variantB.setTextColor(colorDescription_dark);
        variantC.setTextColor(colorDescription_dark);

        // Without these assignments, the listener and onNextClick would repaint the options in
        // light-theme colors after every change.
        colorDescription = colorDescription_dark;
        checkedColor = titleColorDark;

        Button next = findViewById(R.id.next);
        next.setBackgroundResource(R.drawable.default_button_dark);
        next.setTextColor(getResources().getColor(R.color.default_button_dark_text));
    }

    /**
     * Fires on every selection change: it resets all three options to the normal color, then
     * highlights the chosen one and pulses it for 500 ms. It expects checkedId to name a real
     * button.
     */
    RadioGroup.OnCheckedChangeListener onCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            variantA.setTextColor(colorDescription);
            variantB.setTextColor(colorDescription);
            variantC.setTextColor(colorDescription);

            RadioButton radioButton = findViewById(checkedId);
            radioButton.setTextColor(checkedColor);
            YoYo.with(Techniques.Pulse).duration(500).playOn(radioButton);
        }
    };

    /**
     * With nothing checked, this only shows a toast. Otherwise it scores the answer, advances,
     * clears the selection and colors, and shows the next question.
     */
    public void onNextClick(View view) {
        int checkedId = radioGroup.getCheckedRadioButtonId();
        if (checkedId == -1) {
            Toast.makeText(this, "Выберите один из вариантов ответа", Toast.LENGTH_SHORT).show();
        } else {

            // Must run before the increment. For example, answering question 1 is scored with
            // questionNumber 1, and only then does the screen move to question 2.
            changeGroupsScore(checkedId);

            questionNumber++;

            // clearCheck reports a change with id -1, which matches no button. Detaching the
            // listener around that call keeps the change out of onCheckedChanged.
            radioGroup.setOnCheckedChangeListener(null);
            radioGroup.clearCheck();
            radioGroup.setOnCheckedChangeListener(onCheckedChangeListener);

            variantA.setTextColor(colorDescription);
            variantB.setTextColor(colorDescription);
            variantC.setTextColor(colorDescription);

            // After the first answer, questionNumber is 2, so the label reads "2 / 24" and index 1
            // of every array is shown.
            String numberText = questionNumber + " / 24";
            number.setText(numberText);
            question.setText(questions[questionNumber-1]);
            variantA.setText(variantsA[questionNumber-1]);
            variantB.setText(variantsB[questionNumber-1]);
            variantC.setText(variantsC[questionNumber-1]);

            // Reached once question 24 is displayed. From then on the button runs the lambda below
            // instead of this method, so questionNumber never passes 24.
            if (questionNumber == 24) {
                next.setText("Завершить тест");
                next.setOnClickListener(
                        v -> {
                            // The last question needs an answer too.
                            if (radioGroup.getCheckedRadioButtonId() == -1) {
                                Toast.makeText(this, "Выберите один из вариантов ответа", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            // answer to the last question
                            changeGroupsScore(radioGroup.getCheckedRadioButtonId());
                            // The totals travel as one int array under "GROUPS_SCORE", in order
                            // from group 1 to group 6. finish() takes the test screen off the back
                            // stack.
                            Intent intent = new Intent(this, TestResultActivity.class);
                            intent.putExtra("GROUPS_SCORE", new int[] {group1Score, group2Score, group3Score, group4Score, group5Score, group6Score});
                            startActivity(intent);
                            finish();
                        }
                );
            }
        }
    }

    /**
     * Adds one point to the group that the answered question and the chosen option map to. Every
     * question from 1 to 24 appears exactly once in each option's branch, so every answer scores
     * exactly one point. For question 1, option A goes to group 1, B to group 4 and C to group 6.
     */
    private void changeGroupsScore(int checkedId) {
        if (checkedId == R.id.variantA) {
            if (questionNumber == 1 || questionNumber == 3 || questionNumber == 5 || questionNumber == 6 ||
                    questionNumber == 8 || questionNumber == 11 || questionNumber == 13 || questionNumber == 15 ||
                    questionNumber == 16 || questionNumber == 18 || questionNumber == 20 || questionNumber == 24) {
                group1Score++;
            } else if (questionNumber == 2 || questionNumber == 7 || questionNumber == 9 || questionNumber == 14 ||
                    questionNumber == 21 || questionNumber == 22 || questionNumber == 23) {
                group2Score++;
            } else if (questionNumber == 4 || questionNumber == 12 || questionNumber == 19) {
                group3Score++;
            } else if (questionNumber == 10 || questionNumber == 17) {
                group4Score++;
            }
        } else if (checkedId == R.id.variantB) {
            // Option B only feeds groups 2 to 5, so group 1 can score only through option A.
            if (questionNumber == 3 || questionNumber == 5 || questionNumber == 6 || questionNumber == 11 ||
                    questionNumber == 18) {
                group2Score++;
            } else if (questionNumber == 7 || questionNumber == 15 || questionNumber == 16 || questionNumber == 20 ||
                    questionNumber == 21 || questionNumber == 22) {
                group3Score++;
            } else if (questionNumber == 1 || questionNumber == 2 || questionNumber == 9 || questionNumber == 14 ||
                    questionNumber == 12 || questionNumber == 23) {
                group4Score++;
            } else if (questionNumber == 4 || questionNumber == 8 || questionNumber == 10 || questionNumber == 13 ||
                    questionNumber == 17 || questionNumber == 19 || questionNumber == 24) {
                group5Score++;
            }
        } else if (checkedId == R.id.variantC) {
            // Option C only feeds groups 3 to 6. Group 6 gets all 12 of its possible points here.
            if (questionNumber == 11 || questionNumber == 5 || questionNumber == 18) {
                group3Score++;
            } else if (questionNumber == 3 || questionNumber == 7 || questionNumber == 21 || questionNumber == 22) {
                group4Score++;
            } else if (questionNumber == 2 || questionNumber == 9 || questionNumber == 12 || questionNumber == 14 ||
                    questionNumber == 15) {
                group5Score++;
            } else if (questionNumber == 1 || questionNumber == 4 || questionNumber == 6 || questionNumber == 8 ||
                    questionNumber == 10 || questionNumber == 13 || questionNumber == 16 || questionNumber == 17 ||
                    questionNumber == 19 || questionNumber == 20 || questionNumber == 23 || questionNumber == 24) {
                group6Score++;
            }
        }
    }
}
