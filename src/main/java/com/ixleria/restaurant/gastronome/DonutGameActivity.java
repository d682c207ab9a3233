/*
 * Hosts the cocos2d-x game and connects it to Android services: analytics and push setup, video
 * playback, full-screen ads, an exit dialog, a redeem-code dialog and a network check. Static
 * sendMSG_* methods post message codes to the shared MYhander, which does the matching UI work on
 * the main thread. Results for the native game are queued with runOnGLThread. A finished intro
 * video comes back through onActivityResult as PLAY_VEDIO_END, which reaches nativePlayMovieEnd
 * either directly or after the full-screen ad's showEnd. The static handler and context are only
 * set in onCreate, so every sender and isNetWorkOk needs an activity to have been created first.
 */
package com.ixleria.restaurant.gastronome;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.Toast;

import com.ixleria.nativetools.AndroidToolsForNative;
import com.ixleria.plugin.credits.KLCreditsActivity;
import com.ixleria.plugin.user.KLUserData;
import com.ixleria.plugins.exchangecode.ExchangeCodeDialog;
import com.ixleria.plugins.fullads.ExitFullADSView;
import com.ixleria.plugins.fullads.FullADSView;
import com.ixleria.plugins.moreapp.MoreActivity;
import com.ixleria.utils.Purchase360Tool;
import com.ixleria.utils.QihooTools;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.game.UMGameAgent;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengRegistrar;

