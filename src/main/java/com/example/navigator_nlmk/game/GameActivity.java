/*
 * Hosts a timed arcade game. Once the game area has been laid out, a GameView sized to that height
 * is added and a one-second timer starts scoring and speeding up play. This activity's timer runs
 * alongside GameView's own timer. Restart cancels both, resets the static score and speed
 * counters, swaps in a fresh GameView and restarts the timer. Exit, back and destroy stop the
 * timers and release the looping background music.
 */
package com.example.navigator_nlmk.game;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.example.navigator_nlmk.R;
import com.example.navigator_nlmk.utils.ThemeManager;

public class GameActivity extends AppCompatActivity {

    ConstraintLayout gameLayout; // layout игрового поля

    LinearLayout root;

    /**
     * Measured height of gameLayout, taken after the first layout pass and reused whenever a
     * restart builds a new GameView.
     */
    int workingHeight; // рабочая высота экрана

    /**
     * Counts one-second ticks since the last speed-up; it goes back to 0 at 10, on restart and on
     * exit.
     */
    static int ticksSinceSpeedUp=0; // для ускорения игры

    /**
     * Score, one point per timer tick, reset to 0 on restart and exit.
     */
    static int points=0;
    static int record =0;

    GameView gameView;
    static View gameOverLayout;

    ImageView mute;
    MediaPlayer player;
    /**
     * Records whether music is playing so the mute button knows which way to toggle.
     */
    boolean isPlaying=false;

    static Timer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        ThemeManager themeManager = new ThemeManager(this);
        // The theme is set before super.onCreate and setContentView so the inflated views pick it
        // up.
        setTheme(themeManager.getTheme());

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game);

        if (themeManager.isDarkThemeSelected()) {
            findViewById(R.id.menu_layout).setBackgroundColor(themeManager.getColorMain());
            ((ImageView) findViewById(R.id.score)).setImageResource(R.drawable.game_score_dark);
        }

        root = findViewById(R.id.root);

        gameLayout = findViewById(R.id.gameLayout);

        // The game area has no height until it is laid out, so GameView creation waits for the
        // first global layout.
        ViewTreeObserver vto= gameLayout.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                // The listener is removed first so it runs once; left in place, every later layout
                // would add another GameView and start another timer.
                gameLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                workingHeight= gameLayout.getMeasuredHeight();

                gameView = new GameView(GameActivity.this, workingHeight);
                gameView.setLayoutParams(new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT));
                gameLayout.addView(gameView);

                // The timer is kept in a static field, and restart, stopAllProcesses and onDestroy
                // each cancel it.
                timer = new Timer();
                timer.start();
            }
        });

        mute = findViewById(R.id.mute);
        // Music loops from creation until exit, back or destroy releases it.
        player = MediaPlayer.create(this, R.raw.game_music);
        player.setLooping(true); // Set looping
        player.start();
        isPlaying=true;
    }

    /**
     * Pausing keeps the playback position, so start resumes where the music stopped.
     */
    public void onMuteClick(View view) {
        YoYo.with(Techniques.Pulse).duration(500).playOn(mute);
        if (isPlaying) {
            mute.setImageResource(R.drawable.game_ic_volume_off_48dp);
            player.pause();
            isPlaying=false;
        } else {
            mute.setImageResource(R.drawable.game_ic_volume_up_48dp);
            player.start();
            isPlaying=true;
        }
    }

    public void onRestartClick(View view) {
        YoYo.with(Techniques.Pulse).duration(500).playOn(findViewById(R.id.restart));
        // Both timers stop before the new GameView is built, so the old view no longer updates and
        // scoring resumes from 0.
        gameView.timer.cancel();
        timer.cancel();
        points =0;
        ticksSinceSpeedUp=0;

        ImageView[] heart=new ImageView[]{findViewById(R.id.heart1),
                findViewById(R.id.heart2),
                findViewById(R.id.heart3)};

        // Each of the three hearts is pulsed and set back to the full image, from the last to the
        // first.
        for(int i = heart.length-1; i>=0; i--) {
            ImageView heartView = heart[i];
            YoYo.with(Techniques.Pulse).duration(500).playOn(heartView);
            heartView.setImageResource(R.drawable.game_heart);
        }

        gameLayout.removeView(gameOverLayout);
        gameLayout.removeView(gameView);

        // The new view reuses the height measured at start-up instead of waiting for another
        // layout pass.
        gameView= new GameView(this, workingHeight);
        gameView.setLayoutParams(new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT));
        gameLayout.addView(gameView);
        // CountDownTimer.start restarts the countdown from the full length, so the same Timer
        // object serves the new round.
        timer.start();
    }

    public void onPauseClick(View view) {
        YoYo.with(Techniques.Pulse).duration(500).playOn(findViewById(R.id.pause));
        gameView.pause();
    }

    public void onExitClick(View view) {
        YoYo.with(Techniques.Pulse).duration(500).playOn(findViewById(R.id.exit));
        stopAllProcesses();
        finish();
    }

    private void stopAllProcesses(){
        gameView.timer.cancel();
        timer.cancel();
        points =0;
        ticksSinceSpeedUp=0;

        // stop and release media player
        player.stop();
        player.release();
        // A released player can't be used again, so the reference is cleared.
        player=null;
    }

    @Override
    public void onBackPressed() {
        // super finishes the activity, and the timers and music are stopped right after.
        super.onBackPressed();
        stopAllProcesses();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Exit and back have stopped all and cleared the player; rotation or the system ending the
        // activity stops the timers and releases the music here.
        if (player != null) {
            gameView.timer.cancel();
            timer.cancel();
            player.release();
        }
    }

    public void onRecordsTableClick(View view) {
        // The game-over view is taken off root before a RecordsTableDialog is built on it.
        root.removeView(gameOverLayout);
        new RecordsTableDialog(this, root);
        System.out.println("RECORD TABLE OPENED!");
    }

    class Timer extends CountDownTimer {
        Timer(){
            // Integer.MAX_VALUE milliseconds is about 24.8 days, and with a 1000 ms interval
            // onTick fires once a second for the whole game.
            super(Integer.MAX_VALUE, 1000);
        }
        @Override
        public void onFinish() {
        }

        @Override
        public void onTick(long millisUntilFinished) {
            points ++;

            TextView scoreValue = findViewById(R.id.scoreValue);
            scoreValue.setText(String.valueOf(points));

            // ускорение
            ticksSinceSpeedUp++;
            // Every 10 ticks the k field of the player, both enemies and the bonus rises by 0.4,
            // so after 30 seconds each k has grown by 1.2.
            if(ticksSinceSpeedUp>=10) {
                gameView.player.k+=0.4;
                gameView.enemy1.k+=0.4;
                gameView.enemy2.k+=0.4;
                gameView.bonusGo.k+=0.4;
                ticksSinceSpeedUp=0;
            }

        }
    }

}
