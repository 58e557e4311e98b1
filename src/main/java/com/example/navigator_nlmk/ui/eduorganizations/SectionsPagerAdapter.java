package com.example.navigator_nlmk.ui.eduorganizations;

import androidx.fragment.app.FragmentManager;

/**
 * The success stories' pager adapter, which needs no context.
 */
public class SectionsPagerAdapter extends com.example.navigator_nlmk.ui.successstories.SectionsPagerAdapter {

    public SectionsPagerAdapter(FragmentManager fm) {
        super(null, fm);
    }
}
