/*
 * Checks the change-password screen opened from settings: a matching new password mails a code,
 * and the right code replaces the password on the server, in the server worker and in the saved
 * account. A wrong code, a mismatch, the current password, a weak password or a failed replace
 * leaves the old password everywhere. Each submit or code entry clicks the same submit button and
 * then calls TestServer.settle, and the screen swaps its password fields for a code field once the
 * code is mailed.
 */
package com.example.navigator_nlmk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.example.navigator_nlmk.utils.ServerWorker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


@RunWith(RobolectricTestRunner.class)
public class ChangePasswordTest {

    /** Settings → change password, as the menu's settings screen starts it. */
    private static ChangePasswordActivity openChangePassword() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.changePassword).performClick();
        // The intent settings started is handed to the new activity, so any extras settings put on
        // it reach the screen.
        Intent intent = shadowOf(settings).getNextStartedActivity();
        return Robolectric.buildActivity(ChangePasswordActivity.class, intent).setup().get();
    }

    private static void submit(ChangePasswordActivity a, String password, String repeat) {
        ((EditText) a.findViewById(R.id.passwordValue)).setText(password);
        ((EditText) a.findViewById(R.id.passwordValueRepeat)).setText(repeat);
        // The same submit button serves both forms, so submit and enterCode differ only in the
        // fields they fill.
        a.findViewById(R.id.submit).performClick();
        TestServer.settle();
    }

    private static void enterCode(ChangePasswordActivity a, String code) {
        ((EditText) a.findViewById(R.id.codeValue)).setText(code);
        a.findViewById(R.id.submit).performClick();
        TestServer.settle();
    }

    @Test
    public void rightCodeReplacesThePasswordWrongCodeDoesNot() throws Exception {
        String email = "change@test.ru";
        TestServer.registerAndLogIn(email, "Old_pass1");
        ChangePasswordActivity screen = openChangePassword();
        // After registering and logging in, the screen shows that account's email.
        assertEquals(email, ((TextView) screen.findViewById(R.id.emailValue)).getText().toString());

        // The stub server "mails" the code by printing it.
        String code = TestServer.mailedCode(email, () -> submit(screen, "New_pass2", "New_pass2"));
        assertNotNull(code);
        // Once the code is mailed the password field is gone, replaced by the code form.
        assertNull(screen.findViewById(R.id.passwordValue));

        // A wrong code shows a toast and the server still accepts the old password.
        enterCode(screen, "0");
        assertEquals("Неверный код!", ShadowToast.getTextOfLatestToast());
        assertTrue(ServerWorker.checkIsUserExist(email, "Old_pass1"));

        // The right code updates the server worker, the saved logged-in row and the server, which
        // then rejects the old password; user info can still be fetched and the screen closes.
        enterCode(screen, code);
        assertEquals("New_pass2", LoginActivity.SERVER_WORKER.getPassword());
        assertEquals("New_pass2", LoginActivity.DB_CONNECTOR.selectLoggedIn().getPassword());
        assertTrue(ServerWorker.checkIsUserExist(email, "New_pass2"));
        assertFalse(ServerWorker.checkIsUserExist(email, "Old_pass1"));
        assertNotNull(LoginActivity.SERVER_WORKER.getUserInfo());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void refusedPasswordsAndAFailedReplaceKeepTheOldOne() throws Exception {
        TestServer.registerAndLogIn("change-refused@test.ru", "Old_pass1");
        ChangePasswordActivity screen = openChangePassword();

        // Each refusal below stops before any code is mailed: a mismatch, the current password,
        // then a too simple one with its dialog.
        submit(screen, "New_pass2", "New_pass3");
        assertEquals("Пароли не совпадают!", ShadowToast.getTextOfLatestToast());
        submit(screen, "Old_pass1", "Old_pass1");
        assertEquals("Введен текущий пароль!", ShadowToast.getTextOfLatestToast());
        submit(screen, "simple", "simple");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) dialog.findViewById(android.R.id.message)).getText().toString()
                .startsWith("Слишком простой пароль."));
        // Each refusal keeps the password form; no code form appears.
        assertNotNull(screen.findViewById(R.id.passwordValue));
        assertNull(screen.findViewById(R.id.codeValue));

        // Neither the code request nor the replace waits for a slow server; a failed replace changes nothing.
        ((EditText) screen.findViewById(R.id.passwordValue)).setText("New_pass2");
        ((EditText) screen.findViewById(R.id.passwordValueRepeat)).setText("New_pass2");
        // The password form is filled directly here, so this held request is the code request on
        // the first screen.
        assertTrue(TestServer.heldWhile(screen.findViewById(R.id.submit)::performClick));
        ChangePasswordActivity again = openChangePassword();
        // A fresh screen gets a real code, so the held request below is the replace itself rather
        // than the code request.
        String code = TestServer.mailedCode("change-refused@test.ru", () -> submit(again, "New_pass2", "New_pass2"));
        ((EditText) again.findViewById(R.id.codeValue)).setText(code);
        assertTrue(TestServer.heldWhile(again.findViewById(R.id.submit)::performClick));
        // The failed replace shows the connection message and leaves the old password in the
        // worker and the saved row, and the screen stays open.
        assertEquals("Проверьте подключение к интернету.",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        assertEquals("Old_pass1", LoginActivity.SERVER_WORKER.getPassword());
        assertEquals("Old_pass1", LoginActivity.DB_CONNECTOR.selectLoggedIn().getPassword());
        assertFalse(again.isFinishing());
    }
}
