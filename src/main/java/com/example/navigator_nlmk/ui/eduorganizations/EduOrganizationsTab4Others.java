/*
 * Shows the fourth tab of other education organisations as static text from its layout.
 * onViewCreated only applies theme colours: the divider, title and first description take the
 * title colour. The second description has tappable links, and its links and text share the
 * description colour.
 */
package com.example.navigator_nlmk.ui.eduorganizations;

import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.example.navigator_nlmk.R;
import com.example.navigator_nlmk.utils.ThemeManager;

public class EduOrganizationsTab4Others extends Fragment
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
		return inflater.inflate( R.layout.fragment_edu_organizations_tab4_others, container, false );
	}

	@Override
	public void onViewCreated( View view, Bundle savedInstanceState )
	{
		ThemeManager themeManager = new ThemeManager( view.getContext() );

		view.findViewById( R.id.divider ).setBackgroundColor( themeManager.getTitleColor() );

		( (TextView) view.findViewById( R.id.title ) ).setTextColor( themeManager.getTitleColor() );

		TextView description1 = view.findViewById( R.id.description1 );
		description1.setTextColor( themeManager.getTitleColor() );

		TextView description2 = view.findViewById( R.id.description2 );
		// LinkMovementMethod lets links in the text respond to taps and be followed. Without it
		// they would display but do nothing when touched.
		description2.setMovementMethod( LinkMovementMethod.getInstance() );
		// The link colour equals the body text colour, so links look like the text around them.
		description2.setLinkTextColor( themeManager.getDescriptionColor() );
		description2.setTextColor( themeManager.getDescriptionColor() );
	}
}
