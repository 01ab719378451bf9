/*
 * Static holder for the app-update flow and for app-wide state. init reads the "app" and "version"
 * preferences, resets the update fields, clears cached pages when the installed version has
 * changed, and asks RequestHelper to check for an update. parseUpdate stores the version, URL and
 * notes from a reply. checkUpdate compares that version with Logo.versionName and may show a
 * dialog. The index, position, title and subtitle are shared by the Fidget, SubFidget and Web
 * screens.
 */
package com.brinolin.klb.fidget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.brinolin.klb.Logo;
import com.brinolin.klb.R;
import com.brinolin.klb.btw.domain.Request;
import com.brinolin.klb.btw.net.HttpConnector;
import com.brinolin.klb.util.RequestHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public final class Updater
{
  /**
   * checkUpdate reads this store: if its "version" entry equals newVersion, the dialog is
   * suppressed.
   */
  public static SharedPreferences prefs;
  /**
   * The "app" store, which holds the skin and the last installed version name. It is assigned only
   * in init.
   */
  private static SharedPreferences settings;
  private static WifiManager       wifiManager;
  private static int index;
  private static int position = 0;
  private static int mode;
  private static String            title = "";
  private static String            subtitle = "";
  static String                    newVersion = "";
  static String                    updateUrl = "";
  private static String            updateNotes = "";
  /**
   * Set by checkUpdate only when it shows the dialog. UpdateClickListener reads context from here.
   */
  static Context                   context;
  static Dialog                    dialog;
  public static Handler handler = new MessageHandler();
  public static int getSkin()
  {
    if ((settings != null) && (!"".equals(settings)))
      return settings.getInt("skin", 0);
    return 0;
  }

  /**
   * POSTs to url through HttpConnector with its long timeout and writes the response to
   * update/bank_client.apk in the cache directory. Any earlier file is overwritten. The file is
   * then made readable by all so installApk's viewer can open it.
   */
  public static File downloadApk(String url)
    throws IOException
  {
    // the app's own folder, which no other app can write; the installer only reads it
    File updateDir = new File(Logo.getAppContext().getCacheDir() + "/update");
    if (!updateDir.exists())
      updateDir.mkdir();
    // Search permission for all users on the directory is needed so another app can open the file
    // by its path.
    updateDir.setExecutable(true, false);

    File apkFile = new File(updateDir + "/bank_client.apk");
    Request request = new Request();
    request.setUrl(url);
    request.setMethod("POST");
    HttpConnector connector = new HttpConnector(Logo.getAppContext());
    connector.setLongTimeout();
    copyStream(connector.requestStream(request), apkFile);
    apkFile.setReadable(true, false);
    return apkFile;
  }

  public static void setSkin(int skin)
  {
    settings.edit().putInt("skin", skin).commit();
  }

  /**
   * Compares dotted parts from left to right, up to the shorter length. The first greater part in
   * newVersion means newer, and the first smaller part stops the loop. For example, 2.3.1 against
   * 2.4 compares 2 = 2, then 4 > 3, so it is newer. 2.3 against 2.3.5 is equal over two parts, so
   * it is not newer. A non-numeric part also means not newer.
   */
  public static void checkUpdate(Context context)
  {
    String[] currentParts = Logo.versionName.split("\\.");
    String[] newParts = newVersion.split("\\.");
    boolean isNewer = false;

    int k = Math.min(currentParts.length, newParts.length);
    try
    {
      for (int j = 0; j < k; ++j)
      {
        // An empty newVersion splits into one empty part, so the loop ends at once and the result
        // is not newer.
        if (newParts[j].equals(""))
          break;
        if (Integer.parseInt(newParts[j]) > Integer.parseInt(currentParts[j]))
        {
          isNewer = true;
          break;
        }
        if (Integer.parseInt(newParts[j]) < Integer.parseInt(currentParts[j]))
          break;
      }
    }
    catch (NumberFormatException e)
    {
      isNewer = false;
    }
    if (isNewer)
    {
      // The dialog appears only when the stored "version" (default "1.0") differs from newVersion.
      if ((newVersion.length() > 0) && (!prefs.getString("version", "1.0").equals(newVersion)))
      {
        Updater.context = context;
        (dialog = new AlertDialog.Builder(context).create()).show();
        dialog.setCancelable(false);
        View dialogView = LayoutInflater.from(context).inflate(R.layout.update_dialog, null);
        TextView textView = (TextView)dialogView.findViewById(R.id.tv1);
        textView.setText(newVersion + "版本发布");
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(20.0F);
        textView = (TextView)dialogView.findViewById(R.id.tv2);
        textView.setText(updateNotes);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(16.0F);
        Button updateButton = (Button)dialogView.findViewById(R.id.button1);
        // With no URL the update button is hidden, though its listener is still attached.
        if (updateUrl.length() <= 0)
          updateButton.setVisibility(View.GONE);
        updateButton.setOnClickListener(new UpdateClickListener());
        dialogView.findViewById(R.id.button2).setOnClickListener(new SaveVersionClickListener());
        dialogView.findViewById(R.id.button3).setOnClickListener(new DismissClickListener());
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setContentView(dialogView);
      }
    }
    else
    {
      // A version that is not newer is cleared, so later checks also show nothing.
      newVersion = "";
    }
  }

  public static void init(Context context, WifiManager wifiManager)
  {
    settings = context.getSharedPreferences("app", Context.MODE_PRIVATE);
    prefs = context.getSharedPreferences("version", Context.MODE_PRIVATE);
    Updater.wifiManager = wifiManager;
    mode = 0;
    newVersion = "";
    updateUrl = "";
    updateNotes = "";
    // A change of installed version deletes the cached pages once and records the current version,
    // so later launches skip this step.
    if (!Logo.versionName.equals(settings.getString("version", "")))
    {
      deleteRecursively("/data/data/com.brinolin.klb/files/pages");
      settings.edit().putString("version", Logo.versionName).commit();
    }
    RequestHelper.checkUpdate(context);
  }

  public static void parseUpdate(Message message)
  {
    NodeList apps;
    // message.obj must be an Element. Only the first "app" element is read, and with none the
    // earlier values remain.
    if ((apps = ((Element)message.obj).getElementsByTagName("app")).getLength() > 0)
    {
      Element app;
      newVersion = (app = (Element)apps.item(0)).getAttribute("version");
      // The URL is trimmed, so a value of only spaces counts as empty and hides the update button.
      updateUrl = app.getAttribute("url").trim();
      updateNotes = app.getTextContent();
    }
  }

  public static void installApk(File apkFile)
  {
    Intent intent = new Intent();
    // A new-task flag is needed because the activity is started from the application context.
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    intent.setAction("android.intent.action.VIEW");
    intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
    Logo.getAppContext().startActivity(intent);
  }

  /**
   * Copies in 8 KB chunks and flushes each one. Both streams are closed in finally, even if a read
   * or write fails.
   */
  private static void copyStream(InputStream in, File file)
    throws IOException
  {
    FileOutputStream out = new FileOutputStream(file);
    byte[] buffer = new byte[8192];
    int i;
    try
    {
      while ((i = in.read(buffer)) != -1)
      {
        out.write(buffer, 0, i);
        out.flush();
      }
    }
    finally
    {
      out.close();
      in.close();
    }
  }

  public static int getIndex()
  {
    return index;
  }

  /**
   * Returns an empty string if the package is not found.
   */
  public static String getVersionName(Context context)
  {
    String str = "";
    try
    {
      str = context.getPackageManager().getPackageInfo("com.brinolin.klb", 0).versionName;
    } catch (PackageManager.NameNotFoundException e) {
      Log.e("BANK_CLIENT", e.toString());
    }
    return str;
  }

  public static void setIndex(int i)
  {
     index = i;
  }

  public static void setTitle(String title)
  {
    Updater.title = title;
  }

  public static int getMode()
  {
    return mode;
  }

  /**
   * The key comes from "HOST" in the "cmw" store (default "pversion"). Its value in the "pversion"
   * store is returned, with a default of "1.0.0".
   */
  public static String getRemoteVersion(Context context)
  {
    return context.getSharedPreferences("pversion", Context.MODE_PRIVATE).getString(context.getSharedPreferences("cmw", Context.MODE_PRIVATE).getString("HOST", "pversion"), "1.0.0");
  }

  public static void setMode(int mode)
  {
    Updater.mode = mode;
  }

  public static void setSubtitle(String subtitle)
  {
    Updater.subtitle = subtitle;
  }

  public static int getPosition()
  {
    return position;
  }

  public static void setPosition(int position)
  {
    Updater.position = position;
  }

  /**
   * Deletes files, recurses into subdirectories, then removes the directory itself. A missing path
   * or a non-directory path does nothing.
   */
  private static void deleteRecursively(String path)
  {
    File dir;
    if (((dir = new File(path)).exists()) && (dir.isDirectory()))
    {
      for (File child : dir.listFiles())
        if (child.isFile())
          child.delete();
        else if (child.isDirectory())
          deleteRecursively(child.getAbsolutePath());
      dir.delete();
    }
  }

  public static String getTitle()
  {
    return title;
  }

  public static String getSubtitle()
  {
    return subtitle;
  }
}
