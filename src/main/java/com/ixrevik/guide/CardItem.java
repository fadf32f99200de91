package com.ixrevik.guide;

import android.database.Cursor;

public abstract class CardItem {

    CardType type;

    String id;

    public boolean isPersistent() {
        return false;
    }

    public boolean isDismissible() {
        return false;
    }

    /**
     * Pins the card. An item with an id needs a row in the card table unless it is persistent, and
     * is pinned as "<type name>-<id>".
     */
    public boolean isEnabled() {
        String typeName = type.name;
        if (id != null) {
            // unless persistent, the card must be saved in the card table
            Cursor cursor = DatabaseProvider.getInstance().getDatabase().rawQuery(
                    "SELECT content FROM card WHERE cardtype=? AND id=? LIMIT 1",
                    new String[] { typeName, id }
            );
            int count = cursor.getCount();
            cursor.close();
            if ( count<1 && !isPersistent()) {
                return false;
            }

            typeName = typeName + "-" + id;
        }

        return CardTypes.addHomePin(typeName, true);
    }

    /**
     * Removes the same pin name that isEnabled adds.
     */
    public boolean reset() {
        String typeName = type.name;
        return CardTypes.removeHomePin(id != null ? typeName+"-"+id : typeName );
    }

    public String getTypeName() {
        return type.getLabel();
    }

}
