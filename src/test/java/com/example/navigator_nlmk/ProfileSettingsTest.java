/*
 * Robolectric tests of the profile form against the stub server run by TestServer. Each test
 * registers and logs in an account, then opens the form the way the settings screen starts it. It
 * types into the fields and submits, then checks two things: what the server stored, read back
 * through LoginActivity.SERVER_WORKER.getUserInfo(), and what the form shows after reloading.
 * TestServer.settle() follows each step that starts app threads, so background requests and their
 * main-looper callbacks have finished before anything is asserted.
 */
package com.example.navigator_nlmk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.example.navigator_nlmk.model.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ProfileSettingsTest {

    /** Settings → profile, as the menu's settings screen starts it. */
    private static ProfileSettingsActivity openProfile() {
        // setup() runs the activity through create, start and resume, so its views exist and can
        // be clicked.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.profileSettings).performClick();
        // Under Robolectric the click launches nothing; the intent is only recorded, and building
        // the profile activity from it passes along whatever extras the settings screen put in.
        Intent intent = shadowOf(settings).getNextStartedActivity();
        ProfileSettingsActivity profile = Robolectric.buildActivity(ProfileSettingsActivity.class, intent).setup().get();
        // The form's values arrive from the server on an app thread, so the fields are empty until
        // this wait ends.
        TestServer.settle();
        return profile;
    }

    private static String text(ProfileSettingsActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void type(ProfileSettingsActivity a, int id, String value) {
        ((EditText) a.findViewById(id)).setText(value);
    }

    @Test
    public void profileFormIsFilledFromTheServerAndSubmitStoresIt() throws Exception {
        // Registering and logging in leaves SERVER_WORKER bound to this account, which getUserInfo
        // reads after submit.
        TestServer.registerAndLogIn("profile@test.ru", "Passw0rd!");
        ProfileSettingsActivity profile = openProfile();
        // A new account holds "none" and zeros: empty fields, no school type, no course.
        for (int id : new int[]{R.id.lastNameValue, R.id.nameValue, R.id.birthValue, R.id.phoneValue, R.id.courseValue})
            assertEquals("", text(profile, id));
        // -1 means no radio button is checked, so a school type of 0 selects none.
        assertEquals(-1, ((RadioGroup) profile.findViewById(R.id.schoolTypeValues)).getCheckedRadioButtonId());

        type(profile, R.id.lastNameValue, "Иванов");
        // The quotes and backslash check that the value survives being sent and read back
        // unchanged, asserted on the reopened form.
        type(profile, R.id.nameValue, "Иван \"Ваня\" \\");
        type(profile, R.id.fatherNameValue, "Иванович");
        profile.findViewById(R.id.birthValue).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so 2 is March; after the positive button the field
        // shows "07.03.2004", day and month zero-padded.
        picker.updateDate(2004, 2, 7);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestServer.settle();
        assertEquals("07.03.2004", text(profile, R.id.birthValue));
        type(profile, R.id.townValue, "Липецк");
        // variantB comes back from the server as school type 2, and variantC as 3 in the next
        // test.
        profile.findViewById(R.id.variantB).performClick();
        type(profile, R.id.schoolValue, "Колледж 1");
        type(profile, R.id.courseValue, "2");
        // The phone mask formats the ten typed digits as they are set, e.g. "9001234567" becomes
        // "+7 (900) 123-45-67".
        type(profile, R.id.phoneValue, "9001234567");
        assertEquals("+7 (900) 123-45-67", text(profile, R.id.phoneValue));
        profile.findViewById(R.id.submit).performClick();
        TestServer.settle();

        UserInfo stored = LoginActivity.SERVER_WORKER.getUserInfo();
        assertEquals("Иванов", stored.getLastName());
        assertEquals("07.03.2004", stored.getBirth());
        assertEquals("+7 (900) 123-45-67", stored.getPhone());
        assertEquals(2, stored.getSchoolType());
        assertEquals(2, stored.getCourse());

        // A second form loads everything from the server again, so these checks see stored values,
        // not widgets left over from the first form.
        ProfileSettingsActivity reopened = openProfile();
        assertEquals("Иван \"Ваня\" \\", text(reopened, R.id.nameValue));
        assertEquals("Иванович", text(reopened, R.id.fatherNameValue));
        assertEquals("07.03.2004", text(reopened, R.id.birthValue));
        assertEquals("Липецк", text(reopened, R.id.townValue));
        assertEquals("Колледж 1", text(reopened, R.id.schoolValue));
        assertEquals("2", text(reopened, R.id.courseValue));
        assertEquals("+7 (900) 123-45-67", text(reopened, R.id.phoneValue));
        assertEquals(R.id.variantB, ((RadioGroup) reopened.findViewById(R.id.schoolTypeValues)).getCheckedRadioButtonId());

        // Neither opening the form nor submitting it waits for a slow server.
        assertTrue(TestServer.heldWhile(reopened.findViewById(R.id.submit)::performClick));
        // heldWhile returns true only if a request was still unanswered when the action returned,
        // i.e. the action did not wait for the reply.
        assertTrue(TestServer.heldWhile(() -> Robolectric.buildActivity(ProfileSettingsActivity.class).setup()));
    }

    @Test
    public void submitSendsEmptyAndPartialFieldsAsNoneAndShowsWhatTheServerStored() throws Exception {
        TestServer.registerAndLogIn("profile-partial@test.ru", "Passw0rd!");
        ProfileSettingsActivity profile = openProfile();
        type(profile, R.id.nameValue, "Пётр");
        // Six digits fill only part of the mask, and the server stores such a phone as "none".
        type(profile, R.id.phoneValue, "900123");
        // variantC is chosen without typing a town or course, so the town comes back "none" and
        // the course 0.
        profile.findViewById(R.id.variantC).performClick();
        profile.findViewById(R.id.submit).performClick();
        TestServer.settle();

        UserInfo stored = LoginActivity.SERVER_WORKER.getUserInfo();
        assertEquals("none", stored.getPhone());
        assertEquals("none", stored.getTown());
        assertEquals(3, stored.getSchoolType());
        assertEquals(0, stored.getCourse());
        // The reload drops the partial phone the server did not store (the mask keeps its "+7 (" head).
        assertFalse(text(profile, R.id.phoneValue).contains("900"));
        // After the reload the typed name and checked school type remain, because the server
        // stored them.
        assertEquals("Пётр", text(profile, R.id.nameValue));
        assertEquals(R.id.variantC, ((RadioGroup) profile.findViewById(R.id.schoolTypeValues)).getCheckedRadioButtonId());
    }
}
