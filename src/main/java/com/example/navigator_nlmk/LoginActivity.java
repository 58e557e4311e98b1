/*
 * Drives the app's entry screen: it either resumes a cached logged-in account, redirects to the
 * saved-accounts screen, or lets the user log in or register with email and password. Every
 * ServerWorker call runs on a worker thread, and results come back to the UI through runOnUiThread
 * as navigation, shake animations or message dialogs. Successful logins are written to the DBCache
 * with the logged-in flag set, which is what onCreate reads on the next launch to skip the form.
 * Registration fetches a code from the server, swaps the whole layout for a code-entry view, and
 * posts the account only when the typed code matches.
 */
package com.example.navigator_nlmk;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.airbnb.paris.Paris;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.example.navigator_nlmk.model.User;
import com.example.navigator_nlmk.utils.DBCache;
import com.example.navigator_nlmk.utils.ServerWorker;
import com.example.navigator_nlmk.utils.ThemeManager;

public class LoginActivity extends AppCompatActivity {

    /**
     * When true, onCreate sends a user with no logged-in account but at least one cached account
     * to SavedAccountsActivity; being static, its value holds for every instance of this activity
     * in the process.
     */
    public static boolean GO_TO_SAVED_ACCOUNTS = true;

    private EditText emailEditText;
    private EditText passwordEditText;

    private ConstraintLayout constraintLayout;

    /**
     * Server-issued verification code; tryRegister sets it to null before requesting, so a null
     * after the request thread joins means the request threw.
     */
    private String neededCode;

    private ThemeManager themeManager;

    /**
     * Static session object, reassigned on auto-login, on each successful login and when a
     * registration starts.
     */
    public static ServerWorker SERVER_WORKER;

    /**
     * Recreated on every onCreate, replacing the instance from any earlier LoginActivity.
     */
    public static DBCache DB_CONNECTOR;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The theme is chosen before super.onCreate and setContentView so the inflated layout uses
        // the matching style.
        themeManager = new ThemeManager(getApplicationContext());
        if (themeManager.isDarkThemeSelected()) {
            setTheme(R.style.AppTheme_Dark);
        } else {
            setTheme(R.style.AppTheme);
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        constraintLayout = findViewById(R.id.constraintLayout);

        // Some views need dark styling applied one by one after inflation, so this must follow
        // setContentView.
        if (themeManager.isDarkThemeSelected()) {
            setDarkTheme();
        }

        emailEditText = findViewById(R.id.emailEditText);
        passwordEditText = findViewById(R.id.passwordEditText);

        DB_CONNECTOR = new DBCache(this);

        // A non-null result means a cached account is still flagged as logged in; its stored
        // credentials rebuild SERVER_WORKER off the main thread and the form is skipped.
        User loggedInUser = DB_CONNECTOR.selectLoggedIn();
        System.out.println("LOGGED_IN_USER: " + loggedInUser);
        if (loggedInUser != null) {
            Thread thread = new Thread(() -> {
                try {
                    SERVER_WORKER = new ServerWorker(ServerWorker.getUserId(loggedInUser.getEmail()), loggedInUser.getEmail(), loggedInUser.getPassword());
                    runOnUiThread(this::goToNewsActivity);
                } catch (Exception e) {
                    e.printStackTrace();
                    runOnUiThread(() -> createErrorDialog(LoginActivity.this));
                }
            });
            thread.start();
        } else if (GO_TO_SAVED_ACCOUNTS && DB_CONNECTOR.selectAll().size() != 0) {
            Intent intent = new Intent(this, SavedAccountsActivity.class);
            startActivity(intent);
            finish();
        }
    }

