/*
 * Runs a one-touch flying game inside a custom View. An inner CountDownTimer calls update() every
 * 30 ms, which moves the player and the three other sprites, bounces the player between the top
 * and bottom margins, separates overlapping sprites, recycles those that have passed the player
 * and applies hits; invalidate() then makes onDraw() draw the frame. onDraw() also raises the
 * level from the score, shows the heart bonus, detects game over and resets after level 6. Hitting
 * enemy1 adds 10 points, hitting enemy2 costs a life and picking up the bonus restores one. The
 * score, the score timer and the game-over overlay live in static fields of GameActivity that this
 * view shares.
 */
package com.example.navigator_nlmk.game;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.CountDownTimer;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.example.navigator_nlmk.LoginActivity;
import com.example.navigator_nlmk.R;
import com.example.navigator_nlmk.utils.ThemeManager;

public class GameView extends View {
    /**
     * MovingElement.update() moves each sprite by one such step per tick.
     */
    final static int TIMER_INTERVAL = 30;
    @SuppressLint("StaticFieldLeak")
    Context context;
    MovingElement player;
    MovingElement enemy1;
    MovingElement enemy2;
    MovingElement bonusGo;
    Rect framePlayer;
    Rect frameBonus;

    int screenWidth, screenHeight, workingHeight;

    int speedPlayer;
    /**
     * Hearts left; collision() lowers it on enemy2 hits and raises it on bonus pickups, and
     * onDraw() ends the game once it is 0 or less.
     */
    int livesCount = 3;
    /**
     * Score at which onDraw() raises the level; it starts at 50 and becomes points + level*50
     * after each level-up.
     */
    int nextLevelPoints = 50;
    int level = 0;

    boolean gameOver = false;
    /**
     * True while paused; pause() toggles it, and it blocks taps and holds the bonus still.
     */
    boolean pauseOneOff = false;
    /**
     * True while the player moves up (negative vy); every tap and every bounce flips it, so the
     * next tap always reverses the current direction.
     */
    boolean up = false;
    /**
     * True while the heart bonus is in play; onDraw() sets it and a pickup clears it.
     */
    boolean bonusGoYes = false;

    double speedEnemy;
    double myK = 0.7;
    /**
     * Scratch value for touchingObjects().
     */
    double newY;

    boolean showBadWord = true;
    /**
     * Set on each level-up and cleared on a bonus pickup, so several level-ups before a pickup
     * still earn only one bonus.
     */
    boolean levelGained = false;
    /**
     * 1 if the player was going up when paused, -1 otherwise; pause() uses it to restore the
     * vertical direction on resume.
     */
    int pauseDirection;
    /**
     * Copy of GameActivity.points, refreshed at the start of each update().
     */
    int points;

    String [] goodWords;
    String [] badWords;
    String goodWord, badWord;
    int badWordOffset = 0;

    ImageView[] livesImageViews;

    Timer timer;
    Thread recordThread; // sends the score at game over; the records table waits for it

