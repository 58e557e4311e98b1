/*
 * Shows a profile form, loads the user's stored values from the server into it and sends edited
 * values back. Loading and sending each run on a new thread through LoginActivity.SERVER_WORKER
 * and touch the views only through runOnUiThread; a failure prints the stack trace and shows the
 * shared error dialog. Empty fields are sent as "none", course as "0" and school type as 0, and
 * these values come back blank, so the send and load conversions must stay in step. The birth date
 * is picked in a DatePickerDialog and kept in the day, month and year fields.
 */
package com.example.navigator_nlmk;

import android.app.DatePickerDialog;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.example.navigator_nlmk.model.UserInfo;
import com.example.navigator_nlmk.utils.LayoutGeneratorHelper;
import com.example.navigator_nlmk.utils.ThemeManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import ru.tinkoff.decoro.MaskImpl;
import ru.tinkoff.decoro.slots.PredefinedSlots;
import ru.tinkoff.decoro.watchers.FormatWatcher;
import ru.tinkoff.decoro.watchers.MaskFormatWatcher;

public class ProfileSettingsActivity extends AppCompatActivity {
    private ThemeManager themeManager;

    private EditText      lastNameValue,
                          nameValue,
                          fatherNameValue;
    private TextView      birthValue;
    private EditText      townValue;
    private RadioGroup    schoolTypeValues;
    /**
     * Ids of the radio buttons in their order inside the group. A button's index plus one is its
     * school type code, and 0 means no button is chosen.
     */
    private List<Integer> schoolTypeRadioButtonIds = new ArrayList<>();
    private EditText      schoolValue,
                          courseValue,
                          phoneValue;
    //  Поля даты
    private int year;
    /**
     * Zero-based, as in Calendar and DatePickerDialog; only updateDisplay adds one.
     */
    private int month;
    private int day;

    private UserInfo userInfo;

