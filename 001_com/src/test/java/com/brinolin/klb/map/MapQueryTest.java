/*
 * Tests of the branch and ATM query, driven from Main's grid through SubFidget to AreaList,
 * PointList and DetailList. The helpers build on each other. openQuery reaches the area screen,
 * and search picks an area and name and returns whatever screen follows the answer. openDetail
 * searches with an empty name and opens one row. Each step waits with waitUntil because screens
 * change only after BankServer answers. Expected values come from BankServer.data, which one test
 * extends and then resets, and the map tests shape what the package manager reports before the map
 * button is pressed.
 */
package com.brinolin.klb.map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.brinolin.klb.AppTestBase;
import com.brinolin.klb.Main;
import com.brinolin.klb.R;
import com.brinolin.klb.btw.domain.Request;
import com.brinolin.klb.btw.net.HttpConnector;
import com.brinolin.klb.fidget.SubFidget;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import stub.bank.BankData;
import stub.bank.BankServer;
import stub.bank.MapFlow;

/** Branch and ATM query: grid item 2, its sub-grid, and the stand-in's branch/ATM flow. */
public class MapQueryTest extends AppTestBase {

	@Test
	public void branchQueryListsTheServersAreas() {
		Main main = startApp();
		AreaList areas = openQuery(main, 0);
		assertEquals(main.getString(R.string.point), title(areas));
		Spinner spinner = (Spinner) areas.findViewById(R.id.spinner);
		List<String> expected = new ArrayList<String>();
		// Expected names follow the order in which BankServer.data lists its areas; the spinner
		// must show them in that same order.
		for (MapFlow.Area a : BankServer.data.areas)
			expected.add(a.name);
		List<String> shown = new ArrayList<String>();
		for (int i = 0; i < spinner.getAdapter().getCount(); i++)
			shown.add(spinner.getAdapter().getItem(i).toString());
		assertEquals(expected, shown);
		areas.findViewById(R.id.back).performClick();
		assertTrue(tab(main) instanceof SubFidget);
	}

	@Test
	public void searchListsBranchesOrAtmsOfTheAreaByName() {
		Main main = startApp();
		AreaList areas = openQuery(main, 0);
		// searchEdit is read as a static field of AreaList; its hint shows that the branch query
		// searches by name.
		assertEquals("请输入网点名称关键字", AreaList.searchEdit.getHint().toString()); // names are searched
		PointList points = (PointList) search(main, areas, 0, "中山");
		assertEquals(main.getString(R.string.point), title(points));
		// In area 0 only one branch name holds 中山; each row shows its name and then its address.
		assertEquals(rows(new String[] { "中山路支行", "中山路88号" }), rows(points));
		points.findViewById(R.id.back).performClick();
		// Back from the list returns to the same AreaList instance, not a new one.
		assertTrue(tab(main) == areas);
		areas.findViewById(R.id.back).performClick();

		// the ATM item of the sub-grid: the same area without a name gives all its ATMs
		areas = openQuery(main, 1);
		// The ATM area screen opens with an empty name, and an empty name lists every ATM of the
		// chosen area.
		assertEquals("", AreaList.searchEdit.getText().toString());
		points = (PointList) search(main, areas, 0, "");
		assertEquals(main.getString(R.string.atm), title(points));
		assertEquals(rows(new String[] { "人民广场ATM", "人民广场东侧" }, new String[] { "中山路ATM", "中山路90号" }), rows(points));
		points.findViewById(R.id.back).performClick();

		// When nothing matches, search returns the area screen itself and the alert says no ATM
		// was found.
		assertTrue(search(main, areas, 1, "中山") == areas);
		assertEquals("未查询到符合条件的ATM", shadowOf(shownAlert()).getMessage().toString());
	}

