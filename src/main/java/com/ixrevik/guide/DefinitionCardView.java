/*
 * Card view for a definition entry: it inflates its layout into itself when constructed and, once
 * attached to a window, fills the name, description and image views from the inherited card
 * object.
 */
package com.ixrevik.guide;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class DefinitionCardView extends BaseCard
{
	private TextViewEx nameView;
	private TextViewEx descriptionView;
	private ImageView imageView;
	
	
	public DefinitionCardView(Context context)
	{
		super(context);
		init(context, null);
	}
	
	
	private void init(Context context, AttributeSet attrs)
	{
		this.cardType = CardTypes.DEFINITION;
		
		inflate(getContext(), R.layout.card_definition, this);
		
		nameView = (TextViewEx) findViewById(R.id.name);
		descriptionView = (TextViewEx) findViewById(R.id.description);
		imageView = (ImageView) findViewById(R.id.image);
	}
	
	
	@Override
	protected void onAttachedToWindow()
	{
		super.onAttachedToWindow();
		
		// Binding waits for attachment because card is read only here; a card that is not a
		// Resource throws ClassCastException.
		Resource resource = (Resource) card;
		
		bindText(nameView, resource.name);
		bindDescription(descriptionView, resource.description, resource.shortDescription);
		bindImages(imageView, resource.images);
	}
}
