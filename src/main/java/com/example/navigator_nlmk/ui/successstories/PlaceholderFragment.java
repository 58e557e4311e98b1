/*
 * Shows one success story per page. newInstance stores the story in the fragment's arguments.
 * onCreate copies it into a PageViewModel, and onCreateView observes that model to fill the photo,
 * texts and images. The view then inflates one title row for each additional-info entry and one
 * text row for each of its description lines. Dark-theme colours replace the layout's defaults
 * only when ThemeManager reports the dark theme.
 */
package com.example.navigator_nlmk.ui.successstories;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import com.example.navigator_nlmk.R;
import com.example.navigator_nlmk.model.SuccessStory;
import com.example.navigator_nlmk.model.SuccessStoryAddInfo;
import com.example.navigator_nlmk.utils.ThemeManager;

import java.util.List;

public class PlaceholderFragment extends Fragment
{

	/**
	 * Bundle key under which newInstance stores the story and onCreate reads it back.
	 */
	private static final String ARG_SUCCESS_STORY = "success_story";

	private PageViewModel pageViewModel;

	/**
	 * The story travels through the arguments Bundle as a Serializable, so SuccessStory must be
	 * serializable for putSerializable to accept it.
	 */
	public static PlaceholderFragment newInstance( SuccessStory successStory )
	{
		PlaceholderFragment fragment = new PlaceholderFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable( ARG_SUCCESS_STORY, successStory );
		fragment.setArguments( bundle );
		return fragment;
	}

	@Override
	public void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		// ViewModelProviders.of(this) scopes the model to this fragment, so each page gets its own
		// PageViewModel holding only its own story.
		pageViewModel = ViewModelProviders.of( this ).get( PageViewModel.class );
		// Without arguments the model stays empty, the observer below never fires, and the views
		// keep their layout defaults.
		if (getArguments() != null)
		{
			pageViewModel.setSuccessStory( (SuccessStory) getArguments().getSerializable( ARG_SUCCESS_STORY ) );
		}
	}

	@Override
	public View onCreateView(
			LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState )
	{
		View root = inflater.inflate( R.layout.fragment_success_story, container, false );

		ImageView photo = root.findViewById( R.id.photo );
		TextView name = root.findViewById( R.id.name );
		TextView position = root.findViewById( R.id.position );
		TextView department = root.findViewById( R.id.department );
		ImageView workingAreaPicture = root.findViewById( R.id.workingAreaPicture );
		TextView workingArea = root.findViewById( R.id.workingArea );
		ImageView careerLadder = root.findViewById( R.id.careerLadder );
		LinearLayout addInfoContainer = root.findViewById( R.id.add_info_container );

		ThemeManager themeManager = new ThemeManager( root.getContext() );

		// The observer is tied to the view's lifecycle, so it is removed when the view is
		// destroyed. If the model already holds a story, the observer receives it once the view is
		// started.
		pageViewModel.getSuccessStory().observe( getViewLifecycleOwner(), successStory ->
				{
					photo.setImageResource( successStory.getPhotoId() );
					name.setText( successStory.getName() );
					position.setText( successStory.getPosition() );
					department.setText( successStory.getDepartment() );
					workingAreaPicture.setImageResource( successStory.getWorkingAreaPictureId() );
					workingArea.setText( successStory.getWorkingArea() );
					careerLadder.setImageResource( successStory.getCareerLadderPictureId() );

					// Only the dark theme changes colours here. In the light theme the name,
					// department and working area keep the colours from the layout.
					if (themeManager.isDarkThemeSelected())
					{
						name.setTextColor( themeManager.getColorMain() );

						department.setBackgroundColor( getResources().getColor( R.color.successStoryDarkGray ) );
						department.setTextColor( getResources().getColor( R.color.successStory_dark ) );

						workingArea.setBackgroundColor( getResources().getColor( R.color.successStory_dark ) );
						workingArea.setTextColor( themeManager.getColorMain() );
					}

					List<SuccessStoryAddInfo> addInfo = successStory.getAddInfo();

					// A null list adds no extra rows, and an empty list does the same because the
					// loop never runs.
					if (addInfo != null)
					{
						for ( SuccessStoryAddInfo currentAddInfo : addInfo )
						{
							// Inflating with attachToRoot false returns the row itself, which is
							// added to the container explicitly after its text is set.
							ViewGroup group = (ViewGroup) LayoutInflater.from( root.getContext() )
							                                            .inflate( R.layout.success_story_add_info_title, addInfoContainer, false );
							// Takes child index 1 of the inflated title row as its TextView. The
							// cast depends on success_story_add_info_title keeping a TextView in
							// that position.
							TextView title = (TextView) group.getChildAt( 1 );
							title.setText( currentAddInfo.getTitle() );
							if (themeManager.isDarkThemeSelected())
							{
								title.setTextColor( getResources().getColor( R.color.successStory_dark ) );
							}
							addInfoContainer.addView( group );

							List<String> descriptionInfo = currentAddInfo.getDescriptionInfo();
							if (descriptionInfo != null)
							{
								for ( String description : descriptionInfo )
								{
									TextView addInfoDescription = (TextView) LayoutInflater.from( root.getContext() )
									                                                       .inflate( R.layout.success_story_add_info_description, addInfoContainer, false );
									// A bullet prefix appears only when there is more than one
									// description line. With two lines "a" and "b" the rows read
									// "• a" and "• b", while a single line "a" stays "a".
									addInfoDescription.setText( descriptionInfo.size() > 1 ? "\u2022 " + description : description );
									if (themeManager.isDarkThemeSelected())
									{
										addInfoDescription.setTextColor( getResources().getColor( R.color.successStory_dark ) );
									}
									addInfoContainer.addView( addInfoDescription );
								}
							}
						}
					}

				}
		);
		return root;
	}
}
