/*
 * Saves page text as files under the app's files/pages folder, loads it back, and deletes
 * directory trees. Before any access, both page methods resolve the path to canonical form and
 * refuse it unless it lies inside the pages folder, so ".." segments cannot reach outside. The
 * preferences handle opened in the constructor is not used by the static methods.
 */
package com.brinolin.klb.btw.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class PageStorage {
	SharedPreferences preferences;

	public PageStorage(Context ctx) {
		this(ctx, "mbsUrl");
	}

	private PageStorage(Context ctx, String name) {
		preferences = ctx.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	private static String readStream(InputStream in) throws IOException {
		// Reads one byte at a time until the end of the stream, then decodes the bytes with the
		// platform default charset.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		while (true) {
			int ch = in.read();
			if (ch == -1)
				break;
			out.write(ch);
		}
		return out.toString();
	}

	private static boolean isInsideFolder(File folder, File file) {
		try {
			// The trailing separator stops a sibling such as "pagesX", or the folder itself, from
			// counting as inside.
			String base = folder.getCanonicalPath() + File.separator;
			return file.getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			Log.e("KLB_CLIENT", e.toString());
			return false;
		}
	}

	/**
	 * Deletes the files, recurses into subfolders, then removes the now-empty folder. A path that
	 * is not an existing directory is ignored.
	 */
	public static void deleteRecursively(String path) {
		File dir = new File(path);

		if (dir.exists() && dir.isDirectory()) {
			File[] contents = dir.listFiles();

			for (File f : contents) {
				if (f.isFile())
					f.delete();
				else if (f.isDirectory())
					PageStorage.deleteRecursively(f.getAbsolutePath());
			}
			dir.delete();
		}
	}

	public static boolean savePage(String pageuri, String text) {
		boolean saved = false;
		StringBuffer sb = new StringBuffer("/data/data/" + "com.brinolin.klb" + "/files");
		// No slash is inserted here. So "/a.html" becomes "pages/a.html", while "a.html" becomes
		// "pagesa.html", which lies outside pages and is refused.
		if (!pageuri.startsWith("pages")) {
			pageuri = "pages" + pageuri;
		}
		File pagesDir = new File("/data/data/" + "com.brinolin.klb" + "/files/pages");
		File page = new File("/data/data/" + "com.brinolin.klb" + "/files/"
				+ pageuri);
		if (!isInsideFolder(pagesDir, page)) {
			return saved;
		}
		// Every segment except the last forms the parent folder, with "." segments skipped:
		// "pages/./sub/a.html" gives files/pages/sub.
		String[] segments = pageuri.split("/");
		int i = 0;
		while (i < segments.length - 1) {
			if (!".".equals(segments[i])) {
				sb.append("/").append(segments[i]);
			}
			i++;
		}
		File dir = new File(sb.toString());
		if (!dir.isDirectory()) {
			dir.mkdirs();
		}
		try (FileOutputStream fos = new FileOutputStream(page)) {
			// Writes with the platform default charset. saved becomes true only when the write
			// completes.
			fos.write(text.getBytes());
			saved = true;
		} catch (FileNotFoundException e) {
			Log.e("KLB_CLIENT", e.toString());

		} catch (IOException e) {
			Log.e("KLB_CLIENT", e.toString());
		}
		return saved;
	}

	public static String loadPage(String pageuri) {
		String s = "";
		try {
			File pagesDir = new File("/data/data/" + "com.brinolin.klb"
					+ "/files/pages");
			// pageuri is appended to the pages folder exactly as given, so it should start with
			// "/". A page that is missing, refused or unreadable returns "".
			File page = new File("/data/data/" + "com.brinolin.klb"
					+ "/files/pages" + pageuri);
			if (isInsideFolder(pagesDir, page) && page.exists()) {
				try (FileInputStream fis = new FileInputStream(page)) {
					s = readStream(fis);
				}
			}
		} catch (FileNotFoundException e) {
			Log.e("KLB_CLIENT", e.toString());

		} catch (IOException e) {
			Log.e("KLB_CLIENT", e.toString());
		}
		return s;
	}
}
