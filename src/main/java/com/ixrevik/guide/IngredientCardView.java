/*
 * Card view that shows one Ruling: its name, descriptions, purpose, status, note and images. The
 * layout is inflated and its child views are looked up once at construction. The texts are bound
 * each time the view is attached to a window, from the card model the base class holds, and the
 * status text is also colored by the ruling's status code.
 */
package com.ixrevik.guide;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class IngredientCardView extends BaseCard {
    /**
     * These colors are read once, when the class is initialized, so AppContext.resources must
     * already be set by then.
     */
    private static final int greenColor =
            AppContext.resources.getColor(R.color.green_400);
    private static final int redColor =
            AppContext.resources.getColor(R.color.red_400);
    private static final int amberColor =
            AppContext.resources.getColor(R.color.amber);
    private static final int amberColorDark =
            AppContext.resources.getColor(R.color.amber_600);

    private TextViewEx name;
    private TextViewEx description;
    private TextViewEx purpose;
    private TextViewEx status;
    private TextViewEx note;
    private ImageView image;

    /**
     * Only the plain Context constructor exists, so this view is built in code; inflating it from
     * XML would need a constructor taking an AttributeSet.
     */
    @SuppressWarnings("unused")
    public IngredientCardView(Context context) {
        super(context);
        initViews(context, null);
    }

    private void initViews(Context context, AttributeSet attrs) {
        // Marks this card's type before the layout is inflated into this view.
        cardType = CardTypes.INGREDIENT;

        inflate(getContext(), R.layout.card_ingredient, this);

        name = (TextViewEx) findViewById(R.id.name);
        description = (TextViewEx) findViewById(R.id.description);
        purpose = (TextViewEx) findViewById(R.id.purpose);
        status = (TextViewEx) findViewById(R.id.status);
        note = (TextViewEx) findViewById(R.id.note);
        image = (ImageView) findViewById(R.id.image);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // card must hold a Ruling by the time the view is attached, or this cast throws. Because
        // binding happens here, the view shows whatever model was set before attachment.
        Ruling ruling = (Ruling)card;

        bindText(name, ruling.name);
        // Both the full and the short description are passed, and bindDescription decides how they
        // are shown.
        bindDescription(description, ruling.description, ruling.shortDescription);
        bindText(purpose, ruling.purpose);
        bindText(status, ruling.status);
        bindText(note, ruling.note);
        // 0 is green, 1 is red, 2 is amber and 3 dark amber. Any other code keeps whatever color the
        // view already had.
        switch (ruling.statusCode) {
            case 0:
                status.setTextColor(greenColor);
                break;
            case 1:
                status.setTextColor(redColor);
                break;
            case 2:
                status.setTextColor(amberColor);
                break;
            case 3:
                status.setTextColor(amberColorDark);
                break;
        }
        bindImages(image, ruling.images);
    }
}