    //  Поля данных формы при отправке
    private String phone;
    private String name;
    private String lastName;
    private String fatherName;
    private String birth;
    private String town;
    private String schoolType;
    private String school;
    private String course;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        themeManager = new ThemeManager(getApplicationContext());
        // setTheme comes before super.onCreate and setContentView so that the views are inflated
        // with the chosen theme.
        setTheme(themeManager.getTheme());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_settings);
        LayoutGeneratorHelper.generateToolbar(this, themeManager, true);
        //  Находим поля формы
        lastNameValue = findViewById(R.id.lastNameValue);
        nameValue = findViewById(R.id.nameValue);
        fatherNameValue = findViewById(R.id.fatherNameValue);
        birthValue = findViewById(R.id.birthValue);
        townValue = findViewById(R.id.townValue);
        schoolTypeValues = findViewById(R.id.schoolTypeValues);
        schoolValue = findViewById(R.id.schoolValue);
        courseValue = findViewById(R.id.courseValue);
        phoneValue = findViewById(R.id.phoneValue);
        //  Считываем id radioButtons
        for(int i = 0; i < schoolTypeValues.getChildCount(); i++){
            // Each child of the group is taken as a radio button, and this order fixes the code
            // that each button stands for.
            schoolTypeRadioButtonIds.add(schoolTypeValues.getChildAt(i).getId());
        }
        if(themeManager.isDarkThemeSelected()) {
            findViewById(R.id.root).setBackgroundColor(getResources().getColor(R.color.colorMain_dark));
            setDarkTheme();
        }
        //  Устанавливаем текущую дату
        final Calendar calendar = Calendar.getInstance();
        // The date starts as today, and the server's birth value replaces it once the load has
        // finished.
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);
        updateDisplay();
        //  Цепляем формат поля номер телефона
        FormatWatcher phoneFormatWatcher = new MaskFormatWatcher(
                MaskImpl.createTerminated(PredefinedSlots.RUS_PHONE_NUMBER)
        );
        // The mask formats digits as they are typed; replaceUserAccountInfo treats any text
        // shorter than 18 characters as no phone and sends "none".
        phoneFormatWatcher.installOn(phoneValue);
        //  Обновляем данные
        updateUserAccountInfo();
    }

    /**
     * Called only when dark theme is selected, from onCreate after the views are found; it sets
     * colors and backgrounds that nothing resets later.
     */
    private void setDarkTheme(){
        Resources res = getResources();
        int titleColor_dark = res.getColor(R.color.titleColor_dark);
        int colorMain_dark = res.getColor(R.color.colorMain_dark);
        int colorDescription_dark = res.getColor(R.color.colorDescription_dark);
        //  Устанавливаем цвет текста
        int[] texts = {
                R.id.lastName, R.id.name, R.id.fatherName, R.id.birth, R.id.town, R.id.schoolType, R.id.school, R.id.course, R.id.phone
        };
        for (int text : texts) {
            ((TextView) findViewById(text)).setTextColor(colorDescription_dark);
        }
        // Устанавливаем изображения и цвет текста в полях для ввода
        int[] edits = {
                R.id.lastNameValue, R.id.nameValue, R.id.fatherNameValue, R.id.townValue, R.id.schoolValue, R.id.courseValue, R.id.phoneValue
        };
        for (int edit : edits) {
            EditText editText = findViewById(edit);
            editText.setBackgroundResource(R.drawable.form_edit_text_dark);
            editText.setTextColor(titleColor_dark);
        }
        birthValue.setBackgroundResource(R.drawable.form_edit_text_dark);
        birthValue.setTextColor(titleColor_dark);
        //  Изменяем фон вар-тов расписания
        findViewById(R.id.schoolTypeValues).setBackgroundColor(colorMain_dark);
        int[] variants = {
                R.id.variantA, R.id.variantB, R.id.variantC
        };
        for (int variant : variants) {
            ((RadioButton) findViewById(variant)).setTextColor(colorDescription_dark);
        }
        // Изменяем цвет кнопки и текста кнопки
        Button submit = findViewById(R.id.submit);
        submit.setBackgroundResource(R.drawable.default_button_dark);
        submit.setTextColor(getResources().getColor(R.color.default_button_dark_text));
    }
    //  Появление диалогового окна выбора даты при нажатии на строку даты
    public void onBirthClick(View view) {
        // The picker opens at the stored day, month and year; a chosen date overwrites those
        // fields and refreshes the label.
        final DatePickerDialog.OnDateSetListener datePickerListener = (view1, selectedYear, selectedMonth, selectedDay) -> {
            year = selectedYear;
            month = selectedMonth;
            day = selectedDay;
            updateDisplay();
        };
        DatePickerDialog datePickerDialog = new DatePickerDialog(
                ProfileSettingsActivity.this, datePickerListener, year, month, day);
        datePickerDialog.show();
    }
    //  Обновление даты
    private void updateDisplay() {
        // Day and month are padded to two digits: day 5 with month index 2 gives "05.03." followed
        // by the year.
        birthValue.setText(
                new StringBuilder()
                        .append(day < 10 ? "0" : "").append(day).append(".")
                        .append(month + 1 < 10 ? "0" : "").append(month + 1).append(".")
                        .append(year)
        );
    }
    //  При нажатии кнопки отправки формы
    public void onSubmitClick(View v) {
        // Sending first and then reloading (once the send is done) makes the form show what the
        // server has stored after the change.
        replaceUserAccountInfo();
        // Focus is cleared and the form scrolls to the top at once, without waiting for the send
        // to finish.
        clearFocus();
        ScrollView scrollView = findViewById(R.id.scrollView);
        scrollView.smoothScrollTo(0, 0);
    }
    //  Загружаем данные на сервер
    private void replaceUserAccountInfo(){
        // Every value is read on the UI thread into fields before the thread starts, so the thread
        // sends this snapshot and not later edits.
        phone = phoneValue.getText().toString().length() < 18 ? "none" : phoneValue.getText().toString();
        name = getValue(nameValue.getText().toString());
        lastName = getValue(lastNameValue.getText().toString());
        fatherName = getValue(fatherNameValue.getText().toString());
        birth = getValue(birthValue.getText().toString());
        town = getValue(townValue.getText().toString());
        // getCheckedRadioButtonId returns -1 when nothing is checked, indexOf then also gives -1,
        // and that is sent as "0"; otherwise the code is the index plus one, so the third button
        // gives "3".
        int schoolTypeInt = schoolTypeRadioButtonIds.indexOf(
                schoolTypeValues.getCheckedRadioButtonId()
        );
        schoolType = String.valueOf(schoolTypeInt == -1 ? 0 : schoolTypeInt + 1);
        school = getValue(schoolValue.getText().toString());
        // An empty course is sent as "0", the value the load treats as not set.
        course = courseValue.getText().toString().equals("") ? "0" : courseValue.getText().toString();
        Thread thread = new Thread(() -> {
            try {
                LoginActivity.SERVER_WORKER.replaceJSON(phone, name, lastName, fatherName, birth, town, schoolType, school, course);
                updateUserAccountInfo();
            } catch(Exception e){
                e.printStackTrace();
                runOnUiThread(() -> LoginActivity.createErrorDialog(this));
            }
        });
        thread.start();
    }
    //  Возвращает "none", если пусто
    private String getValue(String value){
        return value.equals("") ? "none" : value;
    }
    //  Закачиваем данные с сервера
    private void updateUserAccountInfo(){
        Thread thread = new Thread(() -> {
            try {
                // userInfo is written on the worker thread and read in the Runnable posted to the
                // UI thread.
                userInfo = LoginActivity.SERVER_WORKER.getUserInfo();
                runOnUiThread(() -> {
                    phoneValue.setText(updateValue(userInfo.getPhone()));
                    nameValue.setText(updateValue(userInfo.getName()));
                    lastNameValue.setText(updateValue(userInfo.getLastName()));
                    fatherNameValue.setText(updateValue(userInfo.getFatherName()));
                    birthValue.setText(updateValue(userInfo.getBirth()));
                    townValue.setText(updateValue(userInfo.getTown()));
                    // A school type or course of 0 leaves that field as it is; a school type of n
                    // checks the button at index n-1.
                    if(userInfo.getSchoolType() != 0) {
                        schoolTypeValues.clearCheck();
                        schoolTypeValues.check(schoolTypeRadioButtonIds.get(userInfo.getSchoolType() - 1));
                    }
                    schoolValue.setText(updateValue(userInfo.getSchool()));
                    if(userInfo.getCourse() != 0) {
                        courseValue.setText(String.valueOf(userInfo.getCourse()));
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                runOnUiThread(() -> LoginActivity.createErrorDialog(this));
            }
        });
        thread.start();
    }
    //  Возвращает пустую строку, если "none"
    private String updateValue(String value){
        // The inverse of getValue: "none" from the server becomes an empty field.
        return value.equals("none") ? "" : value;
    }
    //  Снимаем фокус при нажатии вне полей ввода
    public void onRootClick(View v){
        clearFocus();
    }
    //  Убираем фокус с полей
    private void clearFocus(){
        lastNameValue.clearFocus();
        nameValue.clearFocus();
        fatherNameValue.clearFocus();
        birthValue.clearFocus();
        townValue.clearFocus();
        schoolValue.clearFocus();
        courseValue.clearFocus();
        phoneValue.clearFocus();
    }
}
