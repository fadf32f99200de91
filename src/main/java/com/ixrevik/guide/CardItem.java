package com.ixrevik.guide;

import android.database.Cursor;

public abstract class CardItem {

    CardType type;

    String id;

    public boolean save() {
        return false;
    }

    public boolean delete() {
        return false;
    }

    /**
     * Pins the card. An item with an id needs a row in the card table (save writes it when
     * missing), and is pinned as "<type name>-<id>".
     */
    public boolean pin() {
        String typeName = type.name;
        if (id != null) {
            // the card must have a row in the card table; save() writes one when it has none
            Cursor cursor = DatabaseProvider.getInstance().getDatabase().rawQuery(
                    "SELECT content FROM card WHERE cardtype=? AND id=? LIMIT 1",
                    new String[] { typeName, id }
            );
            int count = cursor.getCount();
            cursor.close();
            if ( count<1 && !save()) {
                return false;
            }

            typeName = typeName + "-" + id;
        }

        return CardTypes.addHomePin(typeName, true);
    }

    /**
     * Removes the same pin name that pin adds.
     */
    public boolean unpin() {
        String typeName = type.name;
        return CardTypes.removeHomePin(id != null ? typeName+"-"+id : typeName );
    }

    public String getTypeName() {
        return type.getLabel();
    }

}