	@Test
	public void aNewAtmWithoutAddressIsListedAndFoundByAGetRequest() {
		MapFlow.Area zone = BankServer.data.areas.get(1);
		// Adds an ATM with an empty address to the second area; the finally block puts back a
		// fresh BankData so later tests see the usual data.
		zone.points.add(new MapFlow.Point("A0202", "02", "新区 ATM", "", "", "24小时", "2013-05-20", "119.42", "26.04"));
		try {
			Main main = startApp();
			PointList points = (PointList) search(main, openQuery(main, 1), 1, "新区");
			assertEquals(rows(new String[] { "新区 ATM", "" }), rows(points));
			// the same search as a GET: its name, space and all, reaches the server in the query
			Request get = new Request("GET", "https://wap.bank.example/MobileBank/com.brinolin.mbp.fina.trs_fina_bank.flow");
			Map<String, String> params = new LinkedHashMap<String, String>();
			params.put("_eosFlowAction", "finaBANKSAction");
			params.put("areaCode", zone.code);
			params.put("detailType", "02");
			params.put("detailName", "新区 ATM");
			get.setParams(params);
			// The answer must carry the new point's DETAIL_ID, which shows that the name, space
			// included, was matched on the server.
			assertTrue(new HttpConnector(main).requestString(get).contains("<field name=\"DETAIL_ID\">A0202</field>"));
		} finally {
			BankServer.data = new BankData();
		}
	}

	@Test
	public void tappingARowShowsThePointsDetails() {
		Main main = startApp();
		DetailList detail = openDetail(main, 0, 0, 1);
		assertEquals(main.getString(R.string.point), title(detail));
		ListView list = (ListView) detail.findViewById(R.id.list);
		String[] lines = new String[list.getAdapter().getCount()];
		for (int i = 0; i < lines.length; i++)
			lines[i] = list.getAdapter().getItem(i).toString();
		// Each detail line is a label string resource followed by the value: name, address, phone,
		// hours and update date, in that order.
		assertArrayEquals(new String[] { main.getString(R.string.pointname) + "中山路支行",
				main.getString(R.string.pointaddr) + "中山路88号", main.getString(R.string.pointtel) + "0591-87000002",
				main.getString(R.string.pointtime) + "09:00-17:00", main.getString(R.string.pointupdata) + "2013-04-12" },
				lines);
		detail.findViewById(R.id.back).performClick();
		assertTrue(tab(main) instanceof PointList);
	}

	@Test
	public void callButtonDialsThePointsPhone() {
		// Row 2 of the same branch list; the call button fires ACTION_CALL with a tel: URI of that
		// point's phone.
		DetailList detail = openDetail(startApp(), 0, 0, 2);
		detail.findViewById(R.id.makecall).performClick();
		Intent call = lastStarted();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals(Uri.parse("tel:0591-87000003"), call.getData());
	}

	@Test
	public void mapButtonStartsTheInstalledMapPartWithThePoint() {
		// Declaring the maps library and installing map part 1.0.1 lets the button start the map
		// part directly instead of prompting.
		packages().addSystemSharedLibraryName("com.google.android.maps");
		installMapPart("1.0.1");
		DetailList detail = openDetail(startApp(), 1, 1, 0);
		detail.findViewById(R.id.searchmap).performClick();
		Intent map = lastStarted();
		assertEquals("com.brinolin.mapquery", map.getComponent().getPackageName());
		assertEquals("com.brinolin.mapquery.Map", map.getComponent().getClassName());
		// subState is 1 here, where the ATM item was chosen; the coordinates travel as float
		// extras and are compared with no tolerance.
		assertEquals(1, map.getIntExtra("subState", -1));
		assertEquals(119.41f, map.getFloatExtra("x", 0), 0);
		assertEquals(26.03f, map.getFloatExtra("y", 0), 0);
	}

	@Test
	public void mapButtonOffersToInstallAMissingOrOlderMapPart() throws Exception {
		packages().addSystemSharedLibraryName("com.google.android.maps");
		Main main = startApp();
		DetailList detail = openDetail(main, 0, 0, 0);
		// No map part is installed, so the button prompts to set it up.
		detail.findViewById(R.id.searchmap).performClick();
		AlertDialog prompt = shownAlert();
		assertEquals(main.getString(R.string.map_setup_tip), shadowOf(prompt).getMessage().toString());
		prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Intent install = lastStarted();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(install.getData().getPath());
		// Accepting copies the MapQuery.mp3 asset to temp.apk in the cache folder and asks to
		// install that file; the copy must be non-empty and match the asset byte for byte.
		assertEquals(new File(detail.getCacheDir(), "temp.apk").getAbsolutePath(), apk.getAbsolutePath());
		try (InputStream asset = detail.getAssets().open("MapQuery.mp3")) {
			byte[] bytes = asset.readAllBytes();
			assertTrue(bytes.length > 0);
			assertArrayEquals(bytes, Files.readAllBytes(apk.toPath()));
		}

		// With 0.9.5 installed the prompt changes to the update text, so that version counts as
		// too old while 1.0.1 is accepted.
		installMapPart("0.9.5");
		detail.findViewById(R.id.searchmap).performClick();
		assertEquals(main.getString(R.string.map_setup_update), shadowOf(shownAlert()).getMessage().toString());
	}

