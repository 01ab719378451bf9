package stub.bank;

/**
 * Stand-in for the bank's version service: announces the client release held in
 * {@link BankData} and serves its package bytes at the announced url (no url while it holds no
 * package).
 */
final class VersionFlow {
	static final String PACKAGE_PATH = "/MobileBank/download/bank_client.apk";

	private VersionFlow() {
	}

	static void register() {
		BankServer.route("/com.brinolin.mbp.logn.trs_logn_version.flow", call -> {
			BankData d = BankServer.data;
			// the app looks the app element up below the root (getElementsByTagName)
			String url = d.appPackage == null ? "" : " url=\"https://wap.bank.example" + PACKAGE_PATH + "\"";
			return "<version><app version=\"" + BankServer.esc(d.appVersion) + "\"" + url + ">"
					+ BankServer.esc(d.releaseNotes) + "</app></version>";
		});
		BankServer.route(PACKAGE_PATH, call -> {
			call.raw("application/vnd.android.package-archive", BankServer.data.appPackage);
			return null;
		});
	}
}
