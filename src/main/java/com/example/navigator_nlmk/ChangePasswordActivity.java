/*
 * Changes the logged-in user's password in two steps on one screen. The first submit checks that
 * both entries match, that they differ from the current password in LoginActivity.SERVER_WORKER,
 * and that LoginActivity.isPasswordStrong accepts them. It then swaps the form for a code-entry
 * view and fetches the expected code on a background thread. A second submit compares the typed
 * code with that code and, on a match, has the server replace the password, then updates local
 * state and closes. Errors from both threads come back to the UI as an error dialog.
 */
package com.example.navigator_nlmk;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.example.navigator_nlmk.model.User;
import com.example.navigator_nlmk.utils.LayoutGeneratorHelper;
import com.example.navigator_nlmk.utils.ThemeManager;

public class ChangePasswordActivity extends AppCompatActivity {
    private ThemeManager themeManager;
    private ConstraintLayout constraintLayout;
    private EditText emailValue, passwordValue, passwordValueRepeat;
    /**
     * The background fetch writes neededCode and the code button's listener reads it. It stays
     * null until the fetch returns, so a code typed before then never matches.
     */
    private String neededCode, newPassword;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        themeManager = new ThemeManager(getApplicationContext());
        setTheme(themeManager.getTheme());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        LayoutGeneratorHelper.generateToolbar(this, themeManager, true);

        constraintLayout = findViewById(R.id.constraintLayout);
        emailValue = findViewById(R.id.emailValue);
        passwordValue = findViewById(R.id.passwordValue);
        passwordValueRepeat = findViewById(R.id.passwordValueRepeat);
        emailValue.setText(LoginActivity.SERVER_WORKER.getLogin());

        if (themeManager.isDarkThemeSelected()) {
            findViewById(R.id.root).setBackgroundColor(getResources().getColor(R.color.colorMain_dark));
            setDarkTheme();
        }
    }

    private void setDarkTheme() {
        int titleColor = getResources().getColor(R.color.titleColor_dark);
        int colorMain = getResources().getColor(R.color.colorMain_dark);
        int descriptionColor = getResources().getColor(R.color.colorDescription_dark);

        int[] texts = {R.id.email, R.id.password, R.id.passwordRepeat};
        for (int i = 0; i < texts.length; i++)
            ((TextView)findViewById(texts[i])).setTextColor(descriptionColor);
        int[] edits = {R.id.emailValue, R.id.passwordValue, R.id.passwordValueRepeat};
        for (int i = 0; i < edits.length; i++) {
            EditText editText = findViewById(edits[i]);
            editText.setBackgroundResource(R.drawable.form_edit_text_dark);
            editText.setTextColor(titleColor);
        }
        Button submit = findViewById(R.id.submit);
        submit.setBackgroundResource(R.drawable.default_button_dark);
        submit.setTextColor(getResources().getColor(R.color.default_button_dark_text));
    }

    public void onSubmitClick(View view) {
        String passwordText = passwordValue.getText().toString();
        String passwordRepeatText = passwordValueRepeat.getText().toString();
        // The match is checked first; the current-password and strength checks follow in that
        // order. A failed check skips the later one, so at most one message is shown.
        if (passwordText.equals(passwordRepeatText)) {
            boolean correct = true;
            if (passwordText.equals(LoginActivity.SERVER_WORKER.getPassword())) {
                correct = false;
                Toast.makeText(this, "Введен текущий пароль!", Toast.LENGTH_SHORT).show();
            }
            if (correct && !LoginActivity.isPasswordStrong(passwordText)) {
                correct = false;
                LoginActivity.createBadPasswordDialog(this);
            }
            if (correct) {
                newPassword = passwordText;
                // Removing all views clears the password form. The code-entry view is added into
                // the same container at the end of this branch.
                constraintLayout.removeAllViews();
                // The code request runs on its own thread because it goes to the server. On
                // failure, the dialog is posted back with runOnUiThread because dialogs must be
                // shown from the UI thread.
                Thread thread = new Thread(() -> {
                    try {
                        neededCode = LoginActivity.SERVER_WORKER.sendAndGetCode();
                    } catch (Exception e) {
                        e.printStackTrace();
                        runOnUiThread(() -> LoginActivity.createErrorDialog(this));
                    }
                });
                thread.start();
                // The view is inflated with attachToRoot false so that it can be themed and wired
                // before addView places it in the layout.
                final View enterCodeLayout = LayoutInflater.from(this).inflate(R.layout.fragment_enter_code, constraintLayout, false);
                if (themeManager.isDarkThemeSelected())
                    setEnterCodeLayoutDarkTheme(enterCodeLayout);
                Button submit = enterCodeLayout.findViewById(R.id.submit);
                submit.setOnClickListener(v -> {
                    String enteredCode = ((EditText)enterCodeLayout.findViewById(R.id.codeValue)).getText().toString();
                    // Only an exact match proceeds. For example, if neededCode is 1234, typing
                    // 1234 starts the replacement, while anything else shows a toast and leaves
                    // the view up for another try.
                    if (enteredCode.equals(neededCode)) {
                        // The password is kept here only once the server has replaced it.
                        Thread t = new Thread(() -> {
                            try {
                                LoginActivity.SERVER_WORKER.replacePassword(newPassword);
                                // On the UI thread, SERVER_WORKER's password is updated first.
                                // Then the logged-in user's row is rewritten with its id and email
                                // unchanged, the new password, and true as the last argument, and
                                // the activity finishes.
                                runOnUiThread(() -> {
                                    LoginActivity.SERVER_WORKER.setPassword(newPassword);
                                    User loggedInUser = LoginActivity.DB_CONNECTOR.selectLoggedIn();
                                    LoginActivity.DB_CONNECTOR.update(new User(loggedInUser.getId(), loggedInUser.getEmail(), newPassword, true));
                                    Toast.makeText(ChangePasswordActivity.this, "Пароль успешно изменен", Toast.LENGTH_SHORT).show();
                                    finish();
                                });
                            } catch (Exception e) {
                                e.printStackTrace();
                                runOnUiThread(() -> LoginActivity.createErrorDialog(this));
                            }
                        });
                        t.start();
                    }
                    else {
                        Toast.makeText(ChangePasswordActivity.this, "Неверный код!", Toast.LENGTH_SHORT).show();
                    }
                });
                constraintLayout.addView(enterCodeLayout);
            }
        } else {
            Toast.makeText(this, "Пароли не совпадают!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Styles the code-entry view the same way as the form: the label gets the description color,
     * the edit gets the dark background and title color, and the button is styled through
     * themeManager.themeButton.
     */
    private void setEnterCodeLayoutDarkTheme(View layout) {
        ((TextView)layout.findViewById(R.id.code)).setTextColor(themeManager.getDescriptionColor());
        EditText codeValue = layout.findViewById(R.id.codeValue);
        codeValue.setBackgroundResource(R.drawable.form_edit_text_dark);
        codeValue.setTextColor(themeManager.getTitleColor());
        themeManager.themeButton(layout.findViewById(R.id.submit));
    }
}
