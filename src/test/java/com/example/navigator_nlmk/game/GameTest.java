/*
 * Robolectric tests of GameActivity and its GameView. The tests stage events through the view's
 * fields: hit stages a collision between a sprite and the plane, play advances the main looper's
 * timers, and draw draws once, because levels and game over are applied in onDraw.
 * GameActivity.points and ticksSinceSpeedUp are statics that outlive an activity, so setUp zeroes
 * them before each test. Score submission and the records table go through the stub server and
 * accounts created by TestServer.
 */
package com.example.navigator_nlmk.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.navigator_nlmk.R;
import com.example.navigator_nlmk.TestServer;
import com.example.navigator_nlmk.utils.ServerWorker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

/** The game. At the default 320 px width the sprites' hit boxes are empty, so a phone-sized screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class GameTest {
    /**
     * Every account in these tests shares this password.
     */
    private static final String PASSWORD = "Game_Pass1";

    @Before
    public void setUp() {
        // The host's media player plays only sources it has been told about. An hour-long track: the
        // host posts a looping track's end twice per loop, so short loops flood the main looper.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://"
                + RuntimeEnvironment.getApplication().getPackageName() + "/" + R.raw.game_music),
                new ShadowMediaPlayer.MediaInfo(3_600_000, 0));
        GameActivity.points = 0; // the statics of a fresh process
        GameActivity.ticksSinceSpeedUp = 0;
    }

    /**
     * Logs an account in first, so the game has a user to send its score for.
     */
    private static GameActivity start(String email) throws Exception {
        TestServer.registerAndLogIn(email, PASSWORD);
        return Robolectric.buildActivity(GameActivity.class).setup().get();
    }

    /** Runs the game's timers for ms, then draws the field once. */
    private static void play(GameActivity game, long ms) {
        // idleFor runs every timer task due within ms of virtual time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        draw(game.gameView);
    }

    /** Draws the field as the screen would: the host draws no frames, and onDraw holds levels and game over. */
    private static void draw(GameView view) {
        // A 1×1 bitmap is enough; what matters is that draw reaches onDraw.
        view.draw(new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)));
    }

    /** Puts the sprite on the plane and runs one update. */
    private static void hit(GameView view, MovingElement sprite) {
        // Giving the sprite the plane's exact position makes them overlap, so the next update
        // counts a collision.
        sprite.setX(view.player.getX());
        sprite.setY(view.player.getY());
        view.update();
    }

    private static int resId(Drawable drawable) {
        // getCreatedFromResId gives the resource a drawable was loaded from, so tests can tell
        // which image a view shows.
        return shadowOf(drawable).getCreatedFromResId();
    }

    private static String text(GameActivity game, int id) {
        return ((TextView) game.findViewById(id)).getText().toString();
    }

    @Test
    public void aGamePlayedToTheEndSendsItsScoreAndShowsTheRecordsTable() throws Exception {
        // Seeds two accounts with records of 100000 and 1, so the table has a known top row.
        for (String email : new String[] {"top@records.ru", "low@records.ru"}) {
            TestServer.start();
            ServerWorker.postJSON(email, PASSWORD);
            new ServerWorker(ServerWorker.getUserId(email), email, PASSWORD).addGameRecord(email.startsWith("top") ? 100000 : 1);
        }
        GameActivity game = start("player@game.ru");
        // Plays in 30 ms steps, at most 40000 of them (20 minutes of virtual time), until the
        // game-over overlay exists; before game over, findViewById returns null.
        for (int i = 0; i < 40000 && game.findViewById(R.id.game_over_root) == null; i++) play(game, 30);
        assertTrue(game.findViewById(R.id.game_over_root).isShown());

        game.findViewById(R.id.recordsTable).performClick();
        TestServer.settle();
        LinearLayout root = game.findViewById(R.id.root);
        // The records table is added as the last child of root.
        RecyclerView table = (RecyclerView) root.getChildAt(root.getChildCount() - 1);
        assertTrue(table.isShown());
        assertEquals("top***@records.ru", ((TextView) table.getChildAt(0).findViewById(R.id.email)).getText().toString());
        // last starts at Integer.MAX_VALUE so the first row always passes the descending-order
        // check.
        int title = game.getResources().getColor(R.color.titleColor), last = Integer.MAX_VALUE, own = -1, ownRow = -1;
        for (int i = 0; i < table.getChildCount(); i++) {
            TextView email = table.getChildAt(i).findViewById(R.id.email);
            int score = Integer.parseInt(((TextView) table.getChildAt(i).findViewById(R.id.score)).getText().toString());
            assertTrue(score <= last);
            last = score;
            boolean mine = email.getText().toString().equals("pla***@game.ru");
            // Only the player's own row uses titleColor.
            assertEquals(mine, email.getCurrentTextColor() == title);
            if (mine) own = score;
            if (mine) ownRow = i;
        }
        assertEquals(game.gameView.points, own);
        // Scrolling reuses the player's row for another record: it loses the highlight.
        RecordsTableRVAdapter.RecordsTableViewHolder row = (RecordsTableRVAdapter.RecordsTableViewHolder) table.getChildViewHolder(table.getChildAt(ownRow));
        ((RecordsTableRVAdapter) table.getAdapter()).bindViewHolder(row, 0);
        assertEquals(game.getResources().getColor(R.color.colorDescription), row.email.getCurrentTextColor());
    }

    @Test
    public void aGameOverAndTheRecordsTableWithTheServerDownShowTheError() throws Exception {
        GameActivity game = start("down@game.ru");
        // With one life left, a single enemy2 hit ends the game; the draw that shows game over
        // also sends the score, here with the server down.
        game.gameView.livesCount = 1;
        hit(game.gameView, game.gameView.enemy2);
        TestServer.withServerDown(() -> draw(game.gameView));
        assertTrue(game.findViewById(R.id.game_over_root).isShown());
        assertNotNull("no error dialog", ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();
        // Opening the records table with the server down shows an error dialog as well.
        TestServer.withServerDown(() -> game.findViewById(R.id.recordsTable).performClick());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void tapsSteerAndPauseMuteRestartAndExitWork() throws Exception {
        GameActivity game = start("controls@game.ru");
        GameView view = game.gameView;
        assertEquals(game.gameLayout.getHeight(), view.workingHeight);
        assertTrue(view.workingHeight > 0);

        play(game, 1000);
        double y = view.player.getY();
        // The first tap sends the plane up (y falls); the second tap reverses it.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
        play(game, 300);
        assertTrue(view.player.getY() < y);
        y = view.player.getY();
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
        play(game, 300);
        assertTrue(view.player.getY() > y);

        int score = Integer.parseInt(text(game, R.id.scoreValue));
        play(game, 3000);
        // At least three points are added over three seconds of play.
        assertTrue(Integer.parseInt(text(game, R.id.scoreValue)) >= score + 3);

        // While paused, neither score nor position changes; a second tap resumes play.
        game.findViewById(R.id.pause).performClick();
        score = Integer.parseInt(text(game, R.id.scoreValue));
        y = view.player.getY();
        play(game, 3000);
        assertEquals(score, Integer.parseInt(text(game, R.id.scoreValue)));
        assertEquals(y, view.player.getY(), 0);
        game.findViewById(R.id.pause).performClick();
        play(game, 1000);
        assertTrue(Integer.parseInt(text(game, R.id.scoreValue)) > score);

        game.findViewById(R.id.mute).performClick();
        // Mute swaps the icon and pauses the music; tapping again restores both.
        assertEquals(R.drawable.game_ic_volume_off_48dp, resId(game.mute.getDrawable()));
        assertFalse(game.player.isPlaying());
        game.findViewById(R.id.mute).performClick();
        assertEquals(R.drawable.game_ic_volume_up_48dp, resId(game.mute.getDrawable()));
        assertTrue(game.player.isPlaying());

        view.livesCount = 1;
        hit(view, view.enemy2);
        draw(view);
        assertTrue(game.findViewById(R.id.game_over_root).isShown());
        draw(view); // a redraw after game over, as the overlay's layout brings, adds no second overlay
        // Restart removes the overlay, builds a new GameView, resets the score to "1" and fills
        // all three hearts.
        game.findViewById(R.id.restart).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(game.findViewById(R.id.game_over_root));
        assertNotSame(view, game.gameView);
        assertEquals("1", text(game, R.id.scoreValue));
        for (int id : new int[] {R.id.heart1, R.id.heart2, R.id.heart3}) {
            assertEquals(R.drawable.game_heart, resId(((ImageView) game.findViewById(id)).getDrawable()));
        }
        assertTrue(game.gameView.isShown());
        play(game, 1000);
        assertEquals("2", text(game, R.id.scoreValue));

        // The reference is kept because exit sets game.player to null; END state shows the player
        // was released.
        MediaPlayer music = game.player;
        game.findViewById(R.id.exit).performClick();
        assertTrue(game.isFinishing());
        assertNull(game.player);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(music).getState());
    }

    @Test
    public void aGameDestroyedWithoutExitStopsTheScoreAndReleasesTheMusic() {
        ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class).setup();
        // Destroyed without the exit button, so the teardown in the activity's lifecycle must stop
        // the score timer on its own.
        controller.pause().stop().destroy();
        int points = GameActivity.points;
        // Three seconds of timers later, points has not moved.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(points, GameActivity.points);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(controller.get().player).getState());
    }

    @Test
    public void finishingLevelSixWithALifeLostBringsBackAllHearts() {
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        GameView view = game.gameView;
        // The hit costs one life before the last level is finished.
        hit(view, view.enemy2);
        // Points equal to the next level's threshold raise level 5 to 6; the first draw applies
        // level 6 and the second resets to level 0 with three lives.
        view.level = 5;
        GameActivity.points = view.nextLevelPoints;
        view.update();
        draw(view); // level 6
        draw(view); // the reset after it
        assertEquals(0, view.level);
        assertEquals(3, view.livesCount);
        assertEquals(R.drawable.game_heart, resId(((ImageView) game.findViewById(R.id.heart1)).getDrawable()));
    }

    @Test
    public void cloudsCostOrGiveAndLevelsBringTheBonusAndSpeed() {
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        GameView view = game.gameView;
        ImageView heart1 = game.findViewById(R.id.heart1);

        // enemy2 costs a life, breaks heart1 and is moved past the right edge of the screen.
        hit(view, view.enemy2);
        assertEquals(2, view.livesCount);
        assertEquals(R.drawable.game_heart_broken, resId(heart1.getDrawable()));
        assertTrue(view.enemy2.getX() > view.screenWidth);

        int points = GameActivity.points;
        // enemy1 adds 10 points, and the score view shows them at once.
        hit(view, view.enemy1);
        assertEquals(points + 10, GameActivity.points);
        assertEquals(String.valueOf(points + 10), text(game, R.id.scoreValue));

        // Reaching nextLevelPoints moves to level 1 on draw: a new background, a threshold 50
        // higher, and a bonus launched moving left.
        int levelPoints = view.nextLevelPoints;
        GameActivity.points = levelPoints;
        view.update();
        draw(view);
        assertEquals(1, view.level);
        assertEquals(R.drawable.game_back2, resId(view.getBackground()));
        assertEquals(levelPoints + 50, view.nextLevelPoints);
        assertTrue(view.bonusGoYes && view.bonusGo.getVx() < 0);

        // Catching the bonus restores the lost life and clears bonusGoYes.
        hit(view, view.bonusGo);
        assertEquals(3, view.livesCount);
        assertEquals(R.drawable.game_heart, resId(heart1.getDrawable()));
        assertFalse(view.bonusGoYes);

        // After ten seconds of timers every sprite's speed factor k is 1.9.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        for (MovingElement sprite : new MovingElement[] {view.player, view.enemy1, view.enemy2, view.bonusGo}) {
            assertEquals(1.9, sprite.k, 1e-9);
        }
    }
}
