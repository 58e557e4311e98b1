/*
 * Shows a list of NewsItem objects as news cards in a RecyclerView. Each holder inflates one card
 * layout, and each bind fills it for one position. A bind first strips the views the previous bind
 * added. It then sets the title, date, shortened text and like icon. For events it adds a
 * notification button, and when the first attachment is not null it adds an attachment view with a
 * count badge. Like taps call the server on a new thread and switch the icon back on the UI
 * thread, and a tap on the card, title, date or text opens NewsItemActivity with the bound item.
 */
package com.example.navigator_nlmk;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.paris.Paris;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.example.navigator_nlmk.model.Attachment;
import com.example.navigator_nlmk.model.NewsItem;
import com.example.navigator_nlmk.utils.AttachmentViewHelper;
import com.example.navigator_nlmk.utils.CalendarHelper;
import com.example.navigator_nlmk.utils.DateTimeHelper;
import com.example.navigator_nlmk.utils.ThemeManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The list is held by reference, so getItemCount and every bind read the caller's list; changes to
 * it reach the screen only after the adapter is notified.
 */
public class NewsRVAdapter extends RecyclerView.Adapter<NewsRVAdapter.NewsItemViewHolder> {
    public List<NewsItem> newsItems;

    /**
     * Holds the holder made by the most recent onCreateViewHolder call, which is what getHolder
     * returns; it is not tied to any position.
     */
    private NewsItemViewHolder holder;

    NewsRVAdapter(List<NewsItem> newsItems){
        this.newsItems = newsItems;
    }

