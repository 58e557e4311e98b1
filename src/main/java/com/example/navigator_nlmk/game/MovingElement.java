/*
 * Holds one game sprite: a position and velocity in pixels, a bitmap scaled once to its frame
 * size, and a speed factor k. GameView calls update() on each timer tick to advance the position,
 * draw() to paint the bitmap there, intersect() for hit tests on inset boxes, upgrade() to swap
 * the image and cleaning() to park the sprite at game over.
 */
package com.example.navigator_nlmk.game;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

public class MovingElement {
    /**
     * Speed multiplier used in update(); GameView also scales its level speed-ups by it.
     */
    double k = 1.5;

    int screenHeight, screenWidth;

    private Bitmap bitmap;
    private Rect frame;
    /**
     * Inset in pixels for the hit box, so only the inner parts of two sprites count as touching.
     */
    private int padding = 20;

    private int frameWidth;
    private int frameHeight;
    double x;
    double y;
    private double velocityX;
    private double velocityY;

    MovingElement(double x, double y, double velocityX, double velocityY, Rect frame, Resources resources, int srcId, int screenHeight, int screenWidth) {

        this.x = x;
        this.y = y;

        this.velocityX = velocityX;
        this.velocityY = velocityY;

        Bitmap img = BitmapFactory.decodeResource(resources, srcId);
        // The bitmap matches the frame size, so draw() maps the whole image with frame as the
        // source rect; frame is only read, which lets several sprites share one Rect.
        this.bitmap = Bitmap.createScaledBitmap(img, frame.width(), frame.height(), false);

        this.frame = frame;
        this.frameWidth = frame.width();
        this.frameHeight = frame.height();
    }

    public void setX(double x) {
        this.x = x;
    }

    public double getY() {
        return y;
    }

    public double getX() {
        return x;
    }

    public void setY(double y) {
        this.y = y;
    }

    public int getFrameWidth() {
        return frameWidth;
    }

    public void setFrameWidth(int frameWidth) {
        this.frameWidth = frameWidth;
    }

    public int getFrameHeight() {
        return frameHeight;
    }

    public void setFrameHeight(int frameHeight) {
        this.frameHeight = frameHeight;
    }

    public double getVx() {
        return velocityX;
    }

    public void setVx(double vx) {
        this.velocityX = vx;
    }

    public double getVy() {
        return velocityY;
    }

    public void setVy(double vy) {
        this.velocityY = vy;
    }

    /**
     * Velocity is in pixels per second: each tick adds v * 30/1000 * k, e.g. -270 * 0.03 * 1.5 =
     * -12.15 px.
     */
    void update() {

        // 30 мс - интервал таймера GameView
        x += velocityX * GameView.TIMER_INTERVAL / 1000.0 * k;
        y += velocityY * GameView.TIMER_INTERVAL / 1000.0 * k;

    }

    void draw(Canvas canvas) {
        {
            Paint paint = new Paint();

            Paint paintText= new Paint();
            paintText.setAntiAlias(true);
            paintText.setTextSize(screenHeight);
            paintText.setColor(Color.BLACK);

            Rect dst = new Rect((int)x, (int)y, (int)(x+frameWidth), (int)(y+frameHeight));
            canvas.drawBitmap(bitmap, frame, dst, paint);

            canvas.drawText("GGGG", (int)x, (int)y,  paintText);
        }
    }

    /**
     * The box moves in by padding at left and top and by 2*padding at right and bottom, so a
     * 360x180 frame at (100,200) gives (120,220)-(420,340).
     */
    Rect getBoundingBoxRect() {
        return new Rect(
                (int) x + padding,
                (int) y + padding,
                (int) (x + frameWidth - 2 * padding),
                (int) (y + frameHeight - 2 * padding)
        );
    }

    boolean intersect(MovingElement s) {
        // Rect.intersect() changes the rect it is called on, which here is a fresh one, so neither
        // sprite is affected.
        return getBoundingBoxRect().intersect(s.getBoundingBoxRect());
    }

    void upgrade(Resources resources, int srcId) {
        Bitmap img = BitmapFactory.decodeResource(resources, srcId);
        // Scales to the current frameWidth and frameHeight, so the new image fills the same box.
        bitmap = Bitmap.createScaledBitmap(img, frameWidth, frameHeight, false);
    }

    void cleaning() {
        // Far to the left with zero velocity, the sprite stays out of view however often it is
        // updated or drawn.
        setX(-10000);
        setVx(0);
        setVy(0);
    }
}
