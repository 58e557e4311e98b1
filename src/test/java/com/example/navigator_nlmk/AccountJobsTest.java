/*
 * Drives LoginActivity, SavedAccountsActivity, NewsActivity and SettingsActivity under Robolectric
 * against TestServer, checking which activity each action starts, which dialog or toast it shows
 * and what it leaves in LoginActivity.DB_CONNECTOR. Every test starts the stub server and sets
 * GO_TO_SAVED_ACCOUNTS first. The helpers click a view and then call TestServer.settle before
 * anything is asserted, and launch builds a fresh LoginActivity and returns the intent it started,
 * which is null when it stays on the form.
 */
package com.example.navigator_nlmk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.navigator_nlmk.model.User;
import com.example.navigator_nlmk.utils.DBCache;
import com.example.navigator_nlmk.utils.ServerWorker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Start, log in, register, saved accounts and logout, against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    @Before
    public void setUp() {
        TestServer.start();
        // With the flag set, a launch that finds saved accounts but none logged in goes to the
        // saved-accounts screen, as the start test checks.
        LoginActivity.GO_TO_SAVED_ACCOUNTS = true;
    }

    @Test
    public void startShowsTheFormTheFeedOrTheSavedAccounts() throws Exception {
        LoginActivity first = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Nothing is saved yet, so the activity starts nothing and the login button shows.
        assertNull(shadowOf(first).getNextStartedActivity());
        assertTrue(first.findViewById(R.id.loginButton).isShown());

        // The account exists on the server and is saved on the device, but not flagged logged in,
        // so the launch opens the saved-accounts list.
        ServerWorker.postJSON("start@test.ru", "start-pass1");
        db().insert("start@test.ru", "start-pass1", false);
        assertEquals(SavedAccountsActivity.class.getName(), launch().getComponent().getClassName());

        User saved = db().selectByEmail("start@test.ru");
        // Flagging the saved row logged in makes the next launch go straight to the feed, and the
        // server worker then carries the server's user id for that email.
        db().update(new User(saved.getId(), saved.getEmail(), saved.getPassword(), true));
        assertEquals(NewsActivity.class.getName(), launch().getComponent().getClassName());
        assertEquals(ServerWorker.getUserId("start@test.ru"), LoginActivity.SERVER_WORKER.getUserId());
        // no server: the form stays, with the connection dialog
        TestServer.withServerDown(() -> assertNull(launch()));
        assertEquals("Проверьте подключение к интернету.", dialogMessage());
    }

    @Test
    public void loginSavesTheAccountAndOpensTheFeed() throws Exception {
        // saved before with a password changed since: the login keeps the new one
        new DBCache(RuntimeEnvironment.getApplication()).insert("login@test.ru", "old-pass1", false);
        Intent news = TestServer.registerAndLogIn("login@test.ru", "login-pass1");
        assertEquals(NewsActivity.class.getName(), news.getComponent().getClassName());
        User saved = db().selectLoggedIn();
        assertEquals("login@test.ru", saved.getEmail());
        assertEquals("login-pass1", saved.getPassword());
        // One row, not two: the login updated the row saved with the old password instead of
        // inserting a second one.
        assertEquals(1, db().selectAll().size());
        NewsActivity feed = Robolectric.buildActivity(NewsActivity.class, news).setup().get();
        // The feed is built from the intent the login started, and its list must hold at least one
        // item once settled.
        TestServer.settle();
        assertTrue(((RecyclerView) feed.findViewById(R.id.recyclerView)).getAdapter().getItemCount() > 0);
    }

    @Test
    public void loginErrorsShakeTheFieldsOrAskToCheckTheConnection() throws Exception {
        ServerWorker.postJSON("shake@test.ru", "shake-pass1");
        ShadowChoreographer.setPaused(true); // frames follow the clock (play), so a shake is seen mid-way
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText email = login.findViewById(R.id.emailEditText);
        EditText password = login.findViewById(R.id.passwordEditText);

        fill(login, "nobody@test.ru", "shake-pass1");
        click(login, R.id.loginButton);
        // 200 ms into the shake both fields are displaced, since an unknown email shakes both of
        // them.
        play(200);
        assertNotEquals(0f, email.getTranslationX(), 0f);
        assertNotEquals(0f, password.getTranslationX(), 0f);
        // Running a further second lets this shake end; otherwise the email field could still be
        // moving at the next check.
        play(1000);

        fill(login, "shake@test.ru", "wrong-pass1");
        click(login, R.id.loginButton);
        play(200);
        // A known email with a wrong password shakes only the password field.
        assertEquals(0f, email.getTranslationX(), 0f);
        assertNotEquals(0f, password.getTranslationX(), 0f);

        fill(login, "shake@test.ru", "shake-pass1");
        // The click runs while the server is down, so the login starts nothing and flags no saved
        // account.
        TestServer.withServerDown(() -> click(login, R.id.loginButton));
        assertEquals("Проверьте подключение к интернету.", dialogMessage());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertNull(db().selectLoggedIn());
    }

    @Test
    public void registrationMailsACodeThatCreatesTheAccount() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        fill(login, "new@test.ru", "new-pass1");
        // mailedCode captures the code the stub server prints during the registration click; the
        // form then switches to the code field, so the email field is gone.
        String mailed = TestServer.mailedCode("new@test.ru", () -> click(login, R.id.registrationButton));
        assertNotNull(mailed);
        assertNull(login.findViewById(R.id.emailEditText));
        EditText code = login.findViewById(R.id.codeValue);

        // A wrong code shows a toast and creates no account on the server.
        code.setText("0");
        click(login, R.id.submit);
        assertEquals("Неверный код!", ShadowToast.getTextOfLatestToast());
        assertFalse(ServerWorker.checkIsUserExistByEmail("new@test.ru"));

        // The mailed code creates the account with the typed password and ends in the success
        // dialog.
        code.setText(mailed);
        click(login, R.id.submit);
        assertTrue(ServerWorker.checkIsUserExist("new@test.ru", "new-pass1"));
        assertEquals("Пользователь успешно создан", dialogTitle());
    }

    @Test
    public void registrationRefusesAWeakPasswordAndATakenEmail() throws Exception {
        ServerWorker.postJSON("taken@test.ru", "taken-pass1");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // pass1! has six characters, under the eight the strong-password test requires, so
        // registration stops at the weak-password dialog.
        fill(login, "free@test.ru", "pass1!");
        click(login, R.id.registrationButton);
        assertTrue(dialogMessage().startsWith("Слишком простой пароль."));

        // A strong password with an email the server already has gets the taken-email message, and
        // the form keeps its registration button.
        fill(login, "taken@test.ru", "other-pass1");
        click(login, R.id.registrationButton);
        assertEquals("Пользователь с таким логином уже создан.", dialogMessage());
        assertTrue(login.findViewById(R.id.registrationButton).isShown());
    }

    @Test
    public void strongPasswordNeedsEightCharactersADigitAndASymbol() {
        // An underscore and a tilde count as symbols just as an exclamation mark does.
        assertTrue(LoginActivity.isPasswordStrong("abcdef1!"));
        assertTrue(LoginActivity.isPasswordStrong("abcdef1_"));
        assertTrue(LoginActivity.isPasswordStrong("abcdef1~"));
        // Each failing case misses one rule: seven characters, no digit, no symbol, and an
        // uppercase string without a symbol.
        assertFalse(LoginActivity.isPasswordStrong("abcde1!"));
        assertFalse(LoginActivity.isPasswordStrong("abcdefg!"));
        assertFalse(LoginActivity.isPasswordStrong("abcdefg1"));
        assertFalse(LoginActivity.isPasswordStrong("ABCDEFG1"));
    }

    @Test
    public void savedAccountsLogInDeleteAndGoLogin() throws Exception {
        // Only row1 exists on the server; row2 is saved on the device alone.
        ServerWorker.postJSON("row1@test.ru", "row1-pass1");
        // db() reads LoginActivity.DB_CONNECTOR, so a LoginActivity is built before the inserts go
        // through it.
        Robolectric.buildActivity(LoginActivity.class).setup();
        db().insert("row1@test.ru", "row1-pass1", false);
        db().insert("row2@test.ru", "row2-pass1", false);
        SavedAccountsActivity saved = Robolectric.buildActivity(SavedAccountsActivity.class, launch()).setup().get();
        RecyclerView list = saved.findViewById(R.id.recyclerView);
        // Rows come in id order, so the second child is row2.
        assertEquals("row2@test.ru", ((TextView) list.getChildAt(1).findViewById(R.id.email)).getText().toString());
        // Deleting row2 removes it from the database and from the list, leaving one child.
        list.getChildAt(1).findViewById(R.id.delete).performClick();
        TestServer.settle();
        assertNull(db().selectByEmail("row2@test.ru"));
        assertEquals(1, list.getChildCount());

        // Go-login opens the form, which starts nothing on its own and shows the login button.
        click(saved, R.id.goLogin);
        LoginActivity form = Robolectric.buildActivity(LoginActivity.class, shadowOf(saved).getNextStartedActivity()).setup().get();
        assertNull(shadowOf(form).getNextStartedActivity());
        assertTrue(form.findViewById(R.id.loginButton).isShown());

        // The flag is set again after the go-login tap so the next launch lands on the saved
        // accounts once more.
        LoginActivity.GO_TO_SAVED_ACCOUNTS = true;
        saved = Robolectric.buildActivity(SavedAccountsActivity.class, launch()).setup().get();
        list = saved.findViewById(R.id.recyclerView);
        assertEquals(1, list.getChildCount());
        View login = list.getChildAt(0).findViewById(R.id.login);
        assertTrue(TestServer.heldWhile(login::performClick)); // the tap does not wait for a slow server
        // The held request failed, so the connection message shows, nothing starts and no row is
        // flagged logged in.
        assertEquals("Проверьте подключение к интернету.", dialogMessage());
        assertNull(shadowOf(saved).getNextStartedActivity());
        assertNull(db().selectLoggedIn());
        ServerWorker.postJSON("row1@test.ru", "row1-pass1"); // the server starts empty again
        login.performClick();
        TestServer.settle();
        // With the account back on the server, tapping the same row opens the feed and flags that
        // row logged in.
        assertEquals(NewsActivity.class.getName(), shadowOf(saved).getNextStartedActivity().getComponent().getClassName());
        assertEquals("row1@test.ru", db().selectLoggedIn().getEmail());
    }

    @Test
    public void logoutMarksTheAccountLoggedOutAndRestartsAtLogin() throws Exception {
        // Logout keeps the saved row but clears its flag, drops the server worker and restarts the
        // login with the task cleared.
        TestServer.registerAndLogIn("logout@test.ru", "logout-pass1");
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        click(settings, R.id.logout);
        assertFalse(db().selectByEmail("logout@test.ru").isLoggedIn());
        assertNull(LoginActivity.SERVER_WORKER);
        Intent restart = shadowOf(settings).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }

    private static DBCache db() {
        // Read on every call, so it follows whatever connector LoginActivity holds at that moment.
        return LoginActivity.DB_CONNECTOR;
    }

    /** Launches LoginActivity and returns the intent it starts. */
    private static Intent launch() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The next screen can depend on a server answer, as the server-down launch shows, so the
        // started intent is read only after settling.
        TestServer.settle();
        return shadowOf(login).getNextStartedActivity();
    }

    private static void fill(Activity login, String email, String password) {
        ((EditText) login.findViewById(R.id.emailEditText)).setText(email);
        ((EditText) login.findViewById(R.id.passwordEditText)).setText(password);
    }

    private static void click(Activity activity, int id) {
        // Each click is followed by settle, so the asserts see the outcome of any server call the
        // click made.
        activity.findViewById(id).performClick();
        TestServer.settle();
    }

    /** Runs the clock frame by frame, so animations move. */
    private static void play(int millis) {
        // play(200) runs ten 20 ms steps; a length that is not a multiple of 20 rounds up, so
        // play(30) idles 40 ms.
        for (int t = 0; t < millis; t += 20) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    private static String dialogTitle() {
        // Reads R.id.alertTitle from the latest dialog; a dialog without that view makes this
        // throw.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.alertTitle)).getText().toString();
    }

    private static String dialogMessage() {
        // getLatestDialog returns null when no dialog has been shown, and the next line then
        // throws.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }
}
