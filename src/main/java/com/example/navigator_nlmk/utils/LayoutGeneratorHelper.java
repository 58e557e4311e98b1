/*
 * Installs an activity's toolbar as its action bar and colours it from a ThemeManager. With
 * useCustomLayout it fills in the custom title, divider colour and a back arrow that finishes the
 * activity; otherwise it removes the custom layout from the toolbar.
 */
package com.example.navigator_nlmk.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.example.navigator_nlmk.R;

public class LayoutGeneratorHelper {
    public static void generateToolbar(Context context, ThemeManager themeManager, boolean useCustomLayout) {
        // context must be an AppCompatActivity whose layout contains R.id.toolbar, or the cast or
        // lookup fails.
        AppCompatActivity activity = (AppCompatActivity) context;
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        activity.setSupportActionBar(toolbar);
        toolbar.setBackgroundColor(themeManager.getColorMain());
        if (useCustomLayout) {
            TextView activityTitle = toolbar.findViewById(R.id.activity_title);
            activityTitle.setText(activity.getTitle());
            activityTitle.setTextColor(themeManager.getTitleColor());
            toolbar.findViewById(R.id.toolbar_divider).setBackgroundColor(themeManager.getTitleColor());
            final Drawable upArrow = activity.getDrawable(themeManager.getToolbarNavIcon());
            toolbar.setNavigationIcon(upArrow);
            toolbar.setNavigationOnClickListener((l) -> activity.finish());
        } else {
            toolbar.removeView(toolbar.findViewById(R.id.custom_layout));
        }
    }
}
