/*
 * Activity that shows a web page whose title, back-button text and address come from Updater's
 * shared state. onCreate enables JavaScript, sets a user agent from AppUtils.getDeviceInfo,
 * attaches the chrome and page clients, publishes the instance statically and loads the first
 * page. ItemClickListener calls loadPage on the existing instance before switching to its tab.
 * loadPage picks a flow name from Updater's index and, for indexes 3 to 5, from its position.
 */
package com.brinolin.klb.fidget;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.brinolin.klb.R;
import com.brinolin.klb.util.AppUtils;

public class Web extends Activity
{
  /**
   * Assigned in onCreate, so getInstance returns null until the first onCreate has run.
   */
  private static Web instance;
  private Button     backButton;
  private TextView   titleView;
  private WebView    webView;

  public static Web getInstance()
  {
    return instance;
  }

  public final void loadPage()
  {
    titleView.setText(Updater.getTitle());
    backButton.setText(Updater.getSubtitle());
    // History, cache and the shown view are cleared, so back navigation and cached content do not
    // carry over from the previous flow.
    webView.clearHistory();
    webView.clearCache(true);
    webView.clearView();
    // An index or position with no case leaves this empty, so only the base address is loaded.
    String str = "";

    // The index matches the Fidget grid position, and the position is set through
    // Updater.setPosition. For example, index 4 with position 1 selects the provideRateCalculator
    // flow.
    switch (Updater.getIndex())
    {
    default:
      break;
    case 1:
      str = "com.brinolin.mbp.fina.trs_fina_promotions.flow";
      break;
    case 3:
      switch (Updater.getPosition())
      {
      default:
        break;
      case 0:
        str = "com.brinolin.mbp.fina.trs_fina_savingRate.flow";
        break;
      case 1:
        str = "com.brinolin.mbp.fina.trs_fina_provideRate.flow";
        break;
      case 2:
        str = "com.brinolin.mbp.fina.trs_fina_erate.flow";
      }
      break;
    case 4:
      switch (Updater.getPosition())
      {
      default:
        break;
      case 0:
        str = "com.brinolin.mbp.fina.trs_fina_savingRateCalculator.flow";
        break;
      case 1:
        str = "com.brinolin.mbp.fina.trs_fina_provideRateCalculator.flow";
        break;
      case 2:
        str = "com.brinolin.mbp.fina.trs_fina_erateRateCalculator.flow";
      }
      break;
    case 5:
      switch (Updater.getPosition())
      {
      default:
        break;
      case 0:
        str = "com.brinolin.mbp.fina.trs_fina_products.flow";
        break;
      case 1:
        str = "com.brinolin.mbp.fina.trs_fina_notice.flow";
        break;
      case 2:
        str = "com.brinolin.mbp.fina.trs_fina_news.flow";
      }
      break;
    case 6:
      str = "com.brinolin.mbp.fina.trs_fina_charges.flow";
      break;
    case 7:
      str = "com.brinolin.mbp.fina.trs_fina_phone.flow";
    }

    // The chosen flow name is appended to a fixed base address.
    webView.loadUrl("https://wap.bank.example/mobilebank/" + str);
  }

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.web);
    instance = this;
    titleView = (TextView)findViewById(R.id.title);
    backButton = (Button)findViewById(R.id.back);
    webView = ((WebView)findViewById(R.id.webview));
    webView.getSettings().setJavaScriptEnabled(true);
    webView.getSettings().setUserAgentString(AppUtils.getDeviceInfo(this));
    webView.requestFocus();
    webView.setWebChromeClient(new WebAlertClient(this));
    webView.setBackgroundColor(Color.TRANSPARENT);
    webView.setWebViewClient(new WebPageClient(this));
    // Runs after the view lookups, because loadPage writes to titleView, backButton and webView.
    loadPage();
    backButton.setOnClickListener(new WebBackClickListener(this));
  }
}
