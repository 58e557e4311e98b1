/*
 * Shows the international rotation screen: a themed toolbar, a large map image and lists of skills
 * and programs, plus a button that starts GameActivity. In dark mode onCreate swaps in the dark
 * map with a background colour, then setDarkTheme recolours the headings, panels and texts and
 * replaces the icons with dark drawables. Glide loads the map after these choices, so it always
 * uses whichever drawable id was picked.
 */
package com.example.navigator_nlmk;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.example.navigator_nlmk.game.GameActivity;
import com.example.navigator_nlmk.utils.LayoutGeneratorHelper;
import com.example.navigator_nlmk.utils.ThemeManager;

public class InternationalRotationActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ThemeManager themeManager = new ThemeManager(getApplicationContext());
        setTheme(themeManager.getTheme());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_international_rotation);

        LayoutGeneratorHelper.generateToolbar(this, themeManager, true);
        // The root background uses colorUnder in both themes.
        findViewById(R.id.root).setBackgroundColor(themeManager.getColorUnder());

        ImageView interRotationImageView = findViewById(R.id.internationalRotationMap);
        // The light map is the default; the dark branch replaces the id before Glide reads it.
        int id = R.drawable.international_rotation_map;
        if (themeManager.isDarkThemeSelected()) {
            id = R.drawable.international_rotation_map_dark;
            interRotationImageView.setBackgroundColor(getResources().getColor(R.color.map_back_color));
            setDarkTheme();
        }
        // PREFER_ARGB_8888 asks for full colour depth, and SIZE_ORIGINAL keeps the image at its
        // own pixel size instead of fitting it to the view.
        Glide.with(interRotationImageView).load(id).apply(new RequestOptions().format(DecodeFormat.PREFER_ARGB_8888).override(Target.SIZE_ORIGINAL)).into(interRotationImageView);
    }

    private void setDarkTheme() {
        int titleColor_dark = getResources().getColor(R.color.titleColor_dark);
        int colorMain_dark = getResources().getColor(R.color.colorMain_dark);
        int colorDescription_dark = getResources().getColor(R.color.colorDescription_dark);

        TextView career = findViewById(R.id.career);
        career.setBackgroundColor(colorMain_dark);
        career.setTextColor(titleColor_dark);

        findViewById(R.id.skillsLayout).setBackgroundColor(colorMain_dark);
        TextView skills = findViewById(R.id.skills);
        skills.setTextColor(titleColor_dark);
        skills.setBackgroundColor(colorMain_dark);

        findViewById(R.id.programsLayout).setBackgroundColor(colorMain_dark);
        TextView programs = findViewById(R.id.programs);
        programs.setTextColor(titleColor_dark);
        programs.setBackgroundColor(colorMain_dark);

        // skillImages, skillIcons and skillTexts are parallel arrays: index i pairs a dark
        // drawable with an icon view and a text view. The first six entries are skills and the
        // last three are programs.
        int[] skillImages = {
                R.drawable.skills1_dark, R.drawable.skills2_dark, R.drawable.skills3_dark, R.drawable.skills4_dark, R.drawable.skills5_dark, R.drawable.skills6_dark,
                R.drawable.programs1_dark, R.drawable.programs2_dark, R.drawable.programs3_dark};

        int[] skillIcons = {
                R.id.skills1Icon, R.id.skills2Icon, R.id.skills3Icon, R.id.skills4Icon, R.id.skills5Icon, R.id.skills6Icon,
                R.id.programs1Icon, R.id.programs2Icon, R.id.programs3Icon};

        int[] skillTexts = {
                R.id.skills1Text, R.id.skills2Text, R.id.skills3Text, R.id.skills4Text, R.id.skills5Text, R.id.skills6Text,
                R.id.programs1Text, R.id.programs2Text, R.id.programs3Text};

        // The loop length comes from skillIcons, so all three arrays must keep the same length; a
        // shorter skillImages or skillTexts would throw ArrayIndexOutOfBoundsException.
        for (int i = 0, l = skillIcons.length; i < l; i++) {
            ((ImageView) findViewById(skillIcons[i])).setImageResource(skillImages[i]);
            ((TextView) findViewById(skillTexts[i])).setTextColor(colorDescription_dark);
        }

        TextView gameInfo = findViewById(R.id.gameInfo);
        gameInfo.setBackgroundColor(colorMain_dark);
        gameInfo.setTextColor(colorDescription_dark);

        Button beginGame = findViewById(R.id.beginGame);
        beginGame.setBackgroundResource(R.drawable.default_button_dark);
        beginGame.setTextColor(getResources().getColor(R.color.default_button_dark_text));
    }

    /**
     * The public View parameter matches the form of a layout onClick handler.
     */
    public void onBeginGameClick(View view) {
        Intent intent = new Intent(this, GameActivity.class);
        startActivity(intent);
    }
}