    /**
     * context must be an Activity whose layout holds heart1..heart3 and scoreValue; workingHeight
     * is the playable height used for bounds and respawn heights.
     */
    public GameView(Context context, int workingHeight) {
        super(context);
        this.context = context;

        livesImageViews = new ImageView[]{
                ((Activity) context).findViewById(R.id.heart1),
                ((Activity) context).findViewById(R.id.heart2),
                ((Activity) context).findViewById(R.id.heart3),
        };

        this.workingHeight = workingHeight;
        points = GameActivity.points;

        goodWords = new String[] {"трудолюбие","аккуратность", "вежливость",
                "находчивость", "пунктуальность", "ответственность",
                "терпеливость", "энтузиазм", "обучаемость"};

        badWords = new String[] {"лень","зависть", "небрежность",
                "грубость", "жадность", "небрежность",
                "неуживчивость", "лень", "эгоизм"};

        // badWords repeats some entries, and those are drawn more often.
        badWord = badWords[(int)(Math.random()*badWords.length)];
        goodWord = goodWords[(int)(Math.random()*goodWords.length)];

        DisplayMetrics displaymetrics = getResources().getDisplayMetrics();
        screenWidth = displaymetrics.widthPixels;
        screenHeight = displaymetrics.heightPixels;

        // Speeds are in pixels per second before MovingElement's k factor; enemies move left,
        // hence the negative sign, and screenWidth / 4 is an integer division before the result
        // becomes a double.
        speedPlayer = screenHeight / 10;
        speedEnemy = -screenWidth / 4;

        setBackgroundResource(R.drawable.game_back1);
        // The player and both enemies share this one Rect for their size and source bounds,
        // width/3 by width/6 (360 by 180 on a 1080-pixel-wide screen); the bonus is a square of
        // height/12.
        framePlayer = new Rect(0,0, screenWidth / 3, screenWidth / 6);
        frameBonus = new Rect(0,0, screenHeight / 12, screenHeight / 12);
        player = new MovingElement(screenWidth / 100, screenHeight / 50, 0, speedPlayer, framePlayer, getResources(), R.drawable.game_plane_player, screenHeight, screenWidth);
        enemy1 = new MovingElement(screenHeight, screenHeight / 3 + screenHeight / 6, speedEnemy, 0, framePlayer, getResources(), R.drawable.game_cloud,screenHeight, screenWidth);
        enemy2 = new MovingElement(screenWidth * 2, screenHeight / 3, speedEnemy, 0, framePlayer, getResources(), R.drawable.game_cloud2, screenHeight, screenWidth);
        bonusGo = new MovingElement(screenWidth, screenHeight / 3  + screenHeight / 6, 0, 0, frameBonus, getResources(), R.drawable.game_heart_bonus, screenHeight, screenWidth);

        // The timer ticks from here on, before the view is laid out.
        timer = new Timer();
        timer.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // Paints are rebuilt on every frame; text size follows screen height, e.g. 40 px on a
        // 2400-pixel-tall screen.
        Paint paintText = new Paint();
        paintText.setAntiAlias(true);
        paintText.setTextSize(screenHeight / 60);
        paintText.setARGB(255,44,86,151);

        Paint paintTextEnemy = new Paint();
        paintTextEnemy.setAntiAlias(true);
        paintTextEnemy.setTextSize(screenHeight / 60);
        paintTextEnemy.setColor(Color.WHITE);


        //сброс после последнего уровня
        if (level == 6 ) {
            // Only points and nextLevelPoints survive the reset, so later levels still need ever more
            // points.
            level = 0;
            gameOver = false;
            pauseOneOff = false;
            up = false;
            bonusGoYes = false;
            // bonusGo.k is reset here but replaced by enemy1.k as soon as the bonus is shown
            // again.
            bonusGo.k = 1;

            livesCount = 3;
            for (ImageView livesImageView : livesImageViews) {
                livesImageView.setImageResource(R.drawable.game_heart);
            }

            // From level 4 teleport() may have swapped enemy2 to the plane image, so the cloud
            // image and its word are restored.
            enemy2.upgrade(getResources(), R.drawable.game_cloud2);
            showBadWord = true;
            enemy1.upgrade(getResources(), R.drawable.game_cloud);
            bonusGo.upgrade(getResources(), R.drawable.game_heart_bonus);

            setBackgroundResource(R.drawable.game_back1);
        }

        // Game over: both timers stop, so update() and the score timer no longer run. gameOver marks
        // it done, so a later redraw neither adds the overlay nor sends the score again.
        if (livesCount <= 0 && !gameOver) {
            GameActivity.timer.cancel();
            GameActivity.timer.onFinish();
            timer.cancel();

            // The overlay is inflated into the gameLayout container, and its root is kept in
            // GameActivity.gameOverLayout so it can be reached outside this view.
            GameActivity.gameOverLayout = LayoutInflater.from(context).inflate(R.layout.game_over_layout, ((Activity) context).findViewById(R.id.gameLayout)).findViewById(R.id.game_over_root);

            ThemeManager themeManager = new ThemeManager(context);

            GameActivity.gameOverLayout.findViewById(R.id.game_over_root).setBackgroundColor(themeManager.getColorMain());
            ((TextView)GameActivity.gameOverLayout.findViewById(R.id.game_over_title)).setTextColor(themeManager.getTitleColor());

            themeManager.themeButton(GameActivity.gameOverLayout.findViewById(R.id.recordsTable));

            // The record call runs off the drawing thread, so the overlay shows at once; the records
            // table's worker waits for it, so the table holds this score.
            recordThread = new Thread(() -> {
                try {
                    // points here is this view's copy, last refreshed by update() before the
                    // timers stopped.
                    LoginActivity.SERVER_WORKER.addGameRecord(points);
                } catch (Exception e) {
                    e.printStackTrace();
                    ((Activity) context).runOnUiThread(() -> LoginActivity.createErrorDialog(context));
                }
            });
            recordThread.start();



            // The sprites are parked far off-screen and stopped, so any later redraw shows none of
            // them.
            player.cleaning();
            enemy1.cleaning();
            enemy2.cleaning();
            bonusGo.cleaning();

            gameOver = true;
        }
        player.draw(canvas);
        enemy1.draw(canvas);
        enemy2.draw(canvas);


        // Words under 11 characters are drawn width/30 further right (36 px on a 1080-pixel-wide
        // screen); longer ones get no extra offset.
        if(badWord.toCharArray().length < 11){
            badWordOffset = screenWidth / 30;
        }else {
            badWordOffset = 0;
        }

        canvas.drawText(goodWord, (int) enemy1.x + (screenWidth / 20), (int)enemy1.y + (screenHeight / 20), paintText);
        // showBadWord is false while enemy2 shows the plane image, which carries no word.
        if (showBadWord){
            canvas.drawText(badWord, (int) enemy2.x + (screenWidth / 18) + badWordOffset, (int)enemy2.y + (screenHeight / 28), paintTextEnemy);
        }

        //очки
        if(points >= nextLevelPoints){
            // Reaching the threshold raises the level; nextLevelPoints = points + level*50 makes gaps
            // grow: 50 gives level 1 and 100, 100 gives level 2 and 200, 200 gives level 3 and 350.
            levelGained = true;
            level++;

            // Level 3 has no case and keeps the level-2 background; level 6 is handled by the
            // reset at the top of the next frame.
            switch (level){
                case 1:
                    setBackgroundResource(R.drawable.game_back2);
                    break;
                case 2:
                    setBackgroundResource(R.drawable.game_back3);
                    break;
                case 4:
                    setBackgroundResource(R.drawable.game_back4);
                    break;
                case 5:
                    setBackgroundResource(R.drawable.game_back5);
                    break;

            }

            nextLevelPoints = points + (level * 50);
        }

        // The bonus appears only with a life missing and a level gained since the last pickup,
        // which clears levelGained.
        if (livesCount < 3 && levelGained){
            bonusGoYes = true;
        }

        //Бонус
        if (bonusGoYes){
            // The velocity below grows more negative with level: with speedEnemy -270 (1080 px
            // wide), k 1.5 and level 2 it is -270 - 3*1.5 = -274.5.
            bonusGo.k = enemy1.k;
            // The velocity is rewritten every frame, so it speeds up as level grows.
            bonusGo.setVx(speedEnemy - (level + 1) * bonusGo.k );
            bonusGo.draw(canvas);

            // pause() stops only GameActivity.timer, so update() keeps moving sprites; because the
            // line above restores the bonus velocity on every frame, it is zeroed again here or
            // the bonus would drift while paused.
            if(pauseOneOff) {
                bonusGo.setVx(0);
            }
        }
    }

