package com.brinolin.klb.fidget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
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
  public static SharedPreferences prefs;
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
  static Context                   context;
  static Dialog                    dialog;
  public static Handler handler = new MessageHandler();
  public static int getSkin()
  {
    if ((settings != null) && (!"".equals(settings)))
      return settings.getInt("skin", 0);
    return 0;
  }

  public static File downloadApk(String url)
    throws IOException
  {
    // the app's own folder, which no other app can write; the installer only reads it
    File file1 = new File(Logo.getAppContext().getCacheDir() + "/update");
    if (!file1.exists())
      file1.mkdir();
    file1.setExecutable(true, false);

    File localFile = new File(file1 + "/bank_client.apk");
    Request localRequest = new Request();
    localRequest.setUrl(url);
    localRequest.setMethod("POST");
    HttpConnector localHttpConnector = new HttpConnector(Logo.getAppContext());
    localHttpConnector.setLongTimeout();
    copyStream(localHttpConnector.requestStream(localRequest), localFile);
    localFile.setReadable(true, false);
    return localFile;
  }

  public static void setSkin(int skin)
  {
    settings.edit().putInt("skin", skin).commit();
  }

  public static void checkUpdate(Context paramContext)
  {
    String[] arrayOfString1 = Logo.versionName.split("\\.");
    String[] arrayOfString2 = newVersion.split("\\.");
    boolean i = false;

    int k = Math.min(arrayOfString1.length, arrayOfString2.length);
    try
    {
      for (int j = 0; j < k; ++j)
      {
        if (arrayOfString2[j].equals(""))
          break;
        if (Integer.parseInt(arrayOfString2[j]) > Integer.parseInt(arrayOfString1[j]))
        {
          i = true;
          break;
        }
        if (Integer.parseInt(arrayOfString2[j]) < Integer.parseInt(arrayOfString1[j]))
          break;
      }
    }
    catch (NumberFormatException localNumberFormatException)
    {
      i = false;
    }
    if (i)
    {
      if ((newVersion.length() > 0) && (!prefs.getString("version", "1.0").equals(newVersion)))
      {
        context = paramContext;
        (dialog = new AlertDialog.Builder(paramContext).create()).show();
        dialog.setCancelable(false);
        View localView = LayoutInflater.from(paramContext).inflate(R.layout.update_dialog, null);
        TextView localTextView = (TextView)localView.findViewById(R.id.tv1);
        localTextView.setText(newVersion + "版本发布");
        localTextView.setTextColor(-1);
        localTextView.setTextSize(20.0F);
        localTextView = (TextView)localView.findViewById(R.id.tv2);
        localTextView.setText(updateNotes);
        localTextView.setTextColor(-1);
        localTextView.setTextSize(16.0F);
        Button localButton = (Button)localView.findViewById(R.id.button1);
        if (updateUrl.length() <= 0)
          localButton.setVisibility(8);
        localButton.setOnClickListener(new UpdateClickListener());
        localView.findViewById(R.id.button2).setOnClickListener(new SaveVersionClickListener());
        localView.findViewById(R.id.button3).setOnClickListener(new DismissClickListener());
        dialog.getWindow().setLayout(-1, -2);
        dialog.getWindow().setContentView(localView);
      }
    }
    else
    {
      newVersion = "";
    }
  }

  public static void init(Context paramContext, WifiManager paramWifiManager)
  {
    settings = paramContext.getSharedPreferences("app", 0);
    prefs = paramContext.getSharedPreferences("version", 0);
    wifiManager = paramWifiManager;
    mode = 0;
    newVersion = "";
    updateUrl = "";
    updateNotes = "";
    if (!Logo.versionName.equals(settings.getString("version", "")))
    {
      deleteRecursively("/data/data/com.brinolin.klb/files/pages");
      settings.edit().putString("version", Logo.versionName).commit();
    }
    RequestHelper.checkUpdate(paramContext);
  }

  public static void parseUpdate(Message message)
  {
    NodeList localNodeList;
    if ((localNodeList = ((Element)message.obj).getElementsByTagName("app")).getLength() > 0)
    {
      Element localElement;
      newVersion = (localElement = (Element)localNodeList.item(0)).getAttribute("version");
      updateUrl = localElement.getAttribute("url").trim();
      updateNotes = localElement.getTextContent();
    }
  }

  public static void installApk(File paramFile)
  {
    Intent localIntent = new Intent();
    localIntent.addFlags(268435456);
    localIntent.setAction("android.intent.action.VIEW");
    localIntent.setDataAndType(Uri.fromFile(paramFile), "application/vnd.android.package-archive");
    Logo.getAppContext().startActivity(localIntent);
  }

  private static void copyStream(InputStream paramInputStream, File paramFile)
    throws IOException
  {
    FileOutputStream localFileOutputStream = new FileOutputStream(paramFile);
    byte[] arrayOfByte = new byte[8192];
    int i;
    try
    {
      while ((i = paramInputStream.read(arrayOfByte)) != -1)
      {
        localFileOutputStream.write(arrayOfByte, 0, i);
        localFileOutputStream.flush();
      }
    }
    finally
    {
      localFileOutputStream.close();
      paramInputStream.close();
    }
  }

  public static int getIndex()
  {
    return index;
  }

  public static String getVersionName(Context context)
  {
    String str = "";
    try
    {
      str = context.getPackageManager().getPackageInfo("com.brinolin.klb", 0).versionName;
    } catch (PackageManager.NameNotFoundException localNameNotFoundException) {
      Log.e("BANK_CLIENT", localNameNotFoundException.toString());
    }
    return str;
  }

  public static void setIndex(int i)
  {
     index = i;
  }

  public static void setTitle(String paramString)
  {
    title = paramString;
  }

  public static int getMode()
  {
    return mode;
  }

  public static String getRemoteVersion(Context paramContext)
  {
    return paramContext.getSharedPreferences("pversion", 0).getString(paramContext.getSharedPreferences("cmw", 0).getString("HOST", "pversion"), "1.0.0");
  }

  public static void setMode(int paramInt)
  {
    mode = paramInt;
  }

  public static void setSubtitle(String paramString)
  {
    subtitle = paramString;
  }

  public static int getPosition()
  {
    return position;
  }

  public static void setPosition(int paramInt)
  {
    position = paramInt;
  }

  private static void deleteRecursively(String paramString)
  {
    File localFile1;
    if (((localFile1 = new File(paramString)).exists()) && (localFile1.isDirectory()))
    {
      for (File localFile2 : localFile1.listFiles())
        if (localFile2.isFile())
          localFile2.delete();
        else if (localFile2.isDirectory())
          deleteRecursively(localFile2.getAbsolutePath());
      localFile1.delete();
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
