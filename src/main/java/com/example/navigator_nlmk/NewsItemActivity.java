/*
 * Displays one news item or event received as the serializable extra CURRENT_NEWS_ITEM: title,
 * date, text with clickable links, attachments and a like button. onCreate applies the dark theme
 * when selected, adds a bell toggle only for events, and wires the like button to server calls on
 * worker threads that update the icon on the UI thread. Attachment views are chained one under
 * another below the text, and the like button is then re-anchored beneath the last of them. The
 * like state lives on the NewsItem object, while the bell state lives only in
 * isNotificationButtonClicked.
 */
package com.example.navigator_nlmk;

import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.airbnb.paris.Paris;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.example.navigator_nlmk.model.Attachment;
import com.example.navigator_nlmk.model.NewsItem;
import com.example.navigator_nlmk.utils.AttachmentViewHelper;
import com.example.navigator_nlmk.utils.DateTimeHelper;
import com.example.navigator_nlmk.utils.LayoutGeneratorHelper;
import com.example.navigator_nlmk.utils.ThemeManager;

import java.util.ArrayList;
import java.util.List;

public class NewsItemActivity extends AppCompatActivity {

    private ImageView likeButton;
    private TextView newsTitle;
    private TextView newsText;
    private TextView newsDate;
    private ConstraintLayout constraintLayout;

    /**
     * Bell toggle state; it only switches the icon and is not sent anywhere in this code.
     */
    private boolean isNotificationButtonClicked = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        ThemeManager themeManager = new ThemeManager(getApplicationContext());

