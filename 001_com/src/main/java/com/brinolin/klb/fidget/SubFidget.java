/*
 * Activity that shows a second-level grid for Fidget positions 2 to 5. onCreate loads four label
 * arrays and publishes the instance statically. loadGrid rebuilds the grid for category
 * Updater.getIndex() minus 2, giving each label a drawable by its position. ItemClickListener
 * calls loadGrid on the existing instance before switching tabs, so the grid follows the latest
 * index and title. Grid taps go to SubFidgetItemClickListener, and the back view goes to
 * FidgetClickListener.
 */
package com.brinolin.klb.fidget;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.widget.GridView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.brinolin.klb.R;

import java.util.ArrayList;
import java.util.HashMap;

public class SubFidget extends Activity
{
  /**
   * Assigned in onCreate, so getInstance returns null until the first onCreate has run.
   */
  private static SubFidget instance;
  int     category;
  private GridView      gridView;
  String[][]            items;
  private TextView      titleView;

  public static SubFidget getInstance()
  {
    return instance;
  }

  public final void loadGrid()
  {
    // Fidget position 4 gives category 2, which selects items[2], loaded from subfidget3. The
    // index must be between 2 and 5, or items[category] is out of range.
    category = Updater.getIndex() - 2;
    titleView.setText(Updater.getTitle());
    ArrayList array = new ArrayList();
    // Declared outside the loop, so a label with no case in its category reuses the previous
    // drawable, or 0 if it is the first label.
    int     resourceId = 0;

    for (int i = 0; i < items[this.category].length; ++i) {
      HashMap map = new HashMap();

      switch (this.category)
      {
      default:
        break;
      case 0:
        switch (i)
        {
        default:
          break;
        case 0:
          resourceId = R.drawable.wangdianchaxun;
          break;
        case 1:
          resourceId = R.drawable.atm;
          break;
        }
        break;
      case 1:
        switch (i) {
        case 0:
          resourceId = R.drawable.cunkuanlilv;
          break;
        case 1:
          resourceId = R.drawable.daikuanlilv;
          break;
        case 2:
          resourceId = R.drawable.waihuihuilv;

          break;
        }
        break;
      case 2:
        switch (i)
        {
        default:
          break;
        case 0:
          resourceId = R.drawable.cunkuanjisuanqi;
          break;
        case 1:
          resourceId = R.drawable.daikuanjisuanqi;
          break;
        case 2:
          resourceId = R.drawable.waihuijisuanqi;
          break;

        }
        break;
      case 3:
        switch (i)
        {
        default:
          break;
        case 0:
          resourceId = R.drawable.zuixinchanpin;
          break;
        case 1:
          resourceId = R.drawable.yinhanggonggao;
          break;
        case 2:
          resourceId = R.drawable.yinhangxinwen;

          break;
        }
        break;
      }

      // These keys must match the "from" array given to the adapter below.
      map.put("ItemImage", Integer.valueOf(resourceId));
      map.put("ItemText", this.items[this.category][i]);
      array.add(map);
    }

    SimpleAdapter adapter = new SimpleAdapter(this, array, R.layout.griditem, new String[] { "ItemImage", "ItemText" }, new int[] { R.id.ItemImage, R.id.ItemText });
    gridView.setAdapter(adapter);
  }

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.subgrid);
    instance = this;
    titleView = (TextView)findViewById(R.id.title);
    gridView = (GridView)findViewById(R.id.gridView);
    Resources resources = getResources();
    // items must be filled before loadGrid runs, because loadGrid indexes into it.
    items = new String[4][];
    items[0] = resources.getStringArray(R.array.subfidget1);
    items[1] = resources.getStringArray(R.array.subfidget2);
    items[2] = resources.getStringArray(R.array.subfidget3);
    items[3] = resources.getStringArray(R.array.subfidget4);
    // Runs after titleView and gridView are found, because loadGrid writes to both.
    loadGrid();
    gridView.setOnItemClickListener(new SubFidgetItemClickListener(this));
    findViewById(R.id.back).setOnClickListener(new FidgetClickListener(this));
  }
}
