/*
 * Handles clicks on the header title text of an AuthorRecommendBlock2 by opening an introduction
 * screen for the owner's authorId. It reads the owner's fields when the click happens, not when
 * the listener is built.
 */
package com.renvilia.reader.txcf.block;

import android.content.Intent;
import android.view.View;

import com.renvilia.reader.myspace.AuthorIntroduce;
import com.renvilia.reader.myspace.MagzineIntroduce;

/**
 * Opens the author or magazine introduction when the header text is clicked
 *
 */
class AuthorIntroduceClickListener implements View.OnClickListener
{
    /**
     * Constructor
     * @param owner
     */
    AuthorIntroduceClickListener(AuthorRecommendBlock2 owner)
    {
    	
        this.owner = owner;
    }

	@Override
	public void onClick(View v) 
	{
		
		// A null authorId makes the click do nothing.
		if(owner.authorId != null){
	    Intent intent;
	    // specialAreaId holds the bookType given to AuthorRecommendBlock2. A value of "3", in any
	    // case, opens the magazine screen with authorId sent as serialID; any other value, null
	    // included, opens the author screen with authorId sent as authorID.
	    if(!(owner.specialAreaId==null)&&owner.specialAreaId.equalsIgnoreCase("3")){ 
	        intent = new Intent(owner.context, MagzineIntroduce.class);
	        intent.putExtra("serialID",  owner.authorId);
	       
	    }
	    else
	    {
	     intent = new Intent(owner.context, AuthorIntroduce.class);
	     intent.putExtra("authorID", owner.authorId);
	    }
	    
	    owner.context.startActivity(intent);
		}
	}
	
    /**
     * The enclosed AuthorRecommendBlock2
     */
    final AuthorRecommendBlock2 owner;   
    
}