    /**
     * Runs on each Timer tick. Movement comes first, then bounds, separation, recycling and hits,
     * so every check sees this tick's positions; invalidate() then schedules onDraw().
     */
    protected void update() {
        points = GameActivity.points;
        //движение объектов
        player.update();
        enemy1.update();
        enemy2.update();
        bonusGo.update();

        //границы
        if (player.getY() + player.getFrameHeight() + (workingHeight / 40.0) > workingHeight) {
            player.setY(workingHeight - (workingHeight / 40.0) -  player.getFrameHeight());
            player.setVy(-player.getVy());
            up = !up;
        } else if (player.getY() <= 0 + (workingHeight / 40.0)) {
            player.setY(workingHeight / 40.0);
            player.setVy(-player.getVy());
            up = !up;
        }

        //touch
        touchingObjects(enemy1, enemy2);
        touchingObjects(enemy1, bonusGo);
        touchingObjects(enemy2, bonusGo);

        //player
        inTheField(enemy1, 1);
        inTheField(enemy2, 1);
        inTheField(bonusGo, 2);

        collision(enemy1, 1);
        collision(enemy2, 1);
        collision(bonusGo, 2);

        invalidate();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Taps are ignored while paused or at level >= 6; each tap reverses vertical direction, faster
        // by k per level.
        if (!pauseOneOff && ev.getAction() == MotionEvent.ACTION_DOWN && level < 6) {
            // Speed grows by k per level, e.g. 240 + 1.5*2 = 243 at level 2 with speedPlayer 240
            // (height 2400).
            if (!up){
                player.setVy(-speedPlayer - (player.k * level));
            }else if (up){
                player.setVy(speedPlayer + (player.k * level));
            }

            up = !up;
        }
        // The event is always consumed, so the view keeps getting the rest of the gesture.
        return true;
    }

