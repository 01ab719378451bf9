package stub.bank;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the bank's branch and ATM query (trs_fina_bank.flow): lists the areas held in
 * {@link BankData#areas}, searches an area's branches (type 01) or ATMs (type 02) by a part of
 * their name, and answers one point's details. A search that finds nothing, or an unknown
 * area or point, is refused with a code other than 000 and its message.
 */
public final class MapFlow {

	/** A branch or an ATM; posX is the longitude, posY the latitude. */
	public static final class Point {
		public final String id;
		/** "01" branch, "02" ATM. */
		public final String type;
		public final String name;
		public final String address;
		public final String phone;
		public final String hours;
		public final String updated;
		public final String posX;
		public final String posY;

		public Point(String id, String type, String name, String address, String phone, String hours, String updated,
				String posX, String posY) {
			this.id = id;
			this.type = type;
			this.name = name;
			this.address = address;
			this.phone = phone;
			this.hours = hours;
			this.updated = updated;
			this.posX = posX;
			this.posY = posY;
		}
	}

	/** An area with its branches and ATMs. */
	public static final class Area {
		public final String code;
		public final String name;
		public final List<Point> points = new ArrayList<Point>();

		public Area(String code, String name) {
			this.code = code;
			this.name = name;
		}
	}

	private MapFlow() {
	}

	/** The areas a new server starts with. */
	static List<Area> sampleAreas() {
		List<Area> areas = new ArrayList<Area>();
		Area city = new Area("0101", "市区");
		city.points.add(new Point("B0101", "01", "营业部", "人民路1号", "0591-87000001", "08:30-17:30", "2013-05-01",
				"119.30", "26.08"));
		city.points.add(new Point("B0102", "01", "中山路支行", "中山路88号", "0591-87000002", "09:00-17:00",
				"2013-04-12", "119.31", "26.09"));
		city.points.add(new Point("B0103", "01", "东城支行", "东大路20号", "0591-87000003", "09:00-16:30", "2013-03-20",
				"119.33", "26.07"));
		city.points.add(new Point("A0101", "02", "人民广场ATM", "人民广场东侧", "0591-87000001", "24小时", "2013-05-02",
				"119.29", "26.08"));
		city.points.add(new Point("A0102", "02", "中山路ATM", "中山路90号", "0591-87000002", "06:00-23:00", "2013-04-15",
				"119.31", "26.10"));
		areas.add(city);
		Area zone = new Area("0102", "开发区");
		zone.points.add(new Point("B0201", "01", "开发区支行", "科技大道6号", "0591-88000001", "08:30-17:00",
				"2013-02-28", "119.40", "26.02"));
		zone.points.add(new Point("A0201", "02", "科技园ATM", "科技园3号楼", "0591-88000001", "24小时", "2013-03-01",
				"119.41", "26.03"));
		areas.add(zone);
		Area county = new Area("0103", "城关镇");
		county.points.add(new Point("B0301", "01", "城关支行", "解放街15号", "0591-89000001", "08:00-17:00",
				"2013-01-18", "119.10", "26.30"));
		county.points.add(new Point("A0301", "02", "城关ATM", "解放街17号", "0591-89000001", "07:00-22:00", "2013-01-19",
				"119.10", "26.31"));
		areas.add(county);
		return areas;
	}

	static void register() {
		BankServer.route("/com.brinolin.mbp.fina.trs_fina_bank.flow", call -> {
			String action = call.param("_eosFlowAction");
			StringBuilder rows = new StringBuilder();
			if ("finaBANKQAction".equals(action)) {
				for (Area a : BankServer.data.areas)
					rows.append(row("AREA_CODE", a.code, "AREA_NAME", a.name));
				return answer("000", "查询成功", rows);
			}
			Area area = area(call.param("areaCode"));
			if (area == null)
				return answer("001", "所选地区不存在", rows);
			String type = call.param("detailType");
			if ("finaBANKSAction".equals(action)) {
				for (Point p : area.points)
					if (p.type.equals(type) && p.name.contains(call.param("detailName")))
						rows.append(row("DETAIL_ID", p.id, "DETAIL_NAME", p.name, "DETAIL_ADDR", p.address));
				if (rows.length() == 0)
					return answer("002", "未查询到符合条件的" + ("02".equals(type) ? "ATM" : "网点"), rows);
				return answer("000", "查询成功", rows);
			}
			if ("finaBANKAction".equals(action)) {
				for (Point p : area.points)
					if (p.type.equals(type) && p.id.equals(call.param("detailId")))
						return answer("000", "查询成功", rows.append(row("DETAIL_NAME", p.name, "DETAIL_ADDR", p.address,
								"DETAIL_IPHONE", p.phone, "START_TIME", p.hours, "UPDATE_TIME", p.updated, "POS_X", p.posX,
								"POS_Y", p.posY)));
				return answer("003", "该网点信息不存在", rows);
			}
			return answer("999", "不支持的操作", rows);
		});
	}

	private static Area area(String code) {
		for (Area a : BankServer.data.areas)
			if (a.code.equals(code))
				return a;
		return null;
	}

	/** One field-list row from name, value pairs. */
	private static String row(String... nameValues) {
		StringBuilder row = new StringBuilder("<field-list>");
		for (int i = 0; i < nameValues.length; i += 2)
			row.append("<field name=\"").append(nameValues[i]).append("\">").append(BankServer.esc(nameValues[i + 1]))
					.append("</field>");
		return row.append("</field-list>").toString();
	}

	private static String answer(String code, String message, CharSequence rows) {
		return "<response><head><field name=\"result_code\">" + code + "</field><field name=\"result_msg\">"
				+ BankServer.esc(message) + "</field></head><body>" + rows + "</body></response>";
	}
}
