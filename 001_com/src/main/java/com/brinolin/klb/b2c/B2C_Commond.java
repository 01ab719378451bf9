/*
 * Payment confirmation screen that lists the signed account and asks for one of two codes, chosen
 * by B2cFlowHandler.snType. A value of "0" shows an image check code loaded over HTTPS; any other
 * value shows an auth-code field with a button driven by a countdown timer. All inputs come from
 * static fields of B2cFlowHandler. refreshPayList can be called again on the live screen through
 * the static instance to redraw it for new values. onCreate must find every view and build the
 * timer before its first refreshPayList call.
 */
package com.brinolin.klb.b2c;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.brinolin.klb.R;
import com.brinolin.klb.btw.network.ImageLoader;
import com.brinolin.klb.btw.network.VerifyCodeTimer;
import com.brinolin.klb.btw.ui.ImageAction;
import com.brinolin.klb.util.UIEditText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class B2C_Commond extends Activity {
	 
	private  ListView listView;
	 
	
	public static final Object RETURN_CODE_KEY ="returnCode" ;
	public static final Object RETURN_INFO_KEY ="returnInfo" ;
	private LinearLayout authCodeLayout;
	private ImageLoader btwHttpClient;
 	private ImageAction imageHelper;
 	private String countdownSeconds;
	private LinearLayout checkCodeLayout;
	
 
	/**
	 * Stays null when maxTime is null or empty, and then the auth-code button gets no countdown.
	 */
	VerifyCodeTimer countdownTimer=null;
  	/**
  	 * Set in onCreate so other classes can reach the screen now showing.
  	 */
  	public static  B2C_Commond  instance; 
	public boolean captchaPending=true;
	UIEditText   codeInput;
 	UIEditText  authCodeInput;
 
	Button  getAuthCodeButton;
 	ImageView captchaImage;
 	String authCodeLabel;
 	public static int pendingCount=0;
 	 
	Context context;
	 
	public  void  refreshPayList(){
 		// names and values are parallel arrays, so row i pairs names[i] with values[i].
 		String[] names={"签约账户:"};
		 
 		String[] values={B2cFlowHandler.accNo};

 		// Clears any code typed for an earlier attempt.
 		codeInput.setText("" );

	 
		ArrayList listitem= new  ArrayList();
		for( int i=0; i< names.length; i ++){
			 Map map= new HashMap();	
			 map.put("text", names[i]);
			 map.put("value", values[i]);
			 map.put("tail",R.drawable.listarrow);
			 listitem.add(map);
		}
		
		// The keys text, value and tail map in order onto the display, value and imageending views
		// of each row.
		final SimpleAdapter adapter= new  SimpleAdapter(context, listitem, R.layout.b2c_paylist, 
				new String[]{"text", "value", "tail"}, new int[]{R.id.display, R.id.value,  R.id.imageending});
		listView.setAdapter(adapter);
		// the field of this card's code kind shows, also when the screen is reused
		if( "0".equals( B2cFlowHandler.snType) ){
			authCodeLayout.setVisibility( View.GONE );
			checkCodeLayout.setVisibility( View.VISIBLE );
			 refreshCaptcha();
		     captchaImage.setOnClickListener( new RefreshClick(this) );
		}
		else{
 		
			authCodeLayout.setVisibility( View.VISIBLE);
			checkCodeLayout.setVisibility( View.GONE);
			// The timer's onFinish is called before startCountdown on the button, and the label is
			// then set to the full-time text built in onCreate.
			if( countdownTimer!=null ){
				countdownTimer.onFinish();
				countdownTimer.startCountdown( getAuthCodeButton);
		    	getAuthCodeButton.setText(authCodeLabel);
			}
			getAuthCodeButton.setOnClickListener( new CancelClick(this) );
			
		}
	
	}
	public  void refreshCaptcha(){
	 	// The path in B2cFlowHandler.dyCodeUrl is appended to a fixed base, and the image arrives
	 	// later through ImageResultHandler.
	 	String urlStr= "https://wap.bank.example/TWBank/"+  B2cFlowHandler.dyCodeUrl ; 
		btwHttpClient.loadAsync(urlStr, new ImageResultHandler(  this ) );
		captchaPending=false; 
		// The placeholder is 1.5 times the text height and twice as wide; a text height of 20
		// gives 30 high and 60 wide.
		Drawable loading=context.getResources().getDrawable(R.drawable.checkcodeing);
 		try {
  			int height= ImageAction.measureTextHeight(context)*3/2; 
  			captchaImage.setImageDrawable(ImageAction.scaleDrawable(loading , height*2, height));
  		} catch (Exception e) { 
  			 Log.e( "BANK_CLIENT", e.toString());	
  		}  
	}
	
	 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	  
		setContentView(R.layout.b2c_pay_commond);
	    context= this;
	    instance= this;            
	    btwHttpClient= new ImageLoader();
	    imageHelper= new ImageAction( context);
	    
	 	listView=(ListView)findViewById(R.id.list);
	 	listView.setCacheColorHint(Color.TRANSPARENT);
		captchaImage=(ImageView)findViewById(R.id.imgcode );
		getAuthCodeButton=(Button)findViewById(R.id.btngetAuthCode );
		authCodeLayout=(LinearLayout)findViewById(R.id.layauthcode);
		checkCodeLayout=(LinearLayout)findViewById(R.id.laycheckcode);
		
		codeInput=(UIEditText)findViewById(R.id.code);
		authCodeInput=(UIEditText)findViewById(R.id.authcode);
		
		countdownSeconds=B2cFlowHandler.maxTime ; 		 
		// For example, maxTime "60" gives the label "获取验证码(60)" and a 60000 ms timer; a
		// non-numeric value makes parseInt throw NumberFormatException.
		if( (countdownSeconds!=null ) && !"".equals(countdownSeconds)){  
			
		  authCodeLabel= "获取验证码(" +countdownSeconds +")";
		  countdownTimer=new VerifyCodeTimer( Integer.parseInt(countdownSeconds) * 1000);
		}  
		
		 // This must come after every findViewById above and after the timer setup, because
		 // refreshPayList uses both.
		 refreshPayList();
		 
	 	if( "0".equals( B2cFlowHandler.snType )){
			authCodeLayout.setVisibility( View.GONE );
			checkCodeLayout.setVisibility( View.VISIBLE );	
		}
		else{
			authCodeLayout.setVisibility( View.VISIBLE);
			checkCodeLayout.setVisibility( View.GONE);	
		}	
		findViewById(R.id.confirm).setOnClickListener( new  PasswordSubmitClick(this) );
		findViewById(R.id.cancel).setOnClickListener( new PayOpenClick(this) );
		 
	}
	
}