        // Without the dark theme the activity keeps the theme it is declared with.
        if (themeManager.isDarkThemeSelected()) {
            setTheme(R.style.AppTheme_Dark);
        }

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_news_item);


        NewsItem currentNewsItem = (NewsItem) getIntent().getSerializableExtra("CURRENT_NEWS_ITEM");

        constraintLayout = findViewById(R.id.constraintLayout);
        newsTitle = findViewById(R.id.title);
        newsDate = findViewById(R.id.date);
        likeButton = findViewById(R.id.likeButton);
        newsText = findViewById(R.id.description);

        // Runs after the views are looked up because setDarkTheme restyles those fields.
        if (themeManager.isDarkThemeSelected()) {

            findViewById(R.id.root).setBackgroundColor(getResources().getColor(R.color.colorUnder_dark));

            // setDarkTheme also sets the outline heart, which the liked check below may replace.
            setDarkTheme();
        }


        // Events get a bell button next to the like button; plain news items get only a different
        // title.
        if (currentNewsItem.isEvent()) {

            setTitle("Мероприятие");

            ImageView notificationButton = new ImageView(this);

            ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);

            // The bell sits to the right of the like button with its top edge aligned, so it moves
            // with it when the like button is re-anchored below.
            params.leftToRight = R.id.likeButton;
            params.topToTop = R.id.likeButton;
            params.leftMargin = (int) getResources().getDimension(R.dimen.large_horizontal_margin);

            notificationButton.setLayoutParams(params);

            if (themeManager.isDarkThemeSelected()) {
                notificationButton.setImageResource(R.drawable.ic_notifications_none_dark);
            } else {
                notificationButton.setImageResource(R.drawable.ic_notifications_none);
            }

            // Each tap flips the flag, plays a swing animation and swaps between the filled and
            // outline bell, picking the dark or light icon.
            notificationButton.setOnClickListener((v) -> {

                if (!isNotificationButtonClicked) {

                    isNotificationButtonClicked = true;

                    YoYo.with(Techniques.Swing)
                            .duration(500)
                            .playOn(notificationButton);

                    if (themeManager.isDarkThemeSelected()) {
                        notificationButton.setImageResource(R.drawable.ic_notifications_dark);
                    } else {
                        notificationButton.setImageResource(R.drawable.ic_notifications);
                    }

                } else {

                    isNotificationButtonClicked = false;

                    YoYo.with(Techniques.Swing)
                            .duration(500)
                            .playOn(notificationButton);

                    if (themeManager.isDarkThemeSelected()) {
                        notificationButton.setImageResource(R.drawable.ic_notifications_none_dark);
                    } else {
                        notificationButton.setImageResource(R.drawable.ic_notifications_none);
                    }
                }
            });

            constraintLayout.addView(notificationButton);

        } else {
            setTitle("Новость");
        }

        LayoutGeneratorHelper.generateToolbar(NewsItemActivity.this, themeManager, true);

        newsTitle.setText(currentNewsItem.getTitle());
        newsDate.setText(DateTimeHelper.dateToViewString(currentNewsItem.getDate()));

        // Only the liked case changes the icon; otherwise the outline heart from the layout or
        // from setDarkTheme stays.
        if (currentNewsItem.isLiked()) {
            if (themeManager.isDarkThemeSelected()) {
                likeButton.setImageResource(R.drawable.ic_favorite_dark);
            } else {
                likeButton.setImageResource(R.drawable.ic_favorite);
            }
        }

        // The tap reads the item's current liked flag to choose between adding and removing the
        // like on the server.
        likeButton.setOnClickListener((v) -> {

            if (!currentNewsItem.isLiked()) {

                Thread thread = new Thread(() -> {
                    try {
                        LoginActivity.SERVER_WORKER.addLike(currentNewsItem.getId());
                        // The flag and the icon change only after the server call returns; if it
                        // throws, both stay as they were and an error dialog appears.
                        currentNewsItem.setLiked(true);
                        runOnUiThread(() -> {
                            YoYo.with(Techniques.Pulse)
                                    .duration(500)
                                    .playOn(likeButton);
                            if (themeManager.isDarkThemeSelected()) {
                                likeButton.setImageResource(R.drawable.ic_favorite_dark);
                            } else {
                                likeButton.setImageResource(R.drawable.ic_favorite);
                            }
                        });
                    } catch (Exception e1) {
                        e1.printStackTrace();
                        runOnUiThread(() -> LoginActivity.createErrorDialog(this));
                    }
                });
                thread.start();

            } else {

                Thread thread = new Thread(() -> {
                    try {
                        LoginActivity.SERVER_WORKER.removeLike(currentNewsItem.getId());
                        // Mirrors the add branch: the flag is cleared and the outline heart
                        // restored only after removeLike succeeds.
                        currentNewsItem.setLiked(false);
                        runOnUiThread(() -> {
                            YoYo.with(Techniques.Pulse)
                                    .duration(500)
                                    .playOn(likeButton);
                            if (themeManager.isDarkThemeSelected()) {
                                likeButton.setImageResource(R.drawable.ic_favorite_border_dark);
                            } else {
                                likeButton.setImageResource(R.drawable.ic_favorite_border);
                            }
                        });
                    } catch (Exception e1) {
                        e1.printStackTrace();
                        runOnUiThread(() -> LoginActivity.createErrorDialog(this));
                    }
                });
                thread.start();
            }
        });

        newsText.setText(currentNewsItem.getText());
        // LinkMovementMethod makes links in the text respond to taps.
        newsText.setMovementMethod(LinkMovementMethod.getInstance());

        // Ids of the views stacked below the text; each attachment is placed under the previous one
        List<Integer> viewIds = new ArrayList<>();

        viewIds.add(newsText.getId());

        List<Attachment> currentAttachmentList = currentNewsItem.getAttachments();

        AttachmentViewHelper attachmentViewHelper = new AttachmentViewHelper();

        for (int i = 0; i < currentAttachmentList.size(); i++) {

            Attachment attachment = currentAttachmentList.get(i);

            // Null attachments are skipped and do not join the chain, so the next view anchors to
            // the last one actually added.
            if (!attachment.isNull()) {

                // Each new view is placed under the last id in the list; for attachments A and B,
                // A goes under the text and B under A.
                ViewGroup view = attachmentViewHelper.getNewAttachmentView(this, viewIds.get(viewIds.size() - 1), attachment);

                constraintLayout.addView(view);

                viewIds.add(view.getId());
            }
        }

        ConstraintLayout.LayoutParams likeButtonParams = (ConstraintLayout.LayoutParams) likeButton.getLayoutParams();

        // With no attachments shown, the last id is the text's, so the like button sits directly
        // under the text.
        likeButtonParams.topToBottom = viewIds.get(viewIds.size() - 1);

        // requestLayout makes the changed constraint take effect.
        likeButton.requestLayout();
    }

    /**
     * Recolors the card and divider, restyles the title, date and text with Paris dark styles, and
     * switches the heart to its dark outline icon.
     */
    private void setDarkTheme() {

        findViewById(R.id.card_view).setBackgroundColor(getResources().getColor(R.color.cardViewColor_dark));

        Paris.style(newsTitle).apply(R.style.DefaultTitle_Dark);
        Paris.style(newsDate).apply(R.style.NewsDate_Dark);

        findViewById(R.id.dateBottomDivider).setBackgroundColor(getResources().getColor(R.color.colorNewsDivider_dark));

        Paris.style(newsText).apply(R.style.DefaultDescription_Dark);

        likeButton.setImageResource(R.drawable.ic_favorite_border_dark);
    }

}
