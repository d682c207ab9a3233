/*
 * Builds a one-button prompt dialog as a full-screen RelativeLayout. Its title, message and button
 * label come from the launching Intent's extras, and an SDK version from the Intent selects the
 * drawable assets. The constructor stores those values and the LoadResource before createUI runs,
 * because every create helper reads them. initEvent must come after createUI, since it attaches
 * the shared listener to mBtnOK and mCloseIcon, which exist only once createOKBtn and
 * createCloseBtn have run. A tap on the button reports "true" and a tap on the close icon reports
 * "false" to the host Activity, which is then finished.
 */
package com.qihoo.gamecenter.sdk.login.plugin.promptdlg;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qihoo.gamecenter.sdk.login.common.ActivityInitInterface;
import com.qihoo.gamecenter.sdk.login.plugin.res.LoadResource;
import com.qihoo.gamecenter.sdk.login.plugin.utils.ExtraUtils;
import com.qihoo.gamecenter.sdk.login.plugin.utils.Utils;

/**
 * 允许进入回话框界面
 *
 */
public class OkDlgView extends RelativeLayout
{

	private static final String TAG = "OkDlgView";
	
    /** 控件ID **/
	private static class ControlId {
		/**
		 * Each value becomes a child's view id so later children can anchor to it with
		 * RelativeLayout.BELOW, forming the chain title, separator, text, button row.
		 */
		public static final int TITLE = 1;
		public static final int SEPERATOR = 2;
		public static final int TEXT = 3;
		public static final int BUTTON = 4;
	}
    
    /** 类成员变量:允许进入对话框的文字 **/
    private String mDlgText = null;
    
    /** 类成员变量:允许进入对话框的标题 **/
    private String mDlgTitle = null;
    
    /** 类成员变量:允许进入对话框的按键提示 **/
    private String mOKButtonText = null;
    
    /** 容器视图 **/
    private Activity mContainer;
    
    /**接入sdk版本号 **/
    private String mInSDKVer;
    
    /** 资源摘取对象 **/
    private LoadResource mLoadResource;
    
    /** 允许进入按钮 **/
    private Button mBtnOK; 
    
    /** 关闭按钮 **/
    private ImageView mCloseIcon;    
    
    /**
     * 构造函数
     * @param context
     */
    public OkDlgView(final Activity context, final Intent intent)
    {
        super(context);
        this.mContainer = context;
        // Passed with every asset name to LoadResource, so it decides which drawable set is
        // loaded.
        this.mInSDKVer = ExtraUtils.getInSdkVer(intent);
        // A missing extra leaves the field null, and the matching TextView then shows no text.
        this.mDlgText = intent.getStringExtra("dlg_text");
        this.mDlgTitle = intent.getStringExtra("dlg_title");
        this.mOKButtonText = intent.getStringExtra("dlg_okbtn_txt");
        
        // Must be set before createUI, which loads the panel background and button images through
        // it.
        this.mLoadResource = LoadResource.getInstance(this.mContainer);
        this.createUI();
        // Must follow createUI, or the button fields would still be null when the listener is
        // attached.
        initEvent();
    }
    
    /** 
     * 初始化事件
     */
    private void initEvent() {
    	this.mBtnOK.setOnClickListener(mOnClick);
    	this.mCloseIcon.setOnClickListener(mOnClick);
    }
    
