/*
 * Shows a map image with a set of buttons laid over it, each sized to match the image on the
 * current screen. onCreate applies the stored theme and records the display density and width. It
 * then loads the dark or light map and rescales every overlay button. rescaleViews,
 * rescaledLayoutParams and dpFromGooglePixelDp form one chain, and the last of them reads the
 * density and width fields. Each button's click handler either opens a web page or shows a long
 * Toast. onResume compares the theme with the one used at creation and recreates the activity when
 * it has changed.
 */
package com.example.navigator_nlmk;

import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.example.navigator_nlmk.utils.LayoutGeneratorHelper;
import com.example.navigator_nlmk.utils.ThemeManager;
import com.example.navigator_nlmk.utils.TransitionBtEffects;

public class MapActivity extends AppCompatActivity {
    private ThemeManager themeManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The theme is applied before super.onCreate and setContentView so that the views inflated
        // from activity_map get it. Its id is also kept in selectedThemeId so that onResume can
        // detect a change.
        themeManager = new ThemeManager(getApplicationContext());
        setTheme(themeManager.getTheme());
        selectedThemeId = themeManager.getTheme();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);

        LayoutGeneratorHelper.generateToolbar(this, themeManager, false);

        // The transition effects on actionBt are created in the variant for the current dark or
        // light theme.
        new TransitionBtEffects(this, findViewById(R.id.actionBt), themeManager.isDarkThemeSelected());

        // Density and width must be set before rescaleViews runs below, because
        // dpFromGooglePixelDp reads both fields. Width is the display width in pixels.
        density = getResources().getDisplayMetrics().density;
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        width = size.x;

        //Загрузка изображения в фоновом потоке и его помещение в кэш
        ImageView map = findViewById(R.id.map);
        // The drawable is chosen by the current theme. PREFER_ARGB_8888 asks for full colour, and
        // SIZE_ORIGINAL keeps the source resolution instead of scaling the image down to the view
        // size.
        Glide.with(map)
                .load(themeManager.isDarkThemeSelected() ? R.drawable.map_dark : R.drawable.map)
                .apply(new RequestOptions().format(DecodeFormat.PREFER_ARGB_8888).override(Target.SIZE_ORIGINAL))
                .into(map);

        // Корректировка размеров всех кнопок относительно ширины баннера и плотности пикселей
        rescaleViews(new int[]{R.id.nlmk, R.id.technicalCircles, R.id.materialsScience, R.id.vocationalSchool,
                R.id.additionalEducation, R.id.metallurgicalShift, R.id.youngMetallurgist, R.id.physicsElective,
                R.id.collegeScholarship, R.id.leadingUniversities, R.id.scholarshipNLMK, R.id.youngSpecialist});
    }

    @Override
    protected void onResume() {
        super.onResume();
        // If the theme was changed elsewhere while this activity was paused, the stored id no
        // longer matches. recreate then rebuilds the activity, so onCreate applies the new theme
        // and rescales freshly inflated layout params.
        if (selectedThemeId != themeManager.getTheme()) {
            recreate();
        }
    }

    /**
     * These values describe the reference screen the button sizes were laid out for: 1080 px wide
     * at 2.625 px per dp, which is about 411.4 dp.
     */
    private final int GOOGLE_PIXEL_WIDTH = 1080;
    private final double GOOGLE_PIXEL_DENSITY = 2.625;

    /**
     * All three fields are set once in onCreate and read during rescaling and in onResume.
     */
    private float density;
    private int width;
    private int selectedThemeId;

    /**
     * Масштабирует кнопки в android-разметке для согласования с изображением баннера
     * (размеры рассчитаны для Google Pixel)
     */
    private void rescaleViews(int[] ids) {
        // Each id must name a Button whose parent is a ConstraintLayout, or the cast in
        // rescaledLayoutParams fails. Rescaling must run only once per inflated layout, because a
        // second pass would scale values that are already scaled.
        for (int id : ids) {
            Button button = findViewById(id);
            button.setLayoutParams(rescaledLayoutParams(button));
        }
    }

    /**
     * Масштабирует разметку кнопки
     */
    private ConstraintLayout.LayoutParams rescaledLayoutParams(View v) {
        // The params object is changed in place and then set back on the view. Each pixel value is
        // first turned into dp for this screen by dividing by density, and is then passed to
        // dpFromGooglePixelDp.
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) v.getLayoutParams();

        layoutParams.width = dpFromGooglePixelDp(layoutParams.width / density);
        layoutParams.height = dpFromGooglePixelDp(layoutParams.height / density);

        layoutParams.leftMargin = dpFromGooglePixelDp(layoutParams.leftMargin / density);
        layoutParams.topMargin = dpFromGooglePixelDp(layoutParams.topMargin / density);
        layoutParams.rightMargin = dpFromGooglePixelDp(layoutParams.rightMargin / density);
        layoutParams.bottomMargin = dpFromGooglePixelDp(layoutParams.bottomMargin / density);

        return layoutParams;
    }

    /**
     * Высчитывает размер компонента в пикселях для текущего экрана из dp Google Pixel
     *
     * @param dpFromGooglePixel размеры кнопки, рассчитанные для Google Pixel
     * @return размеры кнопки для текущего экрана
     */
    private int dpFromGooglePixelDp(float dpFromGooglePixel) {
        // widthK is the ratio of this screen's width in dp to the reference width of 1080 / 2.625
        // ≈ 411.4 dp. For example, a 720 px screen at density 2.0 is 360 dp wide, which gives
        // widthK ≈ 0.875.
        float widthK = (float) (width / density / (GOOGLE_PIXEL_WIDTH / GOOGLE_PIXEL_DENSITY));
        // The dp value is converted back to pixels, 0.5 is added, the result is multiplied by
        // widthK, and the cast truncates it. Continuing the example, a 300 px width gives 150 dp,
        // then (2.0 × 150 + 0.5) × 0.875 ≈ 262.9, which is stored as 262.
        return (int) ((density * dpFromGooglePixel + 0.5f) * widthK);
    }

    /* ОБРАБОТКА НАЖАТИЙ */

    public void onNLMKClick(View view) {
        // Each handler below either opens a fixed address with ACTION_VIEW, so the system picks an
        // app to show it, or shows a fixed text in a long Toast. Their public signature taking a
        // View is the form that an android:onClick attribute binds to.
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://lipetsk.nlmk.com/ru/"));
        startActivity(browserIntent);
    }

    public void onTechnicalCirclesClick(View view) {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://cttnov.ru/"));
        startActivity(browserIntent);
    }

    public void onMaterialsScienceClick(View view) {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.kvantorium48.ru/"));
        startActivity(browserIntent);
    }

    public void onVocationalSchoolClick(View view) {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://actionlmk.ru/news/prof-masterstvo/"));
        startActivity(browserIntent);
    }

    public void onAdditionalEducationClick(View view) {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://razvitie-48.ru/"));
        startActivity(browserIntent);
    }

    public void onMetallurgicalShiftClick(View view) {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.cpod.strategy48.ru/?q=node/64"));
        startActivity(browserIntent);
    }

    public void onYoungMetallurgistClick(View view) {
        // This item shows its description in place and does not open a page.
        Toast.makeText(this, "В период обучения учащиеся познакомятся с техническими специальностями и факультетами ЛГТУ, изучат основы металлургического производства и пройдут дополнительную подготовку по сложным разделам физики.", Toast.LENGTH_LONG).show();
    }

    public void onPhysicsElectiveClick(View view) {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://vk.com/fdp_lstu"));
        startActivity(browserIntent);
    }

    public void onCollegeScholarshipClick(View view) {
        Toast.makeText(this, "Стипендия выплачивается студентам, обучающимся по приоритетным для комбината направлениям профессиональной подготовки и назначается в зависимости от рейтинга успеваемости, по результатам промежуточной аттестации студента в предыдущем полугодии", Toast.LENGTH_LONG).show();
    }

    public void onLeadingUniversitiesClick(View view) {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://vuzoteka.ru/%D0%B2%D1%83%D0%B7%D1%8B"));
        startActivity(browserIntent);
    }

    public void onScholarshipNLMKClick(View view) {
        Toast.makeText(this, "Ежегодно 30 лучших студентов Липецкого государственного технического университета в рамках программы «Стипендиат НЛМК» по итогам конкурсного отбора получают дополнительную стипендию от компании. Участником программы могут стать студенты ЛГТУ очной формы обучения, которые последние две сессии сдали на хорошие и отличные оценки и желают после окончания вуза работать на НЛМК. По окончании учебного заведения участники программы имеют преимущество при трудоустройстве на комбинат", Toast.LENGTH_LONG).show();
    }

    public void onYoungSpecialistClick(View view) {
        Toast.makeText(this, "Программа направлена на профессиональное развитие молодых работников с высшим образованием в возрасте до 30 лет и создание условий для самореализации и карьерного роста. Победителям программы присваивается звание \"Лучший молодой специалист\", выплачивается премия и осуществляется ежемесячная доплата к заработной плате", Toast.LENGTH_LONG).show();
    }
}