	@Test
	public void mapButtonWithoutMapsLibrarySaysNoSupport() {
		Main main = startApp();
		DetailList detail = openDetail(main, 0, 0, 0);
		// Without the maps library declared, the button only alerts and starts nothing.
		detail.findViewById(R.id.searchmap).performClick();
		assertEquals(main.getString(R.string.map_no_support), shadowOf(shownAlert()).getMessage().toString());
		assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	/** Grid item 2, then the sub-grid's item (0 branch, 1 ATM): the area screen. */
	private static AreaList openQuery(Main main, int item) {
		// Main's grid item 2 opens the sub-grid, which the next lines check before choosing branch
		// or ATM.
		click((AdapterView<?>) tab(main).findViewById(R.id.gridView), 2);
		Activity sub = tab(main);
		assertTrue(sub instanceof SubFidget);
		click((AdapterView<?>) sub.findViewById(R.id.gridView), item);
		waitUntil(() -> tab(main) instanceof AreaList);
		return (AreaList) tab(main);
	}

	/** Chooses the area and name part and searches; the screen shown after the answer. */
	private static Activity search(Main main, AreaList areas, int area, String name) {
		((Spinner) areas.findViewById(R.id.spinner)).setSelection(area);
		AreaList.searchEdit.setText(name);
		areas.findViewById(R.id.search).performClick();
		// Returns on either outcome: a new screen after matches, or an alert with the area screen
		// still shown.
		waitUntil(() -> tab(main) != areas || shownAlert() != null);
		return tab(main);
	}

	/** The details of row `row` found in area `area` with an empty name (item 0 branch, 1 ATM). */
	private static DetailList openDetail(Main main, int item, int area, int row) {
		PointList points = (PointList) search(main, openQuery(main, item), area, "");
		click((ListView) points.findViewById(R.id.list), row);
		waitUntil(() -> tab(main) instanceof DetailList);
		return (DetailList) tab(main);
	}

	private static void click(AdapterView<?> view, int position) {
		// performItemClick runs the list's item-click listener as a tap would, passing the shown
		// child at that position.
		view.performItemClick(view.getChildAt(position), position, view.getAdapter().getItemId(position));
	}

	private static String title(Activity screen) {
		return ((TextView) screen.findViewById(R.id.title)).getText().toString();
	}

	/** The texts each row of the point list shows. */
	private static List<List<String>> rows(PointList points) {
		ListView list = (ListView) points.findViewById(R.id.list);
		List<List<String>> rows = new ArrayList<List<String>>();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			rows.add(texts(list.getAdapter().getView(i, null, list)));
		return rows;
	}

	private static List<List<String>> rows(String[]... rows) {
		List<List<String>> out = new ArrayList<List<String>>();
		for (String[] r : rows)
			out.add(Arrays.asList(r));
		return out;
	}

	private static Intent lastStarted() {
		// Idles the main looper so pending starts are recorded, then drains the queue and keeps
		// the last intent, so earlier starts don't count.
		shadowOf(Looper.getMainLooper()).idle();
		Intent last = null;
		for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null;)
			last = i;
		assertNotNull(last);
		return last;
	}

	private static ShadowPackageManager packages() {
		return shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
	}

	/** The map part as the host has it installed (a user package). */
	private static void installMapPart(String version) {
		// Only the package name and versionName are set; versionName alone decides, in the tests
		// above, between the direct start and the update prompt.
		PackageInfo info = new PackageInfo();
		info.packageName = "com.brinolin.mapquery";
		info.versionName = version;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = info.packageName;
		packages().installPackage(info);
	}
}