    /**
     * 初始化视图
     */
    private void createUI()
    {
    
        // The outer view fills its parent and centers the fixed-width panel inside it.
        this.setLayoutParams(new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        this.setGravity(Gravity.CENTER);
        
        //主视图
        RelativeLayout rRoot = new RelativeLayout(mContainer);    
        // The panel is 320dp wide and as tall as its stacked children need, with dip2px converting
        // dp to pixels.
        RelativeLayout.LayoutParams rootlp = new RelativeLayout.LayoutParams(Utils.dip2px(mContainer, 320),LayoutParams.WRAP_CONTENT);
        rRoot.setLayoutParams(rootlp);
        rRoot.setBackgroundDrawable(mLoadResource.getResourceDrawable("dialog_bg.9.png", mInSDKVer));

        
        // Adding the close button last draws it above the title band it overlaps at the top right,
        // and gives it touches there first.
        rRoot.addView(this.createTitle(mContainer));
        rRoot.addView(this.createSeperator(mContainer));
        rRoot.addView(this.createDlgText(mContainer));
        rRoot.addView(this.createOKBtn(mContainer));
        rRoot.addView(this.createCloseBtn(mContainer));
        this.addView(rRoot);            
    }
    
    /**
     * 创建标题
     * @param context
     */
    private View createTitle(Context context)
    {
        TextView tv = new TextView(context);
        tv.setId(ControlId.TITLE);
        // A fixed 41dp band with vertically centered text, so the separator below starts 41dp from
        // the panel top.
        RelativeLayout.LayoutParams lp =new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, Utils.dip2px(context, 41));
        lp.leftMargin = Utils.dip2px(context, 14);
        tv.setLayoutParams(lp);
        tv.setTextColor(Color.parseColor("#ff7f16"));
        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f);
        tv.setGravity(Gravity.CENTER_VERTICAL);
        tv.setText(this.mDlgTitle);
        return tv;
    }
    
    /**
     * 创建分隔符
     * @param context
     * @return
     */
    private View createSeperator(Context context)
    {
        ImageView iv = new ImageView(context);
        iv.setId(ControlId.SEPERATOR);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,Utils.dip2px(context, 4));
        // Sits directly under the title band and is inset 6dp on each side.
        lp.addRule(RelativeLayout.BELOW, ControlId.TITLE);
        lp.leftMargin = Utils.dip2px(context, 6);
        lp.rightMargin =  Utils.dip2px(context, 6);
        iv.setLayoutParams(lp);
        iv.setBackgroundColor(Color.parseColor("#ffb273"));
        return iv;
    }
    
    /**
     * 创建对话框文字
     * @param context
     * @return
     */
    private View createDlgText(Context context)
    {
        TextView tv = new TextView(context);
        tv.setId(ControlId.TEXT);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // The message starts 14dp below the separator. Font padding is turned off so the margins
        // alone set the spacing.
        lp.addRule(RelativeLayout.BELOW, ControlId.SEPERATOR);
        lp.topMargin = Utils.dip2px(context, 14);
        lp.leftMargin = Utils.dip2px(context, 14);
        lp.rightMargin = Utils.dip2px(context, 14);
        tv.setIncludeFontPadding(false);
        tv.setLayoutParams(lp);
        tv.setTextColor(Color.parseColor("#000000"));
        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.7f);
        tv.setText(this.mDlgText);
        return tv;
    }
    
    /**
     * 创建允许输入按钮
     * @param context
     * @return
     */
    private View createOKBtn(Context context)
    {
        // The button sits in a full-width horizontal LinearLayout that centers it, because a
        // RelativeLayout rule alone would not center a fixed-width child.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.BELOW, ControlId.TEXT);
        lp.topMargin = Utils.dip2px(context, 14);
        
        LinearLayout ll = new LinearLayout(context);
        ll.setLayoutParams(lp);
        ll.setGravity(Gravity.CENTER_HORIZONTAL);
        
        // A fixed 214x30dp button, with a 14dp bottom margin that keeps it off the panel's lower
        // edge.
        LinearLayout.LayoutParams btnlp = new LinearLayout.LayoutParams(Utils.dip2px(context, 214), Utils.dip2px(context, 30));
        btnlp.bottomMargin = Utils.dip2px(context, 14);

        this.mBtnOK = new Button(context);
        this.mBtnOK.setId(ControlId.BUTTON);
        this.mBtnOK.setLayoutParams(btnlp);
        this.mBtnOK.setPadding(0, Utils.dip2px(context, 10), 0, Utils.dip2px(context, 10));
        this.mBtnOK.setTextColor(Color.parseColor("#ffffff"));
        this.mBtnOK.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f);    
        
        this.mBtnOK.setGravity(Gravity.CENTER);
        this.mBtnOK.setText(this.mOKButtonText);
        
        // Medium-density screens load images from the "Mdpi/" subfolder. In both branches the
        // pressed image is passed for the last two states.
        if (Utils.isMDpi(this.mContainer)) {
            mLoadResource.loadViewBackgroundDrawable(
            		this.mBtnOK,
                    "Mdpi/zc_btn_normal.9.png",
                    "Mdpi/zc_btn_press.9.png",
                    "Mdpi/zc_btn_press.9.png",
                    this.mInSDKVer);
        }else{

            mLoadResource.loadViewBackgroundDrawable(
            		this.mBtnOK,
                    "zc_btn_normal.9.png",
                    "zc_btn_press.9.png",
                    "zc_btn_press.9.png",
                    this.mInSDKVer);
        
        }
        ll.addView(this.mBtnOK);
        return ll;
    }
    
    
    /**
     * 创建关闭按钮
     * @param context
     * @return
     */
    private View createCloseBtn(Context context) {
    	this.mCloseIcon = new ImageView(context);
    	
    	int lpadding = Utils.dip2px(context, 16);
    	int rpadding = Utils.dip2px(context, 16);
    	int tpadding = Utils.dip2px(context, 13);
    	int bpadding = Utils.dip2px(context, 12);    	
    	
        this.mCloseIcon.setScaleType(ScaleType.FIT_XY);
        this.mCloseIcon.setPadding(lpadding, tpadding, rpadding, bpadding);
        
        // A 42x37dp touch area. With padding of 16+16 and 13+12, the image is stretched by FIT_XY
        // into the remaining 10x12dp.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(Utils.dip2px(mContainer, 42), Utils.dip2px(mContainer, 37));
        mCloseIcon.setLayoutParams(lp);
        // Pinned to the panel's top right corner with zero margins, so it overlaps the right end
        // of the title band.
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        lp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        lp.topMargin = 0;
        lp.rightMargin = 0;

        // Only normal and pressed images are given, and the third state is passed as null.
        this.mLoadResource.loadViewImageDrawable(
        		this.mCloseIcon,
                "close_btn_normal.png",
                "close_btn_press.png",
                null,
                mInSDKVer);
        return this.mCloseIcon;
    }
    
    /** 
     * 事件响应  
     */
    private OnClickListener mOnClick = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Matches by identity against the two stored views. Any other view is ignored.
			if (mBtnOK == v) { //点击允许登录
				execResult("true");
			} else if (mCloseIcon == v) { //点击退出
				execResult("false");
			}
		}
	};
	
	/**
	 * 点击操作 
	 * @param result  ture/false
	 */
	private void execResult(String result) {
		// The cast requires the host Activity to implement ActivityInitInterface, or a
		// ClassCastException is thrown. The callback runs before the Activity is finished.
		ActivityInitInterface activity = (ActivityInitInterface)mContainer;
		activity.execCallback(result);
        mContainer.finish();    
	}
    
    
}
