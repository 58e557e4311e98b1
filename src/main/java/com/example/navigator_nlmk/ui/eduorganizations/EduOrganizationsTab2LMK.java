/*
 * Shows another education organizations tab as a Fragment with no list. onCreateView inflates the
 * layout, and onViewCreated colors the texts through ThemeManager and wires the clicks. The first
 * description joins two string resources through EduOrganizationsActivity.generateSpannable, the
 * first piece in the title color and the second in the description color. Tapping the logo or the
 * title opens a website, and the memo button opens the PDF memo through
 * EduOrganizationsActivity.openPDFMemo.
 */
package com.example.navigator_nlmk.ui.eduorganizations;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.example.navigator_nlmk.EduOrganizationsActivity;
import com.example.navigator_nlmk.R;
import com.example.navigator_nlmk.utils.ThemeManager;

public class EduOrganizationsTab2LMK extends Fragment {

    public EduOrganizationsTab2LMK() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_edu_organizations_tab2_lmk, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        view.findViewById(R.id.logo).setOnClickListener(v -> openSite());
        view.findViewById(R.id.title).setOnClickListener(v -> openSite());
        // All colors below come from this single ThemeManager, built on the view's context.
        ThemeManager themeManager = new ThemeManager(view.getContext());

        view.findViewById(R.id.divider).setBackgroundColor(themeManager.getTitleColor());
        ((TextView) view.findViewById(R.id.title)).setTextColor(themeManager.getTitleColor());

        TextView description1 = view.findViewById(R.id.description1);
        description1.setText(EduOrganizationsActivity.generateSpannable(getString(R.string.edu_organizations_lmk_description1_1), themeManager.getTitleColor()), TextView.BufferType.SPANNABLE);
        // Appended with no space in between, so any spacing must come from the string resources.
        description1.append(EduOrganizationsActivity.generateSpannable(getString(R.string.edu_organizations_lmk_description1_2), themeManager.getDescriptionColor()));

        ((TextView) view.findViewById(R.id.advantages)).setTextColor(themeManager.getTitleColor());

        ((TextView) view.findViewById(R.id.advantages1)).setTextColor(themeManager.getDescriptionColor());
        ((TextView) view.findViewById(R.id.advantages2)).setTextColor(themeManager.getDescriptionColor());

        Button showMemo = view.findViewById(R.id.showMemo);
        themeManager.themeButton(showMemo);

        // getContext() is non-null here, because a click can only arrive while the fragment's view
        // is attached.
        showMemo.setOnClickListener(v -> {
            EduOrganizationsActivity.openPDFMemo(getContext());
        });

        ((TextView) view.findViewById(R.id.description2)).setTextColor(themeManager.getDescriptionColor());
    }

    /**
     * Opens a fixed website through ACTION_VIEW; if no app can handle the link, startActivity
     * throws ActivityNotFoundException.
     */
    private void openSite() {
        String url = "http://lmk-lipetsk.ru/";
        Intent browseIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(browseIntent);
    }
}
