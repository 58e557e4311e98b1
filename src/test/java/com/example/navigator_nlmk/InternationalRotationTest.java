/*
 * Checks that a menu row opens the international rotation screen, that the screen's map is
 * displayed, and that its begin button starts the game activity. Each step reads the intent the
 * click queued and builds the next screen from it.
 */
package com.example.navigator_nlmk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.example.navigator_nlmk.game.GameActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InternationalRotationTest {

    @Test
    public void menuOpensTheScreenWhoseBeginGameOpensTheGame() {
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        ((View) menu.findViewById(R.id.internationalRotationIcon).getParent()).performClick();
        Intent intent = shadowOf(menu).getNextStartedActivity();
        assertEquals(InternationalRotationActivity.class.getName(), intent.getComponent().getClassName());

        // The menu's intent is reused, so the screen is built exactly as the click would start it.
        InternationalRotationActivity screen = Robolectric.buildActivity(InternationalRotationActivity.class, intent).setup().get();
        assertTrue(screen.findViewById(R.id.internationalRotationMap).isShown());
        screen.findViewById(R.id.beginGame).performClick();
        assertEquals(GameActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