    public NewsItemViewHolder getHolder(){
        return holder;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @NonNull
    @Override
    public NewsItemViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView adds the item view to the parent itself.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.news_item, viewGroup, false);
        return holder = new NewsItemViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull NewsItemViewHolder holder, int i) {
        ThemeManager themeManager = new ThemeManager(holder.context.getApplicationContext());
        if(themeManager.isDarkThemeSelected()){
            setDarkTheme(holder);
        }

        // A recycled card drops the views and the state that its previous item's bind added.
        holder.constraintLayout.removeViews(holder.layoutChildCount, holder.constraintLayout.getChildCount() - holder.layoutChildCount);
        ((ConstraintLayout.LayoutParams) holder.likeButton.getLayoutParams()).topToBottom = holder.newsText.getId();
        // The flag lives on the holder, not on the NewsItem, so a reused holder's notification
        // button always starts in the off state.
        holder.isNotificationButtonClicked = false;

        // i is the adapter position; the item is also stored on the holder so that openCard sends
        // the item that is bound now.
        NewsItem currentNewsItem = newsItems.get(i);
        holder.setCurrentNewsItem(currentNewsItem);

        holder.newsTitle.setText(currentNewsItem.getTitle());
        holder.newsDate.setText(DateTimeHelper.dateToViewString(currentNewsItem.getDate()));
        // setDarkTheme has already set the dark outline heart, so an unliked item in dark theme
        // needs no branch here; only the light outline icon is set for it.
        if(currentNewsItem.isLiked()) {
            if (themeManager.isDarkThemeSelected()) {
                holder.likeButton.setImageResource(R.drawable.ic_favorite_dark);
            } else {
                holder.likeButton.setImageResource(R.drawable.ic_favorite);
            }
        } else if (!themeManager.isDarkThemeSelected()) {
            holder.likeButton.setImageResource(R.drawable.ic_favorite_border);
        }
        // isLiked is read at tap time, and the flag is flipped only after the server call returns
        // without throwing, so a failed call leaves both the item and the icon unchanged and shows
        // the error dialog instead.
        holder.likeButton.setOnClickListener(view -> {
            if(!currentNewsItem.isLiked()){
                // The network call runs off the UI thread. holder.context is cast to Activity to
                // post the icon change back, so the card must have been inflated from an Activity
                // context.
                Thread thread = new Thread(() -> {
                    try {
                        LoginActivity.SERVER_WORKER.addLike(currentNewsItem.getId());
                        currentNewsItem.setLiked(true);
                        ((Activity) holder.context).runOnUiThread(() -> {
                            YoYo.with(Techniques.Pulse)
                                    .duration(500)
                                    .playOn(holder.likeButton);
                            if (themeManager.isDarkThemeSelected()) {
                                holder.likeButton.setImageResource(R.drawable.ic_favorite_dark);
                            } else {
                                holder.likeButton.setImageResource(R.drawable.ic_favorite);
                            }
                        });
                    }catch (Exception e){
                        e.printStackTrace();
                        ((Activity) holder.context).runOnUiThread(() -> LoginActivity.createErrorDialog(holder.context));
                    }
                });
                thread.start();
            }else {
                // Same steps as the add branch, but with removeLike and the outline heart in the
                // theme's variant.
                Thread thread = new Thread(() -> {
                    try {
                        LoginActivity.SERVER_WORKER.removeLike(currentNewsItem.getId());
                        currentNewsItem.setLiked(false);
                        ((Activity) holder.context).runOnUiThread(() -> {
                            YoYo.with(Techniques.Pulse)
                                    .duration(500)
                                    .playOn(holder.likeButton);
                            if (themeManager.isDarkThemeSelected()) {
                                holder.likeButton.setImageResource(R.drawable.ic_favorite_border_dark);
                            } else {
                                holder.likeButton.setImageResource(R.drawable.ic_favorite_border);
                            }
                        });
                    }catch (Exception e){
                        e.printStackTrace();
                        ((Activity) holder.context).runOnUiThread(() -> LoginActivity.createErrorDialog(holder.context));
                    }
                });
                thread.start();
            }
        });

        //	Проверяем является ли объект событием
        if(currentNewsItem.isEvent()) {
            // Создаём и добавляем новую кнопку
            ImageView notificationButton = new ImageView(holder.context);
            // The button is placed to the right of likeButton and top-aligned with it, one
            // horizontal margin apart; it has no id, and the next bind's removeViews takes it
            // away.
            ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
            params.leftToRight = R.id.likeButton;
            params.topToTop = R.id.likeButton;
            params.leftMargin = (int) holder.context.getResources().getDimension(R.dimen.activity_horizontal_margin);
            notificationButton.setLayoutParams(params);
            if(themeManager.isDarkThemeSelected()){
                notificationButton.setImageResource(R.drawable.ic_notifications_none_dark);
            }else{
                notificationButton.setImageResource(R.drawable.ic_notifications_none);
            }
            //  Добавляем слушатель для кнопки
            notificationButton.setOnClickListener(v -> {
                if(!holder.isNotificationButtonClicked) {
                    holder.isNotificationButtonClicked = true;
                    YoYo.with(Techniques.Swing)
                            .duration(500)
                            .playOn(notificationButton);
                    if(themeManager.isDarkThemeSelected()){
                        notificationButton.setImageResource(R.drawable.ic_notifications_dark);
                    }else{
                        notificationButton.setImageResource(R.drawable.ic_notifications);
                    }
                }else{
                    holder.isNotificationButtonClicked = false;
                    YoYo.with(Techniques.Swing)
                            .duration(500)
                            .playOn(notificationButton);
                    if(themeManager.isDarkThemeSelected()){
                        notificationButton.setImageResource(R.drawable.ic_notifications_none_dark);
                    }else{
                        notificationButton.setImageResource(R.drawable.ic_notifications_none);
                    }
                }
            });
            // On the first tap, the calendar names are fetched and either a chooser for this item
            // or an alert is shown, and the icon turns filled in both cases; a second tap only
            // turns it back to the outline icon.
            notificationButton.setOnClickListener(v -> {
                if (!holder.isNotificationButtonClicked) {
                    holder.isNotificationButtonClicked = true;
                    CalendarHelper calendarHelper = new CalendarHelper(holder.context);
                    ArrayList<String> calendarNames = calendarHelper.getCalendarNames();
                    // A null list means no calendar was found (or calendar access is not granted
                    // yet), so the user is told to check the Google Play sign-in instead of being
                    // offered a chooser.
                    if (calendarNames != null) {
                        // The chooser gets the names as an array along with the item to add, and
                        // the cast to AppCompatActivity supplies the support fragment manager it
                        // needs.
                        ChooseCalendarDialogFragment chooseCalendarDialogFragment = new ChooseCalendarDialogFragment(calendarNames.toArray(new String[]{}), currentNewsItem);
                        FragmentManager manager = ((AppCompatActivity) holder.context).getSupportFragmentManager();
                        chooseCalendarDialogFragment.show(manager, "chooseCalendarDialogFragment");
                    }else{
                        AlertDialog.Builder builder = new AlertDialog.Builder(holder.context);
                        builder.setTitle("Ни одного календаря не найдено");
                        builder.setMessage("Нет возможности добавить мероприятие в календарь.\nПроверьте авторизацию в Google Play");
                        // The only button just cancels the dialog.
                        builder.setPositiveButton("ОК", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                        AlertDialog noCalendarDialog = builder.create();
                        noCalendarDialog.show();
                    }
                    if (themeManager.isDarkThemeSelected()) {
                        notificationButton.setImageResource(R.drawable.ic_notifications_dark);
                    } else {
                        notificationButton.setImageResource(R.drawable.ic_notifications);
                    }
                } else {
                    holder.isNotificationButtonClicked = false;
                    if (themeManager.isDarkThemeSelected()) {
                        notificationButton.setImageResource(R.drawable.ic_notifications_none_dark);
                    } else {
                        notificationButton.setImageResource(R.drawable.ic_notifications_none);
                    }
                }
            });
            // It is added after the children from the layout, so its index is at least
            // layoutChildCount and the next bind removes it.
            holder.constraintLayout.addView(notificationButton);
        }

        // Text longer than 128 characters is cut to its first 128 plus an ellipsis, so a
        // 200-character text shows as 129 characters; a text of exactly 128 is shown whole.
        if(currentNewsItem.getText().length() > 128){
            StringBuilder newsTextString = new StringBuilder();
            newsTextString.append(currentNewsItem.getText().substring(0, 128));
            newsTextString.append("\u2026");
            holder.newsText.setText(newsTextString.toString());
        }else{
            holder.newsText.setText(currentNewsItem.getText());
        }
        // LinkMovementMethod lets links inside the text be tapped.
        holder.newsText.setMovementMethod(LinkMovementMethod.getInstance());

        List<Attachment> currentAttachmentList = currentNewsItem.getAttachments();
        AttachmentViewHelper attachmentViewHelper = new AttachmentViewHelper();

        // Only the first attachment decides whether anything is added. get(0) is called with no
        // check, so the list must hold at least one entry.
        Attachment firstAttachment = currentAttachmentList.get(0);
        if(!firstAttachment.isNull()){
            // The helper builds a view anchored below newsText by that id; its own id is used
            // below to anchor the like button and the badge.
            View firstAttachmentView = attachmentViewHelper.getNewAttachmentView(
                    holder.context,
                    holder.newsText.getId(),
                    firstAttachment
            );

            holder.constraintLayout.addView(firstAttachmentView);
            ((ConstraintLayout.LayoutParams)holder.likeButton.getLayoutParams()).topToBottom = firstAttachmentView.getId();
            // The like button was moved under the attachment view, and requestLayout applies that
            // move; without an attachment it stays under newsText, as set at the start of the
            // bind.
            holder.likeButton.requestLayout();

            // Counts every non-null attachment, the first one included: for [A, null, B] the badge
            // shows 2.
            int notNullAttachmentCount = 0;
            for (int j = 0; j < currentAttachmentList.size(); j++) {
                if (!(currentAttachmentList.get(j).isNull())) {
                    notNullAttachmentCount++;
                }
            }
            TextView attachmentsCount = new TextView(holder.context);
            ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
            // The badge sits at the bottom-right corner of the attachment view, inset by the
            // vertical and horizontal activity margins.
            params.bottomToBottom = firstAttachmentView.getId();
            params.rightToRight = holder.constraintLayout.getId();
            params.bottomMargin = (int) holder.context.getResources().getDimension(R.dimen.activity_vertical_margin);
            params.rightMargin = (int) holder.context.getResources().getDimension(R.dimen.activity_horizontal_margin);
            attachmentsCount.setLayoutParams(params);
            attachmentsCount.setBackgroundResource(R.drawable.attachment_number_ring);
            attachmentsCount.setGravity(Gravity.CENTER);
            attachmentsCount.setText(String.valueOf(notNullAttachmentCount));
            // The size is in sp, the unit setTextSize uses by default.
            attachmentsCount.setTextSize(20);
            attachmentsCount.setTextColor(holder.context.getResources().getColor(R.color.colorMain));
            holder.constraintLayout.addView(attachmentsCount);
        }
    }

    /**
     * Recolors the card, divider and texts and sets the dark outline heart. onBindViewHolder calls
     * it before it picks the like icon, so a liked item still ends up with ic_favorite_dark.
     */
    private void setDarkTheme(NewsItemViewHolder holder){
        holder.cardView.setBackgroundColor(holder.context.getResources().getColor(R.color.cardViewColor_dark));
        Paris.style(holder.newsTitle).apply(R.style.DefaultTitle_Dark);
        Paris.style(holder.newsDate).apply(R.style.NewsDate_Dark);
        holder.dateBottomDivider.setBackgroundColor(holder.context.getResources().getColor(R.color.colorNewsDivider_dark));
        Paris.style(holder.newsText).apply(R.style.DefaultDescription_Dark);
        holder.likeButton.setImageResource(R.drawable.ic_favorite_border_dark);
    }

    @Override
    public int getItemCount() { return newsItems.size(); }

    /**
     * Caches the card's views and records how many children constraintLayout has from the layout
     * file; onBindViewHolder uses that count as the line between fixed views and the views it
     * added.
     */
    public static class NewsItemViewHolder extends RecyclerView.ViewHolder{
        Context context;
        CardView cardView;
        ConstraintLayout constraintLayout;
        TextView newsTitle;
        TextView newsDate;
        View dateBottomDivider;
        ImageView likeButton;
        TextView newsText;

        boolean isNotificationButtonClicked = false;
        final int layoutChildCount;

        NewsItem currentNewsItem;

        NewsItemViewHolder(View itemView){
            super(itemView);
            context = itemView.getContext();
            // The root of news_item must be a CardView, or this cast throws.
            cardView = (CardView) itemView;
            constraintLayout = itemView.findViewById(R.id.constraintLayout);
            // Read here, before any bind adds views, so it counts only the children that come from
            // the inflated layout.
            layoutChildCount = constraintLayout.getChildCount();

            // The card and its title, date and text all open the detail screen, while likeButton
            // and the added button keep their own listeners.
            itemView.setOnClickListener(view -> openCard());

            newsTitle = itemView.findViewById(R.id.title);
            newsTitle.setOnClickListener(view -> openCard());

            newsDate = itemView.findViewById(R.id.date);
            dateBottomDivider = itemView.findViewById(R.id.dateBottomDivider);
            newsDate.setOnClickListener(view -> openCard());

            likeButton = itemView.findViewById(R.id.likeButton);
            newsText = itemView.findViewById(R.id.description);
            newsText.setOnClickListener(view -> openCard());
        }

        void setCurrentNewsItem(NewsItem currentNewsItem) {
            this.currentNewsItem = currentNewsItem;
        }

        /**
         * Sends the item that was bound last, which is null before the first bind; putExtra
         * compiles only because NewsItem is Serializable or Parcelable.
         */
        private void openCard(){
            Intent intent = new Intent(context, NewsItemActivity.class);
            intent.putExtra("CURRENT_NEWS_ITEM", currentNewsItem);
            itemView.getContext().startActivity(intent);
        }
    }
}
