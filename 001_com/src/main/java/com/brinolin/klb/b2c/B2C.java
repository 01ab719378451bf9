/*
 * Hosts a WebView shop page and chooses its address from a shop type. The type comes from the
 * intent's MIME type, else from AppUtils.getShopType(). onCreate builds the title bar, close
 * button, navigation buttons and WebView settings, and fills the static blockedUrls map. It then
 * records itself in the static instance so other code can call loadUrlByType or loadDefaultUrl on
 * the live activity. Those methods use title and webView, so they need onCreate to have run first.
 */
package com.brinolin.klb.b2c;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinolin.klb.R;
import com.brinolin.klb.util.AppUtils;

import java.util.HashMap;
import java.util.Map;

public class B2C extends Activity { 
	WebView webView;
	Button goBackButton;
	Button goForwardButton;
	Button reloadButton;	 
	boolean pageLoaded= false; 
	boolean errorOccurred= false;
	private TextView title;
	 
	ProgressBar progressBar ;
	Context context;  
	   
	private LinearLayout bottomLayout;
	private RelativeLayout titleLayout;
	private final int timeoutMillis=1000;
	public static boolean busy= false;
	/**
	 * Static, so it outlives the activity; onCreate only reads it.
	 */
	private static  String  pendingTitle;
	/**
	 * Null until the first onCreate, and after that the most recently created activity.
	 */
	private  static B2C   instance ;
	public static boolean  forceReload =false ;
	private String urlType;
	   @Override
	protected void onResume() {
		super.onResume();
	}

	   // 链接命中拦截列表时返回false
	   static boolean isUrlAllowed(String url) {
		   if (blockedUrls != null && url != null) {
			   for (Object item : blockedUrls.entrySet()) {
				   Map.Entry entry = (Map.Entry) item;
				   String key = (String) entry.getKey();
				   if (url.contains(key.toLowerCase()) || url.contains(key.toUpperCase())) {
					   return false;
				   }
			   }
		   }
		   return true;
	   }
   
	   public static  B2C  getInstance(){
		   	return instance;
	   }
	   
	   public  void loadDefaultUrl(){
		   String value= AppUtils.getShopType();	
		   loadUrlByType(value);
		  
	   }
	  
	   /**
	    * Unknown or null types fall through to the mall page, the same as "klsc".
	    */
	   public  void loadUrlByType(String type){
		   // Runs before loading so that going back cannot return to the previous type's pages.
		   clearWebHistory();
		   if("klsc".equals(type)){
			   title.setText("网上商城");
			   webView.loadUrl("https://mall.example");
		   }
		   else if("yxdk".equals(type)){
			   title.setText("游戏点卡");
			   webView.loadUrl("https://games.example");
		   }
		   else  if("jtfk".equals(type)){
			   title.setText("交通罚款");
			   webView.loadUrl("https://traffic.example");
		   }
		   else if ("cpgm".equals(type)){
			   title.setText("彩票购买");
			   webView.loadUrl("https://lottery.example/mobile/");
		   }
		   else if ("paySuccessUrl".equals(type)){	
			   Log.d("merchantUrl", B2C_PaySuccess.getMerchantUrl()	);
			   webView.loadUrl(B2C_PaySuccess.getMerchantUrl());
	   		}
		   else{
			   title.setText("网上商城");
			   webView.loadUrl("https://mall.example");
		   }
		   
	   }
	   