    /**
     * The assignment inside the if flips pauseOneOff and tests its new value. Pausing stops
     * GameActivity.timer and zeroes every velocity but leaves this view's Timer running; resuming
     * rebuilds the velocities from level.
     */
    void pause() {
        if (pauseOneOff = !pauseOneOff) {
            GameActivity.timer.cancel();

            if (up) {
                pauseDirection = 1;
            } else {
                pauseDirection = -1;
            }

            player.setVy(0);
            enemy1.setVx(0);
            enemy2.setVx(0);
            bonusGo.setVx(0);
        } else {
            GameActivity.timer.start();

            // -pauseDirection restores the sign: going up (1) gives a negative vy.
            player.setVy(-pauseDirection * (speedPlayer + (player.k * level)));
            enemy1.setVx(speedEnemy - (enemy1.k * level));

            // enemy2 takes enemy1.k; neither k is ever reassigned, so both stay 1.5.
            enemy2.setVx(speedEnemy - (enemy1.k * level));

            // Outside play the bonus keeps vx 0; while in play onDraw() rewrites its speed on the
            // next frame.
            if (bonusGoYes){
                bonusGo.setVx(speedEnemy - (bonusGo.k * level));
            }

        }

    }

    /**
     * Separates two overlapping sprites by moving the higher one (smaller y) down and right, or,
     * if its y plus screenHeight/40 would pass screenHeight, moving the other one up instead. With
     * screenHeight 2400 the downward shift is 60 + 24 + 48 + 60 = 192 px. The first branch sends
     * the moved sprite to twice the width, the second to one width.
     */
    void touchingObjects(MovingElement sprite1, MovingElement sprite2){
        if (sprite1.intersect(sprite2)){
            if (sprite1.getY() >= sprite2.getY()){
                newY = sprite2.getY() + screenHeight/40;
                if (newY <= screenHeight) {
                    sprite2.setY(newY + screenHeight/100  +  screenHeight/50 + screenHeight/40);
                    sprite2.setX(screenWidth * 2);
                }else {
                    sprite1.setY(newY - (screenHeight / 3));
                    sprite1.setX(screenWidth * 2);
                }
            }else {
                newY = sprite1.getY() + screenHeight/40;
                if (newY <= screenHeight) {
                    sprite1.setY(newY + screenHeight/100  +  screenHeight/50 + screenHeight/40);
                    sprite1.setX(screenWidth);
                }else {
                    sprite2.setY(newY - (screenHeight / 3));
                    sprite2.setX(screenWidth);
                }
            }
        }
    }

    /**
     * A sprite counts as passed once its right edge is left of the player's left edge; it is then
     * recycled to the right.
     */
    void inTheField(MovingElement sprite, int toTeleport){
        if(sprite.getX() + sprite.getFrameWidth() < player.getX()){
            teleport(sprite, toTeleport);
        }
    }

