/*
 * Collects an application form. The section field is prefilled from the launching intent's SECTION
 * extra, both phone fields get a Russian phone-number input mask, and dark mode recolors labels,
 * edits and buttons. On submit, the eight field texts are read into values in a fixed order, and
 * the only check made is that the consent box is ticked. Either outcome is reported through
 * LoginActivity.createMessageDialog. The agreement button opens a PDF stored as a raw resource
 * through FilesHelper.
 */
package com.example.navigator_nlmk;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.example.navigator_nlmk.utils.FilesHelper;
import com.example.navigator_nlmk.utils.LayoutGeneratorHelper;
import com.example.navigator_nlmk.utils.ThemeManager;

import ru.tinkoff.decoro.MaskImpl;
import ru.tinkoff.decoro.slots.PredefinedSlots;
import ru.tinkoff.decoro.watchers.FormatWatcher;
import ru.tinkoff.decoro.watchers.MaskFormatWatcher;

public class ApplicationFormActivity extends AppCompatActivity {
    private ThemeManager themeManager;
    /**
     * Refilled on each submit in this order: section, parent name, email, parent phone, child
     * name, school number, grade, child phone.
     */
    private String[] values;
    private CheckBox agree;
    private EditText sectionValue, parentNameValue, emailValue, parentPhoneValue, childNameValue, schoolNumberValue, gradeValue, childPhoneValue;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        themeManager = new ThemeManager(getApplicationContext());
        setTheme(themeManager.getTheme());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_application_form);
        LayoutGeneratorHelper.generateToolbar(this, themeManager, true);

        sectionValue = findViewById(R.id.sectionValue);
        parentNameValue = findViewById(R.id.parentNameValue);
        emailValue = findViewById(R.id.emailValue);
        parentPhoneValue = findViewById(R.id.parentPhoneValue);
        childNameValue = findViewById(R.id.childNameValue);
        schoolNumberValue = findViewById(R.id.schoolNumberValue);
        gradeValue = findViewById(R.id.gradeValue);
        childPhoneValue = findViewById(R.id.childPhoneValue);
        agree = findViewById(R.id.agree);
        // When the extra is absent, getStringExtra returns null, and the section field starts out
        // empty.
        sectionValue.setText(getIntent().getStringExtra("SECTION"));

        // A separate MaskFormatWatcher is built and installed for each phone field rather than
        // sharing one watcher between the two edits.
        FormatWatcher parentPhoneFormatWatcher = new MaskFormatWatcher(MaskImpl.createTerminated(PredefinedSlots.RUS_PHONE_NUMBER));
        parentPhoneFormatWatcher.installOn(parentPhoneValue);
        FormatWatcher childPhoneFormatWatcher = new MaskFormatWatcher(MaskImpl.createTerminated(PredefinedSlots.RUS_PHONE_NUMBER));
        childPhoneFormatWatcher.installOn(childPhoneValue);

        if (themeManager.isDarkThemeSelected()) setDarkTheme();
    }
    private void setDarkTheme() {
        int[] texts = {R.id.section, R.id.parentName, R.id.email, R.id.parentPhone, R.id.childName, R.id.schoolNumber, R.id.grade, R.id.childPhone, R.id.section};
        for (int i = 0; i < texts.length; i++) {
            ((TextView)findViewById(texts[i])).setTextColor(themeManager.getDescriptionColor());
        }
        agree.setTextColor(themeManager.getDescriptionColor());
        EditText[] edits = {sectionValue, parentNameValue, emailValue, parentPhoneValue, childNameValue, schoolNumberValue, gradeValue, childPhoneValue};
        for (int i = 0; i < edits.length; i++) {
            edits[i].setBackgroundResource(R.drawable.form_edit_text_dark);
            edits[i].setTextColor(themeManager.getTitleColor());
        }
        // The agreement and submit buttons get their dark styling from ThemeManager.themeButton
        // instead of being styled by hand.
        themeManager.themeButton(findViewById(R.id.agreement));
        themeManager.themeButton(findViewById(R.id.submit));
    }

    public void onAgreementClick(View view) {
        // The target file name is the agreement_file_name string with .pdf appended, so a resource
        // value of agreement gives agreement.pdf.
        FilesHelper.openPDF(this, R.raw.agreement, getResources().getString(R.string.agreement_file_name) + ".pdf");
    }

    public void onSubmitClick(View view) {
        values = new String[] {sectionValue.getText().toString(), parentNameValue.getText().toString(), emailValue.getText().toString(), parentPhoneValue.getText().toString(), childNameValue.getText().toString(), schoolNumberValue.getText().toString(), gradeValue.getText().toString(), childPhoneValue.getText().toString()};

        // Validity depends on the consent checkbox alone; this step does not inspect the texts in
        // values.
        boolean valid = checkValidity();
        if (valid) {
            LoginActivity.createMessageDialog(this, "Отправка файла находится в разработке", "");
        } else {
            LoginActivity.createMessageDialog(this, "Нет подтверждения согласия на обработку персональных данных!", "Прочтите согласие и поставьте галочку.");
        }
    }

    /**
     * Returns false exactly when the agree checkbox is unticked, and true otherwise.
     */
    private boolean checkValidity() {
        boolean result = true;
        if (!agree.isChecked())
            result = false;
        return result;
    }

}