	   public void clearWebHistory(){
		   webView.clearView();
		   webView.clearHistory();
	   }
	   
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);  
		setContentView(R.layout.b2c);
		instance= this;
	    context= this;  
	    
	    // Replaced on every onCreate, and shared by all instances through isUrlAllowed.
	    blockedUrls= new HashMap();
	    blockedUrls.put( "/klbpay.b2c?", "/klbpay.b2c?");	  
	    
		titleLayout = (RelativeLayout) findViewById(R.id.titleLayout);
		titleLayout.setBackgroundResource(R.drawable.title_background);
		// LayoutParams heights are in pixels, not dp.
		titleLayout.getLayoutParams().height = 60;	
		titleLayout.setPadding(10, 0, 10, 0);  
		title= new TextView(context);
		title.setTextSize(20);  
		title.setTextColor(Color.WHITE);
		title.setGravity(Gravity.CENTER);
		RelativeLayout.LayoutParams titleParams= new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		titleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		titleLayout.addView(title, titleParams);
		
		Button fidgetButton = (Button)findViewById(R.id.closeButton);
		fidgetButton.setTextSize(12);
		fidgetButton .setTextColor( Color.WHITE );
		fidgetButton.setHeight(48) ;  
		fidgetButton.setGravity(Gravity.CENTER); 	
		fidgetButton.setBackgroundResource(R.drawable.title_menubtn_style  );	
		fidgetButton.setOnClickListener( new B2CFidgetListener(this));
		
		progressBar = (ProgressBar)findViewById(R.id.progressBar); 
		progressBar = (ProgressBar)findViewById(R.id.progressBar);
	 	webView=(WebView) findViewById( R.id.webview);   
	 	webView.setScrollBarStyle( WebView.SCROLLBARS_OUTSIDE_OVERLAY);
	 	 
		WebSettings webSettings= webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDefaultTextEncodingName("utf-8");	
		webView.requestFocus();	 
		webView.setWebChromeClient( new WebChromeClient());  
		webView.setWebViewClient( webViewClient);
		
		// Page JavaScript reaches B2CActivityHolder as the global object mbcpay.
		webView.addJavascriptInterface(new B2CActivityHolder(this), "mbcpay");
    	
    	bottomLayout= (LinearLayout)findViewById(R.id.tabBarLayout);
    	
    	goBackButton= (Button)findViewById(R.id.goback);
		// Replacing the layout ids with 1, 2 and 3 means findViewById(R.id.goback) and the others
		// no longer find these buttons.
		goBackButton.setId( 1);
		goBackButton.setOnClickListener(buttonlistener);  
		
		goForwardButton= (Button)findViewById(R.id.forward);
		goForwardButton.setId( 2); 
		goForwardButton.setOnClickListener(buttonlistener);  
		
		reloadButton= (Button)findViewById(R.id.reflash);
		reloadButton.setId( 3);
		reloadButton.setOnClickListener(buttonlistener); 

		
		urlType= AppUtils.getShopType();
		String type=this.getIntent().getType();
		
		// An empty or absent intent type keeps the shop type read just above.
		if( type!=null &&( !"".equals( type) )){
			urlType= type;
		}
		 
		// A non-empty pendingTitle only sets the title, and this branch loads no page at all.
		if( pendingTitle!=null  &&( !"".equals( pendingTitle) )){
			title.setText( pendingTitle);
		}
	    else if("klsc".equals(urlType)){
	    	title.setText("网上商城");
			webView.loadUrl("https://mall.example");
		}
		else if("yxdk".equals( urlType) ){
			title.setText("游戏点卡");
			webView.loadUrl("https://games.example");
		}
		else  if("jtfk".equals( urlType) ){
			title.setText("交通罚款");
			webView.loadUrl("https://traffic.example");
		}
		else if ("paySuccessUrl".equals(urlType)){	
			Log.d("merchantUrl", B2C_PaySuccess.getMerchantUrl()	);
			webView.loadUrl(B2C_PaySuccess.getMerchantUrl() );
	   	}
	    else if ("cpgm".equals( urlType) ){
	    	title.setText("彩票购买");
			webView.loadUrl("https://lottery.example/mobile/");
		}
		else{
			title.setText("网上商城");
			webView.loadUrl("https://mall.example");	
		}
	}
     
	/**
	 * Field initializers run during construction, before onCreate, so this client and the listener
	 * below already exist when onCreate installs them.
	 */
	private WebViewClient webViewClient= new B2CWebViewClient(this);
	private  View.OnClickListener buttonlistener = new B2CNavListener(this);
	
	public Handler handler= new B2CNavStateHandler(this); 
	
	static Map  blockedUrls=null;
 
		
}
