package com.example.navigator_nlmk;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.example.navigator_nlmk.model.NewsItem;

public class ChooseCalendarDialogFragment extends DialogFragment {
    private String[] calendarNames;
    private int selectedCalendarId;
    private String selectedCalendarName;

    private ChooseCalendarDialogListener listener;
    private NewsItem currentNewsItem;

    // The fragment manager re-creates the fragment with this constructor after a rotation or a
    // process restore; the names and the item come back from the arguments.
    public ChooseCalendarDialogFragment() {
    }

    public ChooseCalendarDialogFragment(String[] calendarNames, NewsItem currentNewsItem) {
        Bundle arguments = new Bundle();
        arguments.putStringArray("CALENDAR_NAMES", calendarNames);
        arguments.putSerializable("CURRENT_NEWS_ITEM", currentNewsItem);
        setArguments(arguments);
    }

    public interface ChooseCalendarDialogListener {
        void onDialogPositiveClick(DialogFragment dialog, String selectedName, int selectedId, NewsItem currentNewsItem);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        calendarNames = getArguments().getStringArray("CALENDAR_NAMES");
        currentNewsItem = (NewsItem) getArguments().getSerializable("CURRENT_NEWS_ITEM");
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        // Passing -1 as the checked item starts with nothing selected, so pressing OK
        // before any tap sends a null name and id 0.
        builder.setTitle("Выберите календарь").setSingleChoiceItems(calendarNames, -1, (dialog, item) -> {
            selectedCalendarName = calendarNames[item];
            // Ids are 1-based: tapping the first calendar (index 0) yields id 1.
            selectedCalendarId = item + 1;
        }).setPositiveButton("OK", (dialog, id) -> {
            listener.onDialogPositiveClick(ChooseCalendarDialogFragment.this, selectedCalendarName, selectedCalendarId, currentNewsItem);
        }).setNegativeButton("Отмена", (dialog, id) -> dialog.cancel());
        return builder.create();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The hosting activity must implement ChooseCalendarDialogListener, or attaching the
            // dialog throws.
            listener = (ChooseCalendarDialogListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement ChooseCalendarDialogListener");
        }
    }
}