    private void setDarkTheme() {
        ImageView navigator = findViewById(R.id.navigator);
        navigator.setImageResource(R.drawable.navigator_dark);
        TextView usernameTextView = findViewById(R.id.usernameTextView);
        Paris.style(usernameTextView).apply(R.style.LoginText_Dark);
        EditText emailEditText = findViewById(R.id.emailEditText);
        Paris.style(emailEditText).apply(R.style.LoginEditText_Dark);
        TextView passwordTextView = findViewById(R.id.passwordTextView);
        Paris.style(passwordTextView).apply(R.style.LoginText_Dark);
        EditText passwordEditText = findViewById(R.id.passwordEditText);
        Paris.style(passwordEditText).apply(R.style.LoginEditText_Dark);
        Button loginButton = findViewById(R.id.loginButton);
        Paris.style(loginButton).apply(R.style.LoginButton_Dark);
        // The cast holds only while the button's parent is a ConstraintLayout; requestLayout makes
        // the new bottom margin take effect.
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) loginButton.getLayoutParams();
        layoutParams.bottomMargin = (int) getResources().getDimension(R.dimen.small_vertical_margin);
        loginButton.requestLayout();
        Button registrationButton = findViewById(R.id.registrationButton);
        Paris.style(registrationButton).apply(R.style.LoginButton_Dark);
    }

    /**
     * Two server checks decide the outcome: an unknown email shakes both fields, a known email
     * with a wrong password shakes only the password field, and a match opens the news screen.
     */
    public void onLoginButtonClick(View view) {
        String email = emailEditText.getText().toString();
        String password = passwordEditText.getText().toString();
        Thread thread = new Thread(() -> {
            try {
                if (ServerWorker.checkIsUserExistByEmail(email)) {
                    if (ServerWorker.checkIsUserExist(email, password)) {
                        SERVER_WORKER = new ServerWorker(ServerWorker.getUserId(email), email, password);
                        // An existing cache row is updated with the new password and the logged-in
                        // flag; otherwise a new row is inserted, so the next launch auto-logs-in.
                        User existUser = DB_CONNECTOR.selectByEmail(email);
                        System.out.println("EXIST_USER " + email + ": " + existUser);
                        if (existUser != null) {
                            DB_CONNECTOR.update(new User(existUser.getId(), existUser.getEmail(), password, true));
                        } else {
                            DB_CONNECTOR.insert(email, password, true);
                        }
                        runOnUiThread(this::goToNewsActivity);
                    } else {
                        runOnUiThread(() -> YoYo.with(Techniques.Shake).duration(500).playOn(passwordEditText));
                    }
                } else {
                    runOnUiThread(() -> {
                        YoYo.with(Techniques.Shake).duration(500).playOn(emailEditText);
                        YoYo.with(Techniques.Shake).duration(500).playOn(passwordEditText);
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
                runOnUiThread(() -> createErrorDialog(LoginActivity.this));
            }
        });
        thread.start();
    }

    /**
     * finish() stops Back from returning to the login form.
     */
    private void goToNewsActivity() {
        Intent intent = new Intent(this, NewsActivity.class);
        startActivity(intent);
        finish();
    }

    public void onRegistrationButtonClick(View view) {
        String email = emailEditText.getText().toString();
        String password = passwordEditText.getText().toString();
        Thread thread = new Thread(() -> {
            try {
                tryRegister(email, password);
            } catch (Exception e) {
                e.printStackTrace();
                runOnUiThread(() -> createErrorDialog(LoginActivity.this));
            }
        });
        thread.start();
    }

    /**
     * Runs on the registration worker thread, so the blocking checks are allowed here; an existing
     * email or a weak password ends with a dialog instead of a code request.
     */
    private void tryRegister(String email, String password) {
        if (!ServerWorker.checkIsUserExistByEmail(email)) {
            if (isPasswordStrong(password)) {
                neededCode = null;
                Thread thread = new Thread(() -> {
                    try {
                        SERVER_WORKER = new ServerWorker(ServerWorker.getUserId(email), email, password);
                        neededCode = SERVER_WORKER.sendAndGetCode();
                    } catch (Exception e) {
                        e.printStackTrace();
                        runOnUiThread(() -> createErrorDialog(LoginActivity.this));
                    }
                });
                thread.start();
                // The calling worker thread waits here until the code request has either stored
                // neededCode or failed.
                try {
                    thread.join();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Null means the request threw and the error dialog is already queued, so the code
                // view is not shown.
                if (neededCode == null) return;
                runOnUiThread(() -> {
                    // Inflating against constraintLayout without attaching gives the view
                    // ConstraintLayout params, which the cast on the next line depends on.
                    final View enterCodeLayout = LayoutInflater.from(LoginActivity.this).inflate(R.layout.fragment_enter_code, constraintLayout, false);
                    ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) enterCodeLayout.getLayoutParams();
                    params.leftMargin = (int) getResources().getDimension(R.dimen.activity_horizontal_margin);
                    params.rightMargin = (int) getResources().getDimension(R.dimen.activity_horizontal_margin);
                    params.topMargin = (int) getResources().getDimension(R.dimen.activity_vertical_margin);
                    enterCodeLayout.setLayoutParams(params);
                    if (themeManager.isDarkThemeSelected()) {
                        setEnterCodeLayoutDarkTheme(enterCodeLayout);
                    }
                    Button submit = enterCodeLayout.findViewById(R.id.submit);
                    submit.setOnClickListener(view1 -> {
                        String code = ((EditText) enterCodeLayout.findViewById(R.id.codeValue)).getText().toString();
                        // A matching code registers the account; recreate() then rebuilds the
                        // activity with the original login form.
                        if (code.equals(neededCode)) {
                            register(email, password);
                            this.recreate();
                        } else {
                            Toast.makeText(this, "Неверный код!", Toast.LENGTH_SHORT).show();
                        }
                    });
                    // The login form is removed entirely and the code-entry view becomes the only
                    // child.
                    constraintLayout.removeAllViews();
                    constraintLayout.addView(enterCodeLayout);
                });
            } else {
                runOnUiThread(() -> createBadPasswordDialog(LoginActivity.this));
            }
        } else {
            runOnUiThread(() -> createUserAlreadyExistDialog(LoginActivity.this));
        }
    }

    private void setEnterCodeLayoutDarkTheme(View enterCodeLayout) {
        TextView text = enterCodeLayout.findViewById(R.id.code);
        text.setTextColor(themeManager.getDescriptionColor());
        EditText codeValue = enterCodeLayout.findViewById(R.id.codeValue);
        codeValue.setBackgroundResource(R.drawable.form_edit_text_dark);
        codeValue.setTextColor(themeManager.getTitleColor());
        Button submit = enterCodeLayout.findViewById(R.id.submit);
        themeManager.themeButton(submit);
    }

    /**
     * Called from the submit click on the UI thread; join() holds that thread until the post
     * finishes, while the success or error dialog is queued and only runs after the click handler
     * returns.
     */
    private void register(String login, String password) {
        Thread thread = new Thread(() -> {
            try {
                ServerWorker.postJSON(login, password);
                runOnUiThread(() -> createUserCreatedDialog(LoginActivity.this));
            } catch (Exception e) {
                e.printStackTrace();
                runOnUiThread(() -> createErrorDialog(LoginActivity.this));
            }
        });
        thread.start();
        try {
            thread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true only with at least 8 chars, one digit and one char from the extra ranges; e.g.
     * "abcdefg1!" has length 9, '1' (49) sets is_digit and '!' (33) sets is_extra, so it passes,
     * while "abcdefgh1" has no extra char and fails.
     */
    public static boolean isPasswordStrong(String pswrd) { //Проверка сложности пароля
        boolean is_extra = false, is_digit = false, is_valid;
        boolean is_long_enough = pswrd.length() >= 8;
        char[] ch = pswrd.toCharArray();

        for (int i = 0; i < ch.length; i++) {
            // Codes 48 to 57 are the ASCII digits '0' to '9'.
            if (ch[i] >= 48 && ch[i] <= 57) {
                is_digit = true;
            } else if (ch[i] >= 33 && ch[i] <= 47 || ch[i] >= 58 && ch[i] <= 64 || ch[i] >= 91 && ch[i] <= 96 || ch[i] >= 123 && ch[i] <= 127) {
                is_extra = true;
            } else if (ch[i] >= 176 && ch[i] <= 223) {
                is_extra = true;
            }
        }
        // Length is checked once before the loop; an empty password fails every condition.
        is_valid = is_extra && is_digit && is_long_enough;
        return is_valid;
    }

    public static void createBadPasswordDialog(Context context) {
        // Public and static, so it can be shown from any Context, not just this activity.
        createMessageDialog(context, "Ошибка", "Слишком простой пароль.\n" +
                "В хорошем пароль должно быть минимум 8 символов, цифры, а также дополнительные символы.");
    }

    private static void createWrongPasswordDialog(Context context) {
        createMessageDialog(context, "Ошибка", "Неверный пароль.");
    }

    private static void createUserAlreadyExistDialog(Context context) {
        createMessageDialog(context, "Ошибка", "Пользователь с таким логином уже создан.");
    }

    private static void createUserCreatedDialog(Context context) {
        createMessageDialog(context, "Пользователь успешно создан", "Теперь Вы можете авторизоваться.");
    }

    private static void createNoUserDialog(Context context) {
        createMessageDialog(context, "Ошибка", "Пользователя с введенными логином и паролем не существует.");
    }

    public static void createErrorDialog(Context context) {
        createMessageDialog(context, "Ошибка", "Проверьте подключение к интернету.");
    }

    /**
     * Shared by all dialog helpers; the single positive button only cancels the dialog and takes
     * no other action.
     */
    public static void createMessageDialog(Context context, String title, String description) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(description);
        builder.setPositiveButton("ОК",
                (dialog, id) -> dialog.cancel());
        AlertDialog alert = builder.create();
        alert.show();
    }
}
