/*
 * Code-entry screen that shows B2cFlowHandler.idNumber and asks for either an image check code
 * (snType "0") or an auth code with a countdown button. It can also list selectable entries built
 * from B2cFlowHandler's display and description lists. populateView reads only static
 * B2cFlowHandler state and can be rerun through getInstance to refresh the live screen. onCreate
 * must find all views and create the timer before populateView runs. Button, image and item clicks
 * go to handler classes that receive this activity.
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
import android.widget.TextView;

import com.brinolin.klb.R;
import com.brinolin.klb.btw.network.ImageLoader;
import com.brinolin.klb.btw.network.VerifyCodeTimer;
import com.brinolin.klb.btw.ui.ImageAction;
import com.brinolin.klb.util.UIEditText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class B2C_DynamicCode extends Activity {
	public static final Object RETURN_CODE_KEY ="returnCode" ;
	public static final Object RETURN_INFO_KEY ="returnInfo" ; 
	UIEditText  checkCodeInput;
 
	UIEditText  authCodeInput;
	private  Button  getAuthCodeButton;
 
	private LinearLayout checkCodeLayout;
	private LinearLayout authCodeLayout;	
 
	private TextView titleView;
	private String countdownSeconds;
	private ImageLoader httpClient;
	private ImageAction imageHelper;
	private TextView captchaPrompt;
 
	private ListView listView;
	Boolean captchaPending=true;
	VerifyCodeTimer countdownTimer=null;
	/**
	 * Set in onCreate, so getInstance returns null until the first onCreate.
	 */
	public static B2C_DynamicCode   instance;
	CardListAdapter  payListAdapter; 
	int  selectedIndex;
	public static  int  retryCount=0;
	String authCodeLabel;
	Context context;
	
	 public static   B2C_DynamicCode  getInstance(){
		 return instance;
	 }
	 
 
	public void populateView(){
 
		captchaPrompt.setText( B2cFlowHandler.idNumber );	 
	// update auth mode: the field of this card's code kind shows, also when the screen is reused
		if( "0".equals( B2cFlowHandler.snType )){
			authCodeLayout.setVisibility( View.GONE );
			checkCodeLayout.setVisibility( View.VISIBLE );
			// The old check code is cleared because a new image is requested just below.
			checkCodeInput.setText(""  ); 
			refreshCaptcha();
			captchaImage.setOnClickListener( new ResendCodeClick(this) );	
		}
		else{
 
			authCodeLayout.setVisibility( View.VISIBLE);
			checkCodeLayout.setVisibility( View.GONE);
			// The timer is null when maxTime was null or empty, and then the button gets no
			// countdown.
			if( countdownTimer!=null ){
				countdownTimer.onFinish();
				countdownTimer.startCountdown( getAuthCodeButton);
		    	getAuthCodeButton.setText(authCodeLabel);
			}
			getAuthCodeButton.setOnClickListener( new OpenWebClick(this) );			 
		}
		  
		// Only the size of fieldNames is used here; displayList and descList need at least that
		// many entries, or get(i) throws IndexOutOfBoundsException. For example, three field names
		// give three rows.
		String[] cardLabels=  new String[ B2cFlowHandler.fieldNames.size() ];
		ArrayList items= new ArrayList();
		int cardCount= cardLabels.length ;
		
		 for ( int i=0; i< cardCount; i++){
			 Map map= new HashMap();
			 map.put("display", B2cFlowHandler.displayList.get(i) );
			 map.put("des", B2cFlowHandler.descList.get(i) );
			 map.put("tail",R.drawable.check1);
			 items.add( map );
		 }
		
		// The list and its title appear only when fieldListName is non-empty; otherwise the rows
		// are built but never attached.
		if(B2cFlowHandler.fieldListName!=null && !"".equals( B2cFlowHandler.fieldListName )){
			titleView.setText(B2cFlowHandler.title );	
 			listView.setVisibility( View.VISIBLE);
			
			payListAdapter= new CardListAdapter(this, context, items);
			listView.setAdapter(payListAdapter);
			listView.setOnItemClickListener( new ItemSelectListener(this)  );
		}
	 	
	}
	
	public void refreshCaptcha(){
	 	// The path in B2cFlowHandler.dyCodeUrl is appended to a fixed base, and the image arrives
	 	// later through DynamicCodeResultHandler.
	 	String urlStr= "https://wap.bank.example/TWBank/"+  B2cFlowHandler.dyCodeUrl;  	
		httpClient.loadAsync(urlStr, new DynamicCodeResultHandler( this ) );
		captchaPending=false; 
		// The placeholder is sized from text height: 20 gives 30 high and 60 wide.
		Drawable drawable=context.getResources().getDrawable(R.drawable.checkcodeing);
 		try {
  			int height= ImageAction.measureTextHeight(context)*3/2; 
  			captchaImage.setImageDrawable(ImageAction.scaleDrawable( drawable , height*2, height));
  		} catch (Exception e) { 
  			 // A scaling failure is only logged, so the previous image stays.
  			 Log.e( "BANK_CLIENT", e.toString());	
  		}  
		 
	}
	
	ImageView  captchaImage;
  	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i( "BANK_CLIENT","B2C_DynamicCode  onCreate" );	 
		setContentView(R.layout.b2c_dynamiccode);
		context=this;
		httpClient= new ImageLoader()  ;
		imageHelper= new ImageAction( context);
 
		instance= this;
		captchaPrompt=(TextView)findViewById( R.id.idcodeInfo );	  
		
 	 	checkCodeInput=(UIEditText)findViewById( R.id.checkcode );	
		authCodeInput=(UIEditText)findViewById( R.id.authcode );	
		captchaImage=(ImageView)findViewById( R.id.imgcheckcode);
		getAuthCodeButton=(Button)findViewById( R.id.btngetAuthCode);
		checkCodeLayout=(LinearLayout)findViewById( R.id.laycheckcode);
		authCodeLayout=(LinearLayout)findViewById( R.id.layauthcode);
 
		listView= (ListView)findViewById(R.id.list); 	
		listView.setCacheColorHint(Color.TRANSPARENT);
		titleView=(TextView)findViewById( R.id.title );
	   
	 	
		countdownSeconds=B2cFlowHandler.maxTime; 		 
		// For example, maxTime "90" yields the label "获取验证码(90)" and a 90000 ms timer.
		if( (countdownSeconds!=null ) && !"".equals(countdownSeconds)){  
			
		  authCodeLabel= "获取验证码(" +countdownSeconds +")";
		  countdownTimer=new VerifyCodeTimer( Integer.parseInt(countdownSeconds) * 1000);		  
		  
		} 	
		if( "0".equals( B2cFlowHandler.snType )){
			authCodeLayout.setVisibility( View.GONE );
			checkCodeLayout.setVisibility( View.VISIBLE );	
		}
		else{
			authCodeLayout.setVisibility( View.VISIBLE);
			checkCodeLayout.setVisibility( View.GONE);	
		}
	 	// Called only after the views and the timer exist, since populateView uses both.
	 	populateView();

	 	findViewById(R.id.bind).setOnClickListener( new  DynamicCodeSubmitClick(this) ); 
		findViewById(R.id.out).setOnClickListener( new OpenB2CClick(this) );
	 
	}
 
	 
	  
	 
}
