/*
 * Drives a pop-up navigation menu around a compass button. Tapping the button inflates a row of
 * four shortcut buttons into the button's grandparent view, grows them from scale zero out to
 * positions fanned above it, and swaps the compass icon and bottom margin. A second tap, or
 * choosing a shortcut, animates them back and tears the row down. Translation targets are computed
 * once in the constructor from display metrics, while the open/closed flag and the inflated row
 * are shared between the show, hide and click paths. The supplied context must be an Activity,
 * since inflation and view lookups cast it.
 */
package com.example.navigator_nlmk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.airbnb.paris.Paris;
import com.example.navigator_nlmk.ContactUsActivity;
import com.example.navigator_nlmk.MapActivity;
import com.example.navigator_nlmk.MenuActivity;
import com.example.navigator_nlmk.NewsActivity;
import com.example.navigator_nlmk.R;

public class TransitionBtEffects {
    /**
     * Length in milliseconds of each show and hide animation; the show path also runs a
     * zero-length setup pass before it.
     */
    private final int ANIMATION_DURATION = 200;
    /**
     * True from the start of showButtons until the hide animation's end action runs, so the main
     * button's listener picks show or hide from it.
     */
    private boolean isMainBtClicked = false;
    private ImageButton mainBt;
    private Context context;
    /**
     * parent is the main button's grandparent, which receives the inflated row; listButton holds
     * that row while shown and is set back to null when the hide animation finishes.
     */
    private ViewGroup parent, listButton;
    private ImageButton newsActBt, mapActBt, contactActBt, menuActBt;
    /**
     * Pixel translation targets for each shortcut, filled in once by the constructor; every
     * ...ByValue field is 0.
     */
    private float newsShowYValue, newsShowXValue, newsShowYByValue, newsShowXByValue;
    private float mapShowYValue, mapShowXValue, mapShowYByValue, mapShowXByValue;
    private float contactShowYValue, contactShowXValue, contactShowYByValue, contactShowXByValue;
    private float menuShowYValue, menuShowXValue, menuShowYByValue, menuShowXByValue;
    private boolean isDarkTheme;

    public TransitionBtEffects(Context context, ImageButton mainBt, boolean isDarkTheme) {
        this.context = context;
        this.mainBt = mainBt;
        this.isDarkTheme = isDarkTheme;
        // Taken once here, so the row is always attached to the same ancestor; the button must sit
        // two levels below a ViewGroup.
        this.parent = (ViewGroup) mainBt.getParent().getParent();
        // The cropped compass marks the closed state; showButtons switches to the full icon and
        // the hide end action restores this one.
        if (isDarkTheme)
            mainBt.setImageResource(R.drawable.compass_cropped_dark);
        else
            mainBt.setImageResource(R.drawable.compass_cropped);
        addClickActionMainBt();
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Converts the fixed dp sizes of the main button (128) and each shortcut (51) to pixels
        // for the current density.
        double mainBtSize = TypedValue.applyDimension( TypedValue.COMPLEX_UNIT_DIP,128.0f,metrics);
        double buttonSize = TypedValue.applyDimension( TypedValue.COMPLEX_UNIT_DIP,51.0f,metrics);
        // The full screen width in pixels is the span the four shortcuts are spread across.
        double emptySpace = metrics.widthPixels;
        // gap between the four buttons spread evenly across the screen width
        double emptyBetween = (emptySpace - 4 * buttonSize) / 5;
        newsShowXByValue = 0;
        // X targets come out symmetric around zero: at density 1 and a 360 px width, button 51 and
        // gap 31.2 give news -123.3, map -41.1, contact 41.1 and menu 123.3, so news mirrors menu
        // and map mirrors contact.
        newsShowXValue = (float) (buttonSize / 2 - 2 * buttonSize - 1.5 * emptyBetween);
        newsShowYByValue = 0;
        // Y targets are negative, moving buttons upward; with the same 128 and 51 px sizes news
        // and menu get 25.5 - 64 - 51 = -89.5.
        newsShowYValue = (float) (buttonSize / 2 - (mainBtSize / 2) - buttonSize);
        mapShowXByValue = 0;
        mapShowXValue = (float) (buttonSize / 2 - buttonSize - emptyBetween / 2);
        mapShowYByValue = 0;
        // Map and contact are raised a further large_vertical_margin, so the two inner buttons sit
        // higher than the outer pair.
        mapShowYValue = (float) (buttonSize / 2 - (mainBtSize / 2) - buttonSize - context.getResources().getDimension(R.dimen.large_vertical_margin));
        contactShowXByValue = 0;
        contactShowXValue = (float) (buttonSize / 2 + emptyBetween / 2);
        contactShowYByValue = 0;
        contactShowYValue = (float) (buttonSize / 2 - (mainBtSize / 2) - buttonSize - context.getResources().getDimension(R.dimen.large_vertical_margin));
        menuShowXByValue = 0;
        menuShowXValue = (float) (buttonSize / 2 + buttonSize + 1.5 * emptyBetween);
        menuShowYByValue = 0;
        menuShowYValue = (float) (buttonSize / 2 - (mainBtSize / 2) - buttonSize);
    }

