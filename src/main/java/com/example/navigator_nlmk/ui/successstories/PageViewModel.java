/*
 * Holds the one SuccessStory shown by a page in a MutableLiveData, so the page's view can observe
 * it.
 */
package com.example.navigator_nlmk.ui.successstories;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.example.navigator_nlmk.model.SuccessStory;

public class PageViewModel extends ViewModel
{
	private MutableLiveData<SuccessStory> successStory = new MutableLiveData<>();

	public MutableLiveData<SuccessStory> getSuccessStory()
	{
		return successStory;
	}

	public void setSuccessStory( SuccessStory successStory )
	{
		// LiveData.setValue must run on the main thread and notifies active observers right away.
		this.successStory.setValue( successStory );
	}
}
