/*
 * Records the tapped row of the card list as the owner's selectedIndex and copies it into the
 * adapter, so the check mark follows the tap.
 */
package com.brinolin.klb.b2c;

import android.view.View;
import android.widget.AdapterView;

final class ItemSelectListener implements AdapterView.OnItemClickListener {
    /** Outer instance reference. */
    final B2C_DynamicCode owner;

    /**
     * Constructs the listener.
     *
     * @param dynamicCode the owning Activity
     */
    ItemSelectListener(final B2C_DynamicCode dynamicCode) {
        owner = dynamicCode;
    }

    /** {@inheritDoc} */
    @Override
    public final void onItemClick(final AdapterView parent, final View view,
            final int position, final long id) {
        owner.selectedIndex = position;
        owner.payListAdapter.setSelectedIndex(position);
        // This call makes the list redraw its rows through getView, which moves the check image to
        // the tapped row.
        owner.payListAdapter.notifyDataSetChanged();
    }
}