    private void addClickActionMainBt() {
        mainBt.setOnClickListener(v -> {
                    // The flag decides the direction; it stays true during a hide animation, so a
                    // tap in that window calls hideButtons again.
                    if (!isMainBtClicked)
                        showButtons();
                    else
                        hideButtons();
                }
        );
    }

    private void showButtons() {
        // Set first so the next tap on the main button goes to hideButtons.
        isMainBtClicked = true;
        // Must run before the animations: it inflates the row and fills the four button fields
        // they use.
        addButtons();
        // Each shortcut first gets a zero-duration pass that ends at scale 0, then its end action
        // starts the real animation that grows it to full size while moving it to its target
        // offset.
        newsActBt.animate()
                .scaleXBy(1)
                .scaleX(0)
                .scaleYBy(1)
                .scaleY(0)
                .setDuration(0)
                .withEndAction(() -> {
                    newsActBt.animate()
                            .translationXBy(newsShowXByValue)
                            .translationX(newsShowXValue)
                            .translationYBy(newsShowYByValue)
                            .translationY(newsShowYValue)
                            .scaleXBy(0)
                            .scaleX(1)
                            .scaleYBy(0)
                            .scaleY(1)
                            .setDuration(ANIMATION_DURATION)
                            .start();
                }).start();
        // Same two-step pop-out as the news button, using the map targets.
        mapActBt.animate()
                .scaleXBy(1)
                .scaleX(0)
                .scaleYBy(1)
                .scaleY(0)
                .setDuration(0)
                .withEndAction(() -> {
                    mapActBt.animate()
                            .translationXBy(mapShowXByValue)
                            .translationX(mapShowXValue)
                            .translationYBy(mapShowYByValue)
                            .translationY(mapShowYValue)
                            .scaleXBy(0)
                            .scaleX(1)
                            .scaleYBy(0)
                            .scaleY(1)
                            .setDuration(ANIMATION_DURATION)
                            .start();

                }).start();
        // Same pop-out using the contact targets.
        contactActBt.animate()
                .scaleXBy(1)
                .scaleX(0)
                .scaleYBy(1)
                .scaleY(0)
                .setDuration(0)
                .withEndAction(() -> {
                    contactActBt.animate()
                            .translationXBy(contactShowXByValue)
                            .translationX(contactShowXValue)
                            .translationYBy(contactShowYByValue)
                            .translationY(contactShowYValue)
                            .scaleXBy(0)
                            .scaleX(1)
                            .scaleYBy(0)
                            .scaleY(1)
                            .setDuration(ANIMATION_DURATION)
                            .start();
                }).start();
        // Same pop-out using the menu targets.
        menuActBt.animate()
                .scaleXBy(1)
                .scaleX(0)
                .scaleYBy(1)
                .scaleY(0)
                .setDuration(0)
                .withEndAction(() -> {
                    menuActBt.animate()
                            .translationXBy(menuShowXByValue)
                            .translationX(menuShowXValue)
                            .translationYBy(menuShowYByValue)
                            .translationY(menuShowYValue)
                            .scaleXBy(0)
                            .scaleX(1)
                            .scaleYBy(0)
                            .scaleY(1)
                            .setDuration(ANIMATION_DURATION)
                            .start();
                }).start();
        // Switches to the full compass icon for the open state.
        if (isDarkTheme)
            mainBt.setImageResource(R.drawable.compass_dark);
        else
            mainBt.setImageResource(R.drawable.compass);
        // The cast requires the main button to live in a ConstraintLayout; its bottom margin
        // becomes large_vertical_margin while the row is shown, and the hide end action resets it
        // to 0.
        ConstraintLayout.LayoutParams mainBtParam = (ConstraintLayout.LayoutParams) mainBt.getLayoutParams();
        mainBtParam.bottomMargin = (int) context.getResources().getDimension(R.dimen.large_vertical_margin);
        mainBt.setLayoutParams(mainBtParam);
    }

