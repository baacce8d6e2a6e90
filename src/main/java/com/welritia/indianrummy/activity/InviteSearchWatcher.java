/*
 * Filters the invite screen's friend list as the search text changes. Each change collects the
 * indexes of userNames that contain the trimmed query, ignoring case. It copies the matching
 * entries of the five parallel source arrays into the displayed arrays and redraws them through
 * showFriends. An empty query restores the full lists. The Invite all button is visible only when
 * the displayed list has entries.
 */
package com.welritia.indianrummy.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.welritia.indianrummy.utils.Logger;

import java.util.ArrayList;

class InviteSearchWatcher	implements TextWatcher 
{
	final Invite_playscreen inviteScreen;
	
	InviteSearchWatcher(Invite_playscreen inviteScreen){
		this.inviteScreen = inviteScreen;
	}

	@Override
	public void afterTextChanged( Editable s ){}

	@Override
	public void beforeTextChanged( CharSequence s, int start, int count, int after ) {}

	@Override
	public void onTextChanged( CharSequence s, int start, int before, int count ) 
	{	
		// Reset on every change so indexes from the previous query never carry into this one.
		inviteScreen.selectedPositions = new ArrayList<Integer>();

		// Reads the field itself rather than s and trims it, so a query of only spaces counts as
		// empty.
		String search = inviteScreen.searchEdit.getText().toString().trim();
		int textLength = search.length();

		try {
			if(search.length()>0)
			{
				for( int i = 0; i < inviteScreen.userNames.length; i++ )
				{
					String userName = inviteScreen.userNames[i];
					// Skips names shorter than the query, which could not contain it anyway.
					if(textLength <= inviteScreen.userNames[i].length()) 
					{
						// Example: names {"abc","xbz","ab"} with query "AB" give positions [0, 2].
						if( userName.toLowerCase().contains( search.toLowerCase() ) )
						{
							inviteScreen.selectedPositions.add( i );
						}
					}
				}
			}
			Logger.log("Invite_playscreen","SIZE OF ARRAY:"+inviteScreen.selectedPositions.size());
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		
		if(search.length()>0)
		{
			// All five arrays are sized to the match count and filled at the same index, which
			// keeps them parallel for showFriends.
			inviteScreen.friendNames = new String[inviteScreen.selectedPositions.size()];
			inviteScreen.friendIds = new String[inviteScreen.selectedPositions.size()];
			inviteScreen.statusList = new String[inviteScreen.selectedPositions.size()];
			inviteScreen.isSelected = new boolean[inviteScreen.selectedPositions.size()];
			inviteScreen.friendPictures = new String[inviteScreen.selectedPositions.size()];
			
			for (int index1 = 0; index1 < inviteScreen.selectedPositions.size(); index1++) {

				int arrayPosition = inviteScreen.selectedPositions.get(index1);
	
				inviteScreen.friendNames[index1] = inviteScreen.userNames[arrayPosition];
				inviteScreen.friendIds[index1] = inviteScreen.userIds[arrayPosition];
				inviteScreen.statusList[index1] = inviteScreen.onlineFlags[arrayPosition];
				inviteScreen.isSelected[index1] = inviteScreen.checked[arrayPosition];
				inviteScreen.friendPictures[index1] = inviteScreen.profilePics[arrayPosition];
			}
	
			inviteScreen.showFriends(inviteScreen.friendNames,inviteScreen.friendIds, inviteScreen.statusList,
					inviteScreen.isSelected, inviteScreen.friendPictures);
		}
		else
		{
			// These share the source arrays rather than copying them, so later writes to
			// isSelected also change checked.
			inviteScreen.friendNames = inviteScreen.userNames;
			inviteScreen.friendIds = inviteScreen.userIds;
			inviteScreen.statusList = inviteScreen.onlineFlags;
			inviteScreen.isSelected = inviteScreen.checked;
			inviteScreen.friendPictures = inviteScreen.profilePics;

			inviteScreen.showFriends(inviteScreen.friendNames,inviteScreen.friendIds, inviteScreen.statusList,
					inviteScreen.isSelected, inviteScreen.friendPictures);

		}
		
		if(inviteScreen.friendIds != null && inviteScreen.friendIds.length>0)
		{
			inviteScreen.inviteAllButton.setVisibility(View.VISIBLE);
		}
		else
		{
			inviteScreen.inviteAllButton.setVisibility(View.INVISIBLE);
		}
		
	}

}
