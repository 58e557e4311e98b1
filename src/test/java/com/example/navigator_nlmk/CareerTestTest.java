/*
 * Walks the career test from the menu through 24 questions to the results screen, checking the
 * unanswered-question toast, the question counter, the six group scores and the expansion of a
 * result card. pass answers every question by cycling through the given variants and returns the
 * intent that the last Next started. scoringTableSendsEachAnswerToItsGroup uses it to pin the
 * scores that each answer pattern gives each group.
 */
package com.example.navigator_nlmk;

import static com.example.navigator_nlmk.NavigationMenuTest.click;
import static com.example.navigator_nlmk.NavigationMenuTest.idle;
import static com.example.navigator_nlmk.NavigationMenuTest.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CareerTestTest {

    /**
     * Index 0, 1 or 2 in an answer pattern picks variant A, B or C.
     */
    private static final int[] VARIANTS = {R.id.variantA, R.id.variantB, R.id.variantC};

    /** Answers the 24 questions with the given variants in turn (0 A, 1 B, 2 C); returns the results intent. */
    private static Intent pass(Activity test, int... answers) {
        for (int i = 0; i < 24; i++) {
            // The pattern repeats, so with {0, 1, 2} the questions get A, B, C, A, B, C and so on.
            test.findViewById(VARIANTS[answers[i % answers.length]]).performClick();
            test.findViewById(R.id.next).performClick();
        }
        // Pending work is run before the started intent is read.
        idle(0);
        return shadowOf(test).getNextStartedActivity();
    }

    @Test
    public void twentyFourQuestionsLeadToSixExpandableResultCards() throws Exception {
        Activity intro = NavigationMenuTest.fromMenu(R.id.testIcon);
        // Begin-test starts the passing screen and closes the intro.
        Intent passing = click(intro, intro.findViewById(R.id.beginTest));
        assertTrue(intro.isFinishing());
        Activity test = Robolectric.buildActivity(TestPassingActivity.class, passing).setup().get();

        // Next with no variant picked shows a toast and stays on question 1 of 24.
        test.findViewById(R.id.next).performClick();
        assertEquals("Выберите один из вариантов ответа", ShadowToast.getTextOfLatestToast());
        assertEquals("1 / 24", text(test, R.id.number));

        Intent results = pass(test, 0);
        assertTrue(test.isFinishing());
        Activity result = Robolectric.buildActivity(TestResultActivity.class, results).setup().get();
        idle(0);
        RecyclerView cards = result.findViewById(R.id.recyclerView);
        // All-A answers give these group scores, highest first; they sum to 24, one point per
        // question.
        String[] scores = {"12", "7", "3", "2", "0", "0"};
        assertEquals(6, cards.getChildCount());
        for (int i = 0; i < 6; i++) assertEquals(scores[i] + " из 12 баллов", text(cards.getChildAt(i), R.id.groupScore));
        cards.getAdapter().notifyDataSetChanged(); // a rebound card still expands
        idle(0);
        View card = cards.getChildAt(0);
        // The card is measured collapsed, then tapping its top row makes it taller once layout
        // runs.
        int collapsed = card.getHeight();
        card.findViewById(R.id.topLayout).performClick();
        idle(1);
        assertTrue(card.getHeight() > collapsed);

        // The menu button closes the results screen.
        result.findViewById(R.id.goMenu).performClick();
        assertTrue(result.isFinishing());
    }

    @Test
    public void lastQuestionNeedsAnAnswerToo() {
        Activity test = Robolectric.buildActivity(TestPassingActivity.class).setup().get();
        for (int i = 0; i < 23; i++) {
            test.findViewById(R.id.variantA).performClick();
            test.findViewById(R.id.next).performClick();
        }
        // 23 answered and the 24th left blank: the last Next still asks for an answer and starts
        // no results screen.
        test.findViewById(R.id.next).performClick();
        assertEquals("Выберите один из вариантов ответа", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(test).getNextStartedActivity());
    }

    @Test
    public void scoringTableSendsEachAnswerToItsGroup() {
        // All B, all C, and A, B, C in turn; each scores row is what the results intent carries in
        // GROUPS_SCORE, and each row sums to 24.
        int[][] answers = {{1}, {2}, {0, 1, 2}};
        int[][] scores = {{0, 5, 6, 6, 7, 0}, {0, 0, 3, 4, 5, 12}, {3, 4, 4, 6, 5, 2}};
        for (int i = 0; i < answers.length; i++) {
            // A fresh activity per pattern keeps earlier answers out of the sums.
            Activity test = Robolectric.buildActivity(TestPassingActivity.class).setup().get();
            assertArrayEquals(scores[i], pass(test, answers[i]).getIntArrayExtra("GROUPS_SCORE"));
        }
    }
}