    /**
     * Public so callers can close the menu from outside; it needs showButtons to have run first,
     * because it uses the four shortcut fields without a null check.
     */
    public void hideButtons() {
        // Every shortcut returns to translation 0 and scale 0 over the same duration, so only the
        // news animation carries the teardown end action and the others finish alongside it.
        newsActBt.animate()
                .translationXBy(0)
                .translationX(0)
                .translationYBy(0)
                .translationY(0)
                .scaleXBy(1)
                .scaleX(0)
                .scaleYBy(1)
                .scaleY(0)
                .setDuration(ANIMATION_DURATION)
                .withEndAction(() -> {
                    // Cleared only here, so the menu counts as open until the collapse animation
                    // ends.
                    isMainBtClicked = false;
                    ViewGroup mainBtParent = (ViewGroup)mainBt.getParent();
                    // The main button is detached before the row is removed and reattached last,
                    // which puts it at the end of its parent's child list.
                    mainBtParent.removeView(mainBt);
                    parent.removeView(listButton);
                    // Dropping the reference lets the next showButtons inflate a fresh row.
                    listButton = null;
                    if (isDarkTheme)
                        mainBt.setImageResource(R.drawable.compass_cropped_dark);
                    else
                        mainBt.setImageResource(R.drawable.compass_cropped);
                    // Restores the closed look with the cropped icon set above and a zero bottom
                    // margin, undoing what showButtons set.
                    ConstraintLayout.LayoutParams mainBtParam = (ConstraintLayout.LayoutParams) mainBt.getLayoutParams();
                    mainBtParam.bottomMargin = 0;
                    mainBt.setLayoutParams(mainBtParam);
                    mainBtParent.addView(mainBt);
                }).start();
        // The other three shortcuts collapse in parallel with no end action of their own.
        mapActBt.animate()
                .translationXBy(0)
                .translationX(0)
                .translationYBy(0)
                .translationY(0)
                .scaleXBy(1)
                .scaleX(0)
                .scaleYBy(1)
                .scaleY(0)
                .setDuration(ANIMATION_DURATION)
                .start();
        contactActBt.animate()
                .translationXBy(0)
                .translationX(0)
                .translationYBy(0)
                .translationY(0)
                .scaleXBy(1)
                .scaleX(0)
                .scaleYBy(1)
                .scaleY(0)
                .setDuration(ANIMATION_DURATION)
                .start();
        menuActBt.animate()
                .translationXBy(0)
                .translationX(0)
                .translationYBy(0)
                .translationY(0)
                .scaleXBy(1)
                .scaleX(0)
                .scaleYBy(1)
                .scaleY(0)
                .setDuration(ANIMATION_DURATION)
                .start();
    }

    private void addButtons() {
        // Casts the context to Activity both for the inflater and for the view lookups; any other
        // context type throws ClassCastException.
        LayoutInflater layoutInflater = ((Activity) context).getLayoutInflater();
        // Inflated with attachToRoot false and then added explicitly, so listButton refers to the
        // row root itself rather than to parent.
        listButton = (ViewGroup) layoutInflater.inflate(R.layout.list_button, parent, false);
        parent.addView(listButton);
        // The activity-wide lookup finds the new buttons because the row is already attached to
        // the view tree at this point.
        this.newsActBt = ((Activity) context).findViewById(R.id.newsActBt);
        this.mapActBt = ((Activity) context).findViewById(R.id.mapActBt);
        this.contactActBt = ((Activity) context).findViewById(R.id.contactActBt);
        this.menuActBt = ((Activity) context).findViewById(R.id.menuActBt);
        // Dark styling is applied to every newly inflated row, since each show inflates fresh
        // views.
        if (isDarkTheme)
            setDarkTheme();
        setOnClickListenerToListBt(listButton);
    }

    private void setDarkTheme() {
        // Each button gets the dark NavigationButton style through Paris, then its dark icon.
        Paris.style(newsActBt).apply(R.style.NavigationButton_Dark);
        newsActBt.setImageResource(R.drawable.ic_news_dark);

        Paris.style(mapActBt).apply(R.style.NavigationButton_Dark);
        mapActBt.setImageResource(R.drawable.ic_map_dark);

        Paris.style(contactActBt).apply(R.style.NavigationButton_Dark);
        contactActBt.setImageResource(R.drawable.ic_contact_dark);

        Paris.style(menuActBt).apply(R.style.NavigationButton_Dark);
        menuActBt.setImageResource(R.drawable.ic_menu_dark);
    }

    private void setOnClickListenerToListBt(ViewGroup listButton) {
        // Only direct children of the row get a listener; each gets its own instance from
        // onClickListener.
        for (int i = 0; i < listButton.getChildCount(); i++)
            listButton.getChildAt(i).setOnClickListener(onClickListener());
    }

    private View.OnClickListener onClickListener() {
        return view -> {
            Intent intent = null;
            // The clicked view's id selects the target activity; an id outside the four cases
            // leaves intent null and the click does nothing.
            switch (view.getId()) {
                case R.id.newsActBt: {
                    intent = new Intent(context, NewsActivity.class);
                    break;
                }
                case R.id.mapActBt: {
                    intent = new Intent(context, MapActivity.class);
                    break;
                }
                case R.id.contactActBt: {
                    intent = new Intent(context, ContactUsActivity.class);
                    break;
                }
                case R.id.menuActBt: {
                    intent = new Intent(context, MenuActivity.class);
                    break;
                }
            }
            // hideButtons only starts the collapse animation; the activity is launched right
            // after, without waiting for it to finish.
            if (intent != null) {
                hideButtons();
                context.startActivity(intent);
            }
        };
    }
}
