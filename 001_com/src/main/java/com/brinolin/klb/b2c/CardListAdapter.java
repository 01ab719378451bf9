/*
 * Feeds a list view from a list of maps, one row per entry. Each row shows the map's "display" and
 * "des" strings and a check image that marks the single row whose position equals the selected
 * index. ItemSelectListener sets that index through setSelectedIndex and then calls
 * notifyDataSetChanged, so every row is redrawn with the check on the tapped row.
 */
package com.brinolin.klb.b2c;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinolin.klb.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class CardListAdapter extends BaseAdapter {
    /** Outer instance reference. */
    final B2C_DynamicCode owner;

    private List entries;

    private LayoutInflater inflater;

    ArrayList items = new ArrayList();

    /**
     * -1 matches no position, so every row shows the unselected image until an index is set.
     */
    private int selectedIndex = -1;

    public CardListAdapter(final B2C_DynamicCode dynamicCode, final Context context,
            final List cardEntries) {
        owner = dynamicCode;
        inflater = LayoutInflater.from(context);
        entries = cardEntries;
    }

    public final void setSelectedIndex(final int index) {
        selectedIndex = index;
    }

    /** {@inheritDoc} */
    @Override
    public final int getCount() {
        return entries.size();
    }

    /** {@inheritDoc} */
    @Override
    public final Object getItem(final int position) {
        // Returns the position itself rather than the map, so callers that need the row's data
        // must read the entries list directly.
        return position;
    }

    /** {@inheritDoc} */
    @Override
    public final long getItemId(final int position) {
        return position;
    }

    /** {@inheritDoc} */
    @Override
    public final View getView(final int position, final View convertView,
            final ViewGroup parent) {
        // Each entry must be a Map whose "display" and "des" values are Strings, or the casts
        // fail; a missing key yields null, which is shown as empty text.
        final Map map = (Map) entries.get(position);
        final String display = (String) map.get("display");
        final String des = (String) map.get("des");

        final CardViewHolder holder = new CardViewHolder(owner);
        final View itemView = inflater.inflate(R.layout.b2c_bind_info, null);
        holder.displayText = (TextView) itemView.findViewById(R.id.display);
        holder.description = (TextView) itemView.findViewById(R.id.des);
        holder.endingImage = (ImageView) itemView
                .findViewById(R.id.imageending);

        itemView.setTag(holder);
        // For example, with selectedIndex 2, row 2 gets check2 and rows 0, 1 and 3 get check1.
        if (selectedIndex == position) {
            holder.endingImage.setImageResource(R.drawable.check2);
        } else {
            holder.endingImage.setImageResource(R.drawable.check1);
        }

        holder.displayText.setText(display);
        holder.description.setText(des);

        return itemView;
    }


}
