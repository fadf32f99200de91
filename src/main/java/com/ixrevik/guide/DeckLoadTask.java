/*
 * Reads the card rows that have no folder from the database, ordered by type then id, and builds a
 * CardItem model for each row whose type name is known. It posts the finished list as a sticky
 * CardListEvent with replace set.
 */
package com.ixrevik.guide;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import org.json.JSONObject;

import de.greenrobot.event.EventBus;

class DeckLoadTask extends CancellableTask
{
	
	final DeckLauncher launcher;
	
	DeckLoadTask(DeckLauncher launcher)
	{
		this.launcher = launcher;
	}
	
	@Override
	public void run()
	{
		ArrayList<CardItem> cards = new ArrayList<CardItem>();
		
		SQLiteDatabase db = DatabaseProvider.getInstance().getReadableDatabase();
		
		Cursor cursor = db.rawQuery("SELECT cardtype, content FROM card WHERE folder IS NULL ORDER BY cardtype, id", null);
		
		cursor.moveToFirst();
		
		while(!cursor.isAfterLast())
		{
			try{
				CardType type = CardTypes.findByName(cursor.getString(0));
				if(type != null)
				{
					JSONObject json = new JSONObject(cursor.getString(1));
					CardItem card = CardTypes.createCardModel(type.id);
					
					if(card != null){
						((Card)card).loadFromJson(json);
					}
					else {
						// Skips rows whose type yields no model. The cursor must advance before
						// continue, or the loop would read the same row forever; rows that throw
						// are skipped by the catch and advanced below.
						cursor.moveToNext();
						continue;
					}
					
					cards.add(card);
					
					// Cancellation is checked only after a card is added, so a cancelled run
					// closes the cursor and posts nothing.
					if(cancelled) {
						cursor.close();
						return;
					}
				}
				
			}catch(Exception e) { /* don't parse invalid cards */ }
			
			
			cursor.moveToNext();
		}
		
		cursor.close();
		
		CardListEvent event = new CardListEvent();
		
		// Static field: this sets flags for every CardListEvent.
		CardListEvent.flags = 26;
		event.replace = true;
		event.cards = cards;
		
		EventBus.getDefault().postSticky(event);
			
	}
	
}
