/*
 * Shows one tab of an education organizations screen as a Fragment. onCreateView inflates the
 * layout, and onViewCreated colors the texts through ThemeManager, builds multi-colored
 * descriptions, fills a short expandable list and wires the clicks. Each description is assembled
 * from string resources, with every piece wrapped by EduOrganizationsActivity.generateSpannable in
 * the title or description color and appended in order. initializeData must run before
 * initializeAdapter, because the adapter takes the list that initializeData builds.
 */
package com.example.navigator_nlmk.ui.eduorganizations;

import android.content.Context;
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.navigator_nlmk.EduOrganizationsActivity;
import com.example.navigator_nlmk.R;
import com.example.navigator_nlmk.model.EduOrganizationsTab1LGTUItem;
import com.example.navigator_nlmk.utils.ThemeManager;

import java.util.ArrayList;
import java.util.List;

public class EduOrganizationsTab1LGTU extends Fragment {

    private RecyclerView recyclerView;
    private EduOrganizationsTab1LGTURVAdapter adapter;
    /**
     * Built anew by initializeData on each onViewCreated; the adapter keeps this same list
     * instance.
     */
    private List<EduOrganizationsTab1LGTUItem> items;

    public EduOrganizationsTab1LGTU() {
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
        return inflater.inflate(R.layout.fragment_edu_organizations_tab1_lgtu, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // The logo and the title open the same site.
        view.findViewById(R.id.logo).setOnClickListener(v -> openSite());
        view.findViewById(R.id.title).setOnClickListener(v -> openSite());
        // Built from the view's context here, whereas the list adapter builds its own ThemeManager
        // from the application context on each bind.
        ThemeManager themeManager = new ThemeManager(view.getContext());

        view.findViewById(R.id.divider).setBackgroundColor(themeManager.getTitleColor());
        ((TextView) view.findViewById(R.id.title)).setTextColor(themeManager.getTitleColor());

        TextView description1 = view.findViewById(R.id.description1);
        // The first piece takes the title color, followed by a space and then a second piece in
        // the description color.
        description1.setText(EduOrganizationsActivity.generateSpannable(getString(R.string.edu_organizations_lgtu_description1_1), themeManager.getTitleColor()), TextView.BufferType.SPANNABLE);
        // Only this description inserts a space between its pieces; the others join their pieces
        // directly, so any spacing must come from the string resources.
        description1.append(" ");
        description1.append(EduOrganizationsActivity.generateSpannable(getString(R.string.edu_organizations_lgtu_description1_2), themeManager.getDescriptionColor()));

        TextView description2 = view.findViewById(R.id.description2);
        description2.setText(EduOrganizationsActivity.generateSpannable(getString(R.string.edu_organizations_lgtu_description2_1), themeManager.getTitleColor()), TextView.BufferType.SPANNABLE);
        description2.append(EduOrganizationsActivity.generateSpannable(getString(R.string.edu_organizations_lgtu_description2_2), themeManager.getDescriptionColor()));
        description2.append(EduOrganizationsActivity.generateSpannable(getString(R.string.edu_organizations_lgtu_description2_3), themeManager.getTitleColor()));
        description2.append(EduOrganizationsActivity.generateSpannable(getString(R.string.edu_organizations_lgtu_description2_4), themeManager.getDescriptionColor()));

        TextView description3 = view.findViewById(R.id.description3);
        // This description starts in the description color and puts the title color in the middle
        // piece.
        description3.setText(EduOrganizationsActivity.generateSpannable(getString(R.string.edu_organizations_lgtu_description3_1), themeManager.getDescriptionColor()), TextView.BufferType.SPANNABLE);
        description3.append(EduOrganizationsActivity.generateSpannable(getString(R.string.edu_organizations_lgtu_description3_2), themeManager.getTitleColor()));
        description3.append(EduOrganizationsActivity.generateSpannable(getString(R.string.edu_organizations_lgtu_description3_3), themeManager.getDescriptionColor()));

        TextView description4 = view.findViewById(R.id.description4);
        description4.setText(EduOrganizationsActivity.generateSpannable(getString(R.string.edu_organizations_lgtu_description4_1), themeManager.getTitleColor()), TextView.BufferType.SPANNABLE);
        description4.append(EduOrganizationsActivity.generateSpannable(getString(R.string.edu_organizations_lgtu_description4_2), themeManager.getDescriptionColor()));
        description4.append(EduOrganizationsActivity.generateSpannable(getString(R.string.edu_organizations_lgtu_description4_3), themeManager.getTitleColor()));

        ((TextView) view.findViewById(R.id.description5)).setTextColor(themeManager.getTitleColor());

        // Vertical list; setHasFixedSize tells the RecyclerView that changes to its items won't
        // change its own size.
        recyclerView = view.findViewById(R.id.recyclerView);
        LinearLayoutManager llm = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(llm);
        recyclerView.setHasFixedSize(true);
        // The data must exist before the adapter is created, since the adapter keeps the list
        // reference it receives.
        initializeData(getContext());
        initializeAdapter();

        ((TextView) view.findViewById(R.id.advantages)).setTextColor(themeManager.getTitleColor());

        ((TextView) view.findViewById(R.id.advantages1)).setTextColor(themeManager.getDescriptionColor());
        ((TextView) view.findViewById(R.id.advantages2)).setTextColor(themeManager.getDescriptionColor());

        Button showMemo = view.findViewById(R.id.showMemo);
        // The button is styled through ThemeManager before its click action is set.
        themeManager.themeButton(showMemo);

        showMemo.setOnClickListener(v -> {
            EduOrganizationsActivity.openPDFMemo(getContext());
        });

        ((TextView) view.findViewById(R.id.description6)).setTextColor(themeManager.getDescriptionColor());
    }

    /**
     * Opens a fixed website through ACTION_VIEW; if no app can handle the link, startActivity
     * throws ActivityNotFoundException.
     */
    private void openSite() {
        String url = "http://www.stu.lipetsk.ru/";
        Intent browseIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(browseIntent);
    }

    /**
     * Builds three title/description items from string resources, in display order. The context
     * passed in comes from getContext(), which is non-null while the fragment's view is being
     * created.
     */
    private void initializeData(Context context) {
        items = new ArrayList<>();
        items.add(new EduOrganizationsTab1LGTUItem(
                context.getString(R.string.lgtu_list_title1),
                context.getString(R.string.lgtu_list_description1)));
        items.add(new EduOrganizationsTab1LGTUItem(
                context.getString(R.string.lgtu_list_title2),
                context.getString(R.string.lgtu_list_description2)));
        items.add(new EduOrganizationsTab1LGTUItem(
                context.getString(R.string.lgtu_list_title3),
                context.getString(R.string.lgtu_list_description3)));
    }

    /**
     * Creates the adapter over items and attaches it. If it ran before initializeData, the adapter
     * would get null and fail as soon as it is asked for its size.
     */
    private void initializeAdapter() {
        adapter = new EduOrganizationsTab1LGTURVAdapter(items);
        recyclerView.setAdapter(adapter);
    }
}
