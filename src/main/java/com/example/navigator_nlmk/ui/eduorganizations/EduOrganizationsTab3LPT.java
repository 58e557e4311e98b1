/*
 * Two themed tabs describe education organisations, and a paged success-story screen shows one
 * story per page. Each eduorganizations fragment inflates its own layout and recolours its views
 * from a ThemeManager in onViewCreated. In this tab, tapping the logo or the title opens the
 * organisation's site in a browser, and the memo button opens a PDF through
 * EduOrganizationsActivity. The second description is assembled from four string resources, each
 * shown in its own colour.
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

import androidx.fragment.app.Fragment;

import com.example.navigator_nlmk.EduOrganizationsActivity;
import com.example.navigator_nlmk.R;
import com.example.navigator_nlmk.utils.ThemeManager;

public class EduOrganizationsTab3LPT extends Fragment
{
	@Override
	public void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
	}

	@Override
	public View onCreateView( LayoutInflater inflater, ViewGroup container,
	                          Bundle savedInstanceState )
	{
		return inflater.inflate( R.layout.fragment_edu_organizations_tab3_lpt, container, false );
	}

	@Override
	public void onViewCreated( View view, Bundle savedInstanceState )
	{
		// The logo and the title share one click action, so both open the same page.
		view.findViewById( R.id.logo ).setOnClickListener( v -> openSite() );
		view.findViewById( R.id.title ).setOnClickListener( v -> openSite() );

		// A ThemeManager is built from the view's context, and all colours below come from its
		// title and description getters.
		ThemeManager themeManager = new ThemeManager( view.getContext() );

		view.findViewById( R.id.divider ).setBackgroundColor( themeManager.getTitleColor() );

		( (TextView) view.findViewById( R.id.title ) ).setTextColor( themeManager.getTitleColor() );

		( (TextView) view.findViewById( R.id.description1 ) ).setTextColor( themeManager.getTitleColor() );

		TextView description2 = view.findViewById( R.id.description2 );
		// The four parts must be added in order: setText puts part 1 in as spannable text, and
		// each append adds the next part at the end. Parts 1 and 3 take the title colour and parts
		// 2 and 4 the description colour, so reordering these calls changes both the sentence and
		// its colouring.
		description2.setText( EduOrganizationsActivity.generateSpannable( getString( R.string.edu_organizations_lpt_description2_1 ), themeManager.getTitleColor() ), TextView.BufferType.SPANNABLE );
		description2.append( EduOrganizationsActivity.generateSpannable( getString( R.string.edu_organizations_lpt_description2_2 ), themeManager.getDescriptionColor() ) );
		description2.append( EduOrganizationsActivity.generateSpannable( getString( R.string.edu_organizations_lpt_description2_3 ), themeManager.getTitleColor() ) );
		description2.append( EduOrganizationsActivity.generateSpannable( getString( R.string.edu_organizations_lpt_description2_4 ), themeManager.getDescriptionColor() ) );

		( (TextView) view.findViewById( R.id.advantages ) ).setTextColor( themeManager.getTitleColor() );
		( (TextView) view.findViewById( R.id.advantages1 ) ).setTextColor( themeManager.getDescriptionColor() );
		( (TextView) view.findViewById( R.id.advantages2 ) ).setTextColor( themeManager.getDescriptionColor() );

		// The button is styled by ThemeManager before its listener is set, and getContext() is
		// read when the button is clicked, not when the view is created.
		Button showMemo = view.findViewById( R.id.showMemo );
		themeManager.themeButton( showMemo );
		showMemo.setOnClickListener( v -> EduOrganizationsActivity.openPDFMemo( getContext() ) );

		( (TextView) view.findViewById( R.id.description3 ) ).setTextColor( themeManager.getDescriptionColor() );
	}

	/**
	 * Builds an ACTION_VIEW intent for a fixed address and starts it from this fragment. The
	 * system chooses the app that handles the link.
	 */
	private void openSite()
	{
		String url = "http://lpt48.ru/";
		Intent browseIntent = new Intent( Intent.ACTION_VIEW, Uri.parse( url ) );
		startActivity( browseIntent );
	}
}