import io.vov.vitamio.utils.VitamioToos;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class DonutGameActivity extends Cocos2dxActivity {
	/**
	 * Static so the static senders can reach it; it is replaced by each onCreate, so messages go
	 * to the most recently created activity.
	 */
	public static MYhander myhandler;
	
	public static Context context;
	/**
	 * Time of the last back-to-exit request, in epoch milliseconds. showCloseAppDialog compares
	 * against it to detect a second request within two seconds.
	 */
	public static long exitdialogtime;
	private boolean isOpenLevel = false;
	static {
		// Loads the native game library once, when the class is first initialised and before any
		// activity instance exists. Starting exitdialogtime at class-load time means an exit
		// request within two seconds of startup already counts as the second one.
		System.loadLibrary("cocos2dcpp");
		exitdialogtime=System.currentTimeMillis();
	}
	
    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);     
        // A Handler created here with no Looper argument binds to the calling main thread, so
        // every handled message runs on the UI thread whatever thread posted it.
        myhandler=new MYhander();
        context=this;
        
        AndroidToolsForNative.setContext(this);
        VitamioToos.initVT(this);
        UMGameAgent.setDebugMode(true);
        UMGameAgent.init(this);
        PushAgent mPushAgent = PushAgent.getInstance(context);
        mPushAgent.enable();
        PushAgent.getInstance(context).onAppStart();
        UmengRegistrar.getRegistrationId(this);
        Purchase360Tool.getInstance().init(this);
        QihooTools.getInstance(this).init();
        
        // Runs after the SDKs above are initialised, so a launch intent that asks for a level is
        // handled on the very first create.
        initStar();
    }
    
    private void initStar()
    {
        KLUserData.getInstance().setTheBaseData(this, "YOUR_APP_ID", "YOUR_APP_KEY");
        parseTheIntentExtra(getIntent());
        // Maps the credits screen's three share and play callbacks to fixed Umeng event ids
        // through umeng_event.
        KLCreditsActivity.setUmengCallback(new KLCreditsActivity.UmengCallback() {

                  @Override
                  public void onShareSuccess() {
                      umeng_event("star_play_success");

                  }

                  @Override
                  public void onShare() {
                      umeng_event("star_share");

                  }

                  @Override
                  public void onPlay() {
                      umeng_event("star_play");

                  }

              });
        KLCreditsActivity.setAppId("YOUR_WEIXIN_APP_ID");
        
    }
    
    private void parseTheIntentExtra(Intent intent)
    {
        // The string extra "level" only serves as a presence flag. The level number itself is read
        // from the int extra "level_id".
        String levelid = intent.getStringExtra("level");
        Log.d("MainActivity", "intent : "+levelid);
        if(null!= levelid)
        {
            Bundle bundle = intent.getExtras();
            // Bundle.getInt returns 0 when "level_id" is absent, so a "level" extra with no id
            // opens level 0.
            int level_id = bundle.getInt("level_id");
            
            // The native level call must run on the GL thread, not the UI thread this method runs
            // on.
            runOnGLThread(new Runnable() {                
                @Override
                public void run() {
                    KLCreditsActivity.nativeOpenLevel(level_id);                
                }
            });
            
        }
    }
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Lets a level request delivered to the already running activity open the level as well.
        parseTheIntentExtra(intent);
    }
    @Override
    public void onResume() {
        super.onResume();
        KLUserData.getInstance().resume();
        UMGameAgent.onResume(this);
    }
    @Override
    public void onPause() {
        super.onPause();
        KLUserData.getInstance().pause();
        UMGameAgent.onPause(this);
    }
    @Override
    public void onStart()
    {
    	super.onStart();
    }
    @Override
    public void onStop() 
    {
    	super.onStop();
    }
    
    @Override
    protected void  onDestroy()
    {
        super.onDestroy();
        KLUserData.getInstance().destroy();  
    }
    
    //ad
    public void showFullADS()
    {
        // The ad view is stacked over the game with addContentView, and its callback hands control
        // back to native through nativePlayMovieEnd when it ends.
        FullADSView adview = new FullADSView(this);
        adview.setCallBack(callback);
        ViewGroup.LayoutParams viewparam = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,  
                ViewGroup.LayoutParams.MATCH_PARENT);  
        addContentView(adview,viewparam);
        adview.makeADS(5, "full_ads");
    }
    
    public static boolean isNetWorkOk()
    {
        return theNetIsOK(context);
    }
    
    /**
     * Scans every network returned by getAllNetworkInfo and returns true if any of them is
     * CONNECTED or reports isConnected. It returns false when the service or the list is null, or
     * when the list is empty.
     */
    public static boolean theNetIsOK(Context mContext) 
    {  
          boolean netstate = false;  
          ConnectivityManager connectivity = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);  
            if (connectivity != null) 
            {  
                // 获取网络连接管理的对象  
                NetworkInfo[] info = connectivity.getAllNetworkInfo();  
                if (info != null)
                {  
                    for (int i = 0; i < info.length; i++) 
                    {  
                     if (info[i].getState() == NetworkInfo.State.CONNECTED) 
                     {  
                        netstate = true;  
                         break;  
                     }  
                     else if(info[i].isConnected())
                     {  
                         netstate = true;  
                     }  
                    }  
                }             
            }  
          return netstate;  
}  
    
    /**
     * Inner, not static, class, so each case can call the owning activity's methods through
     * DonutGameActivity.this.
     */
    class MYhander extends Handler
    {
    	public static final int PLAY_VEDIO=0;
    	public static final int PLAY_VEDIO_END=1;
    	public static final int EXIT_DIALOG=2;
    	public static final int EXIT_APP=3;
    	public static final int SHOW_AD=4;
    	public static final int MoreAPP=5;
    	public static final int OPEN_USERCENTER=6;
    	public static final int Umeng_Event=7;
    	public static final int CDKey=8;
    	public static final int SUCCESS_CDKey=9;
    	
    	@Override
    	public void handleMessage(Message msg)
    	{
    		switch(msg.what)
    		{
    		case PLAY_VEDIO:
    			DonutGameActivity.this.playVedio();
    			break;
    		case PLAY_VEDIO_END:
    		{
    			// Compares the current time in seconds with a fixed cutoff. Past the cutoff the
    			// full-screen ad runs first, and its showEnd callback later reports the movie end;
    			// before the cutoff the movie end goes straight to native.
    			long lc = System.currentTimeMillis()/1000;
    			long aa=1470016862l;   //设置过期时间做个判断
    			if(lc>aa)
    				DonutGameActivity.this.showFullADS();
    			else
    			{
    				DonutGameActivity.this.runOnGLThread(new Runnable() {
    					@Override
    					public void run() {
    						AndroidToolsForNative.nativePlayMovieEnd();
    					}
    				});
    			}
    		}
    		break;
    		case EXIT_DIALOG:
    			DonutGameActivity.this.showCloseAppDialog();
    			break;
    		case EXIT_APP:
    			// finish is followed by the 360 SDK exit and the Umeng kill hook, then
    			// System.exit(0) ends the whole process, so the lifecycle callbacks after finish
    			// may never run.
    			DonutGameActivity.this.finish();
    			QihooTools.getInstance(DonutGameActivity.context).onExit();
    			MobclickAgent.onKillProcess(DonutGameActivity.context);
    			System.gc();  
    			System.exit(0);
    			break;
    		case SHOW_AD:
    			DonutGameActivity.this.playVedioAd();
    			break;
    		case MoreAPP:
    			DonutGameActivity.this.moreAppClick();
    			break;
    		case Umeng_Event:
    		{
    			Bundle b=msg.getData();
    			String event_id= b.getString("event_id");
    			DonutGameActivity.this.umeng_event(event_id);
    		}
    			break;
    		case CDKey:
    			
    			// A new dialog is created on each request. Its result goes to callback_CDKey,
    			// which on success posts SUCCESS_CDKey back to this handler.
    			DonutGameActivity.this.dialog_CDKey = new ExchangeCodeDialog(DonutGameActivity.context, "", DonutGameActivity.this.callback_CDKey);
    			DonutGameActivity.this.dialog_CDKey.show();
    			break;
    		case SUCCESS_CDKey:
    			DonutGameActivity.this.runOnGLThread(new Runnable() {
					@Override
					public void run() {
						// Grants the redeem reward on the native side; the amount 5 is fixed here
						// and does not come from the server reply.
						AndroidToolsForNative.exchangeTheCDKey(5);
					}
    			});
    			break;
    			
    		}
    		
    	}
    }
    /**
     * Callable from any thread; it only queues EXIT_DIALOG, so the dialog logic runs on the UI
     * thread.
     */
    public static void sendMSG_ColoseAPPDialog()
    {
    	myhandler.sendEmptyMessage(MYhander.EXIT_DIALOG);
    }
    public void showCloseAppDialog()
    {
    	long currenttime=System.currentTimeMillis();
    	// A back-to-exit request within 2000 ms of the previous one shows the exit dialog,
    	// otherwise only a hint toast. Example: requests at t=0 and t=1500 ms open the dialog,
    	// while requests 3000 ms apart give two toasts. Both branches reset the timestamp.
    	if(currenttime-exitdialogtime<2000)
    	{
    		exitdialogtime=System.currentTimeMillis();
    		getResources();
    		ExitFullADSView dialog=new ExitFullADSView(this, new ExitFullADSView.ExitFullADSDelegate(){

				@Override
				public void okbtnClick(ExitFullADSView adview) {
					// Confirming asks the native side to close the app and does not finish the
					// activity here.
					AndroidToolsForNative.nativeCloseApp();
				}

				@Override
				public void canclebtnClick(ExitFullADSView adview) {
					adview.dismiss();
				}
    	
    			
    		});
    		dialog.setOnKeyListener(new DialogInterface.OnKeyListener(){
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					// Consumes the first back press on the dialog, so back cannot dismiss it; only
					// the cancel button does.
					if (keyCode == KeyEvent.KEYCODE_BACK
							&& event.getRepeatCount() == 0) {
						return true;
					}
					return false;
				}
    			
    		});
    		dialog.show();
    	}
    	else
    	{
    	  	 exitdialogtime=System.currentTimeMillis();
        	  Toast.makeText(context, R.string.exittishi, Toast.LENGTH_SHORT).show();
    	}
    }
    public static void sendMSG_Exitapp()
    {
    	myhandler.sendEmptyMessage(MYhander.EXIT_APP);
    }
    public static void sendMSG_PlayVedio()
    {
    	myhandler.sendEmptyMessage(MYhander.PLAY_VEDIO);
    }
    
    private void playVedio()
    {    	
    	Intent playIntent=new Intent(this,VedioActivity.class);
    	// Request code 3 is the one onActivityResult waits for to report the end of the video.
    	startActivityForResult(playIntent, 3);
    	
    }
    //play end 
    @Override  
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {  
      super.onActivityResult(requestCode, resultCode, data);  
      // Only code 3 (VedioActivity) is handled; the video ad started with code 4 triggers nothing
      // when it returns.
      if(requestCode == 3){
    	  
    	  myhandler.sendEmptyMessage(MYhander.PLAY_VEDIO_END);
      } 
    }
    
    
    
    public static boolean isNetWork()
    {
    	return theNetIsOK(DonutGameActivity.context);
    }
    
    private void addShortcut() {
        Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        // 快捷方式名称
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, R.string.app_name);
        shortcut.putExtra("duplicate", false); // 不允许重复创建
         
        Parcelable icon = Intent.ShortcutIconResource.fromContext(this,R.drawable.icon);   
        //设置快捷图标   
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);
        
        
        Intent intent = new Intent(this, DonutGameActivity.class);  // 快捷方式的动作
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
        sendBroadcast(shortcut);
        
     }
    
    static public void sendMSG_showAD()
    {
     
    	Message msg=Message.obtain();
    	msg.what=MYhander.SHOW_AD;
    	myhandler.sendMessage(msg);
    }
    
    public void playVedioAd()
    {
    	Intent intent = new Intent();
        intent.setClass(this,MyVideoActivity.class);
        // Opens the streaming player with request code 4, which onActivityResult does not act on.
        startActivityForResult(intent, 4);  
    }
    static public void sendMSG_MoreAPPClick()
    {
    	myhandler.sendEmptyMessage(MYhander.MoreAPP);
    }
    public void moreAppClick()
    {
        Log.v("click more app", "more app");
        Intent intent=new Intent(this,MoreActivity.class);
        startActivity(intent);
    }
    static public void sendMSG_openUsercenter()
    {
        myhandler.sendEmptyMessage(MYhander.OPEN_USERCENTER);
    }
    /**
     * The event id travels in the message Bundle under "event_id" so that the Umeng call runs on
     * the UI thread.
     */
    static public void sendMSG_umeng(String event_id)
    {
    	Message msg=Message.obtain();
    	msg.what=MYhander.Umeng_Event;
    	Bundle b=new Bundle();
    	b.putString("event_id", event_id);
    	msg.setData(b);
    	myhandler.sendMessage(msg);
    }
    public void umeng_event(String event_id)
    {
    	MobclickAgent.onEvent(this, event_id);	
    }
    
    public ExchangeCodeDialog dialog_CDKey ;
    public int tag_CDKey=0;
    /**
     * Handles the redeem-code server reply, a JSON object whose "code" field is a string holding
     * an integer.
     */
    public ExchangeCodeDialog.ExchangeCodeCallBack callback_CDKey = new ExchangeCodeDialog.ExchangeCodeCallBack(){
		@Override
		public void withReceiver(ExchangeCodeDialog dialog, String result) {
			System.out.println(result);
			try {	
				        JSONObject object = new JSONObject(result);				
				        // Only JSONException is caught, so a "code" value that is not a number
				        // throws NumberFormatException out of this callback.
				        int code = Integer.parseInt(object.getString("code"));//兑换码状态
				        
				        switch (code) {
						case 0:
						{
							Toast.makeText(DonutGameActivity.this, R.string.exchangecode_success, Toast.LENGTH_SHORT).show();
							dialog.dismiss();	
							// The reward is granted through the handler and the GL thread only for
							// code 0; every other code only shows a toast and keeps the dialog
							// open.
							myhandler.sendEmptyMessage(MYhander.SUCCESS_CDKey);
							break;
						}
						// 9607, 9606 and 9605 select the not-found, invalid and already-used
						// messages; any other nonzero code gets the generic error text.
						case 9607:
							Toast.makeText(DonutGameActivity.this, R.string.exchangecode_notexits, Toast.LENGTH_SHORT).show();
							break;
						case 9606:
							Toast.makeText(DonutGameActivity.this, R.string.exchangecode_invalid, Toast.LENGTH_SHORT).show();
							break;
						case 9605:
							Toast.makeText(DonutGameActivity.this, R.string.exchangecode_used, Toast.LENGTH_SHORT).show();
							break;
						default:
							Toast.makeText(DonutGameActivity.this, R.string.exchangecode_error, Toast.LENGTH_SHORT).show();
							break;
						}
			} catch (JSONException e) {
				e.printStackTrace();
			}	
		} 
		@Override
		public void withError(ExchangeCodeDialog dialog, String result) {
			System.out.println(result);
			// The error text is shown to the player as it arrives.
			Toast.makeText(DonutGameActivity.this, result, Toast.LENGTH_SHORT).show();	
		}
	};
	
	/**
	 * Shared by every FullADSView that showFullADS creates; the end of the ad is what reports the
	 * movie end to native on the GL thread.
	 */
	FullADSView.FullADSCallback callback = new FullADSView.FullADSCallback(){
		@Override
		public void showEnd(FullADSView v) {
			DonutGameActivity.this.runOnGLThread(new Runnable() {					
				@Override
				public void run() {
					AndroidToolsForNative.nativePlayMovieEnd();
				}
			});
			
		}	
	};
	static public void sendMSG_CDKey()
	{
		Message msg=Message.obtain();
		msg.what=MYhander.CDKey;
		myhandler.sendMessage(msg);
		
	}
}
