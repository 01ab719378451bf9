/*
 * Routes a tap in the Fidget grid by its position. It first records the position and label in
 * Updater's shared state. It then checks the login, opens the Web or SubFidget tab, or opens the
 * B2C tab with a shop type. When the target tab already exists, its reload method runs before
 * startTabActivity. Positions 0 to 10 have a branch; any other position only records state.
 */
package com.brinolin.klb.fidget;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.brinolin.klb.Main;
import com.brinolin.klb.R;
import com.brinolin.klb.b2c.B2C;
import com.brinolin.klb.util.AppUtils;

final class ItemClickListener
  implements AdapterView.OnItemClickListener
{
  final Fidget fidget;
  private final String[] names;

  ItemClickListener(Fidget fidget, String[] names)
  {
	this.fidget = fidget;
    this.names = names;
  }

  @Override
  public final void onItemClick(AdapterView<?> parent, View view, int position, long id)
  {
    // These are set before the switch because Web.loadPage and SubFidget.loadGrid read the index
    // and title from Updater.
    Updater.setIndex(position);
    Updater.setTitle(names[position]);
    Log.d("arg2", String.valueOf(position));
    switch (position)
    {
	case 0:
	    Main.checkLoginAndShow();
	    break;
	case 1:
	case 6:
	case 7:
	    // The subtitle becomes the back-button text in Web: position 7 uses R.string.back, and
	    // positions 1 and 6 use R.string.fidget.
	    Updater.setSubtitle(fidget.getResources().getString(position == 7 ? R.string.back : R.string.fidget));
	    if (Main.hasActivity("web"))
	      Web.getInstance().loadPage();
	    Main.startTabActivity("web", new Intent().setClass(Main.getMainContext(), Web.class));
	    break;
	case 2:
	case 3:
	case 4:
	case 5:
	    if (Main.hasActivity("subfidget"))
	      SubFidget.getInstance().loadGrid();
	    Main.startTabActivity("subfidget", new Intent().setClass(Main.getMainContext(), SubFidget.class));
	    break;
	case 9:
	case 8:
	    this.fidget.intent = new Intent();
	    String str = null;
	    // Position 8 and position 9 each pick their own shop type string, which is passed to both
	    // AppUtils and the intent's type.
	    if (position == 8)
	    	str = "klsc";
	    else if (position == 9)
	    	str = "yxdk";
	    AppUtils.setShopType(str);
	    this.fidget.intent.setType(str);
	    Main.rootLayout.setVisibility(View.GONE);
	    if (Main.hasActivity("b2c"))
	      B2C.getInstance().loadDefaultUrl();
	    Main.startTabActivity("b2c", this.fidget.intent.setClass(Main.getMainContext(), B2C.class));
	    break;
	// Same flow as positions 8 and 9, with the shop type "cpgm".
	case 10:
	    this.fidget.intent = new Intent();
	    AppUtils.setShopType("cpgm");
	    this.fidget.intent.setType("cpgm");
	    Main.rootLayout.setVisibility(View.GONE);
	    if (Main.hasActivity("b2c"))
	        B2C.getInstance().loadDefaultUrl();
	    Main.startTabActivity("b2c", this.fidget.intent.setClass(Main.getMainContext(), B2C.class));
    }
  }
}