    /**
     * For kind 1 the enemy is teleported before scoring, so it cannot hit again on the next tick;
     * enemy2 costs a life, enemy1 adds 10 points. For kind 2 a life is restored and the bonus
     * hidden until another level is gained with a life missing.
     */
    void collision(MovingElement sprite, int bonusEnemy) {
        if (sprite.intersect(player)) {
            if (bonusEnemy == 1){
                teleport(sprite, 1);

                if (sprite == enemy2) {
                    // Hearts break left to right: 3 lives breaks heart1, 2 breaks heart2, 1 breaks
                    // heart3; 3 is the no-heart marker for any other count, and livesCount drops
                    // either way.
                    int livesIndex = 3;
                    switch (livesCount) {
                        case 3:
                            livesIndex = 0;
                            break;
                        case 2:
                            livesIndex = 1;
                            break;
                        case 1:
                            livesIndex = 2;
                            break;
                    }
                    if (livesIndex != 3) {
                        ImageView livesImageView = livesImageViews[livesIndex];
                        YoYo.with(Techniques.Pulse)
                                .duration(500)
                                .playOn(livesImageView);
                        livesImageView.setImageResource(R.drawable.game_heart_broken);
                    }
                    livesCount--;
                } else {
                    GameActivity.timer.cancel();
                    // The shared score is raised here; this view's points copy catches up only at
                    // the next update().
                    GameActivity.points += 10;
                    ((TextView) ((Activity) context).findViewById(R.id.scoreValue)).setText(String.valueOf(GameActivity.points));
                    GameActivity.timer.start();
                }
            } else {
                // Repairs the most recently broken heart: 2 lives repairs heart1, 1 life repairs
                // heart2; any other count repairs none, yet livesCount still rises.
                int livesIndex = 3;
                switch (livesCount){
                    case 2:
                        livesIndex = 0;
                        break;
                    case 1:
                        livesIndex = 1;
                        break;
                }
                if (livesIndex != 3) {
                    ImageView livesImageView = livesImageViews[livesIndex];
                    YoYo.with(Techniques.Pulse)
                            .duration(500)
                            .playOn(livesImageView);
                    livesImageView.setImageResource(R.drawable.game_heart);
                }
                livesCount++;

                teleport(sprite, 2);
                bonusGoYes = false;
                levelGained = false;
            }
        }
    }

    void teleport(MovingElement sprite, int toTeleport){
        // With workingHeight 2000 and a 180-pixel frame the draw lies in [0, 1820); a value above
        // half the height, say 1500, is lowered by 100 to 1400.
        double randomHeight = (Math.random() * (workingHeight - sprite.getFrameHeight()));

        if (randomHeight > workingHeight / 2){
            randomHeight -= workingHeight / 20;
        }

        // From level 4 enemy2's word changes only on odd points, the same case in which the cloud
        // with its word is shown below.
        if (sprite == enemy2 && (level < 4 || points % 2 == 1)) {
            badWord = badWords[(int) (Math.random() * badWords.length)];
        }
        if (sprite == enemy1) {
            goodWord = goodWords[(int) (Math.random() * goodWords.length)];
        }

        // Math.random() is below 1, so this holds only for a draw of exactly 0 or a frame at least
        // as tall as workingHeight.
        if (randomHeight <= 0){
            randomHeight += workingHeight / 3 + workingHeight / 100  +  workingHeight / 50;
        }

        switch (toTeleport){
            case 1:
                // From level 4 enemy2 alternates by score parity: even points give the plane image
                // with no word, odd points the word cloud.
                if(level >= 4 && sprite == enemy2){

                    if (points%2 == 0){
                        sprite.upgrade(getResources(), R.drawable.game_plane_enemy);
                        showBadWord = false;
                    }else {
                        showBadWord = true;
                        sprite.upgrade(getResources(), R.drawable.game_cloud2);
                    }
                }
                sprite.setX(screenWidth * 1.5);
                sprite.setY(randomHeight);
                break;
            case 2:
                // Case 2 always moves bonusGo itself and stops it; onDraw() sets its speed again
                // while the bonus is in play.
                bonusGo.setX( screenWidth * 2);
                bonusGo.setY(randomHeight);
                bonusGo.setVx(0);
                break;
            case 3:
                //player
                player.setX(10);
                player.setY(0);
                break;
        }
    }

    /**
     * Ticks every TIMER_INTERVAL ms over Integer.MAX_VALUE ms, about 24.8 days, so in practice it
     * runs until cancel(); onFinish() does nothing.
     */
    class Timer extends CountDownTimer {

        Timer() {
            super(Integer.MAX_VALUE, TIMER_INTERVAL);
        }

        @Override
        public void onTick(long l) {
            GameView.this.update();
        }

        @Override
        public void onFinish() {
        }
    }
}
