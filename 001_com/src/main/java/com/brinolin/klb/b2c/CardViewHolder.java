package com.brinolin.klb.b2c;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holds the three views of one card row. CardListAdapter stores it as the row's tag.
 */
final class CardViewHolder {
    /** Outer instance reference. */
    final B2C_DynamicCode owner;

    /** Text element for display text. */
    protected TextView displayText;

    /** Text element for description. */
    protected TextView description;

    /** Image element for selection ending. */
    protected ImageView endingImage;

    /**
     * Constructs the holder.
     *
     * @param dynamicCode the owning Activity
     */
    CardViewHolder(final B2C_DynamicCode dynamicCode) {
        owner = dynamicCode;
    }
}
