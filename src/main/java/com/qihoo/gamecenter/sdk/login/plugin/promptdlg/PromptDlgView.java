/*
 * Builds a two-button confirmation dialog as a full-screen vertical LinearLayout. Its title,
 * message and button labels come from Intent extras, and an SDK version selects the drawable
 * assets. createUi stacks a title band, a separator, a scrollable message and a row with cancel
 * then OK buttons inside a 320dp-wide background panel held in mRoot. Unlike OkDlgView, missing
 * button labels fall back to defaults, and each button gets the shared listener when it is
 * created. Tapping OK reports "true", tapping cancel reports "false" to the host Activity, and the
 * Activity is then finished.
 */
package com.qihoo.gamecenter.sdk.login.plugin.promptdlg;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.qihoo.gamecenter.sdk.login.common.ActivityInitInterface;
import com.qihoo.gamecenter.sdk.login.plugin.res.LoadResource;
import com.qihoo.gamecenter.sdk.login.plugin.utils.ExtraUtils;
import com.qihoo.gamecenter.sdk.login.plugin.utils.Utils;

/**
 * 回话框界面
 *
 */
public class PromptDlgView extends LinearLayout
{

    private static final String TAG = "PromptDlgView";

    /** 类成员变量:对话框的文字 **/
    private String mDlgText = null;
    
    /** 类成员变量:对话框的标题 **/
    private String mDlgTitle = null;
    
    /** 类成员变量:允许进入按钮的文字 **/
    private String mOKButtonText = null;
    
    /** 类成员变量:拒绝进入按钮的文字 **/
    private String mCancelButtonText = null;
    
    /** 容器视图 **/
    private Activity mContainer;
    
    /**接入sdk版本号 **/
    private String mInSDKVer;
    
    /** 资源摘取对象 **/
    private LoadResource mLoadResource;
    
    /** 允许进入按钮 **/
    private Button mBtnOk;
    
    /** 拒绝进入按钮 **/
    private Button mBtnCancel;
    
    /** 提示消息 **/
    private TextView mDlgTextView;

    /** 对话框标题 **/
    private TextView mTitleText;

    /** 整体框架 **/
    private LinearLayout mRoot;
    
    /**
     * Fully opaque dark gray used for the message text.
     */
    private static final int TEXT_COLOR = 0xFF474747;
    
    /**
     * 构造函数
     * @param context
     */
    public PromptDlgView(final Activity context, final Intent intent)
    {
        super(context);
        this.mContainer = context;
        this.mInSDKVer = ExtraUtils.getInSdkVer(intent);
        this.mDlgText = intent.getStringExtra("dlg_text");
        this.mDlgTitle = intent.getStringExtra("dlg_title");
        this.mOKButtonText = intent.getStringExtra("dlg_okbtn_txt");
        this.mCancelButtonText = intent.getStringExtra("dlg_cancelbtn_txt");
        // Must be set before createUi, which loads the background and button images through it.
        this.mLoadResource = LoadResource.getInstance(this.mContainer);
        this.createUi();
    }

    /**
     * Each init method appends to mRoot, so mRoot must exist first, and the call order fixes the
     * top-to-bottom order of the sections.
     */
    private void createUi() {
        this.setLayoutParams(new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        this.setGravity(Gravity.CENTER);
        this.setOrientation(LinearLayout.VERTICAL);
        mRoot = new LinearLayout(mContainer);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Utils.dip2px(mContainer, 320),
                LayoutParams.WRAP_CONTENT);
        mRoot.setLayoutParams(params);
        mRoot.setOrientation(LinearLayout.VERTICAL);
        mRoot.setBackgroundDrawable(mLoadResource.getResourceDrawable("dialog_bg.9.png", mInSDKVer));
        this.initTitleView();
        initSeperator();
        this.initMessageView();
        this.initBtnOkCancelLayout();
        this.addView(mRoot);
    }

    private void initTitleView() {
        // The title band is 40dp high. Its gravity centers the wrap-height title text vertically,
        // 13dp from the left edge.
        int height = Utils.dip2px(mContainer, 40);
        int leftMargin = Utils.dip2px(mContainer, 13);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, height);
        LinearLayout titleLayout = new LinearLayout(mContainer);
        titleLayout.setLayoutParams(layoutParams);
        titleLayout.setGravity(Gravity.CENTER_VERTICAL);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        params.leftMargin = leftMargin;
        mTitleText = new TextView(mContainer);
        mTitleText.setLayoutParams(params);
        mTitleText.setGravity(Gravity.CENTER_VERTICAL);
        // With no title extra, the TextView keeps its default empty text.
        if (mDlgTitle != null) {
            mTitleText.setText(mDlgTitle);
        }
        mTitleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
        mTitleText.setTextColor(Color.parseColor("#ff7f16"));
        titleLayout.addView(mTitleText);
        mRoot.addView(titleLayout);
    }
    
    /**
     * A 4dp line inset 6dp on each side, placed between the title band and the message.
     */
    private void initSeperator() {
        ImageView iv = new ImageView(this.mContainer);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, Utils.dip2px(this.mContainer, 4));
        lp.leftMargin = Utils.dip2px(this.mContainer, 6);
        lp.rightMargin =  Utils.dip2px(this.mContainer, 6);
        iv.setLayoutParams(lp);
        iv.setBackgroundColor(Color.parseColor("#ffb273"));
        mRoot.addView(iv);
    }
    
    private void initMessageView() {
        int margin = Utils.dip2px(mContainer, 13);
        ScrollView scrollView = new ScrollView(mContainer);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        // Weight 1 lets this ScrollView absorb any shortfall in height, so a long message scrolls
        // instead of pushing the button row out of the panel.
        params.weight = 1.0f;
        scrollView.setLayoutParams(params);
        mRoot.addView(scrollView);
        mDlgTextView = new TextView(mContainer);
        mDlgTextView.setSingleLine(false);
        // Padding stands in for margins here because the TextView is the ScrollView's only child.
        mDlgTextView.setPadding(margin, margin, margin, margin);
        mDlgTextView.setText(mDlgText);
        mDlgTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        mDlgTextView.setTextColor(TEXT_COLOR);
        scrollView.addView(mDlgTextView);
    }
    
    private void initBtnOkCancelLayout() {
        // The button row is inset 13dp on the left and right and 10dp at the bottom, and both
        // buttons get the same 40dp height.
        int leftMargin = Utils.dip2px(mContainer, 13);
        int bottomMargin = Utils.dip2px(mContainer, 10);
        LinearLayout btnLayout = new LinearLayout(mContainer);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = leftMargin;
        layoutParams.rightMargin = leftMargin;
        layoutParams.bottomMargin = bottomMargin;
        btnLayout.setLayoutParams(layoutParams);
        int btnHeight = Utils.dip2px(mContainer, 40);
        // Cancel is added first, so it sits on the left and OK on the right.
        this.initBtnCancel(btnHeight);
        btnLayout.addView(mBtnCancel);
        this.initBtnOk(btnHeight);
        btnLayout.addView(mBtnOk);
        mRoot.addView(btnLayout);
    }
    
    private void initBtnOk(int btnHeight) {
        int margin = Utils.dip2px(mContainer, 6);
        LinearLayout.LayoutParams btnOkParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                btnHeight);
        // Both buttons are MATCH_PARENT with weight 1. In a row of width W, they first measure 2W
        // in total, and the -W excess split evenly leaves each about W/2 before margins.
        btnOkParams.weight = 1.0f;
        btnOkParams.rightMargin = margin;
        mBtnOk = new Button(mContainer);
        mBtnOk.setLayoutParams(btnOkParams);
        // Falls back to the default label and overwrites the field when the extra is missing.
        if (mOKButtonText == null) {
            mOKButtonText = "确定";
        }
        mBtnOk.setText(mOKButtonText);
        mBtnOk.setOnClickListener(mOnClick);
        mBtnOk.setTextColor(Color.WHITE);

        // Medium-density screens take images from the "Mdpi/" subfolder, with the pressed image
        // passed for the last two states.
        if (Utils.isMDpi(this.mContainer)) {
            mLoadResource.loadViewBackgroundDrawable(
                    this.mBtnOk,
                    "Mdpi/zc_btn_normal.9.png",
                    "Mdpi/zc_btn_press.9.png",
                    "Mdpi/zc_btn_press.9.png",
                    this.mInSDKVer);
        }else{

            mLoadResource.loadViewBackgroundDrawable(
                    this.mBtnOk,
                    "zc_btn_normal.9.png",
                    "zc_btn_press.9.png",
                    "zc_btn_press.9.png",
                    this.mInSDKVer);
        
        }
    }
    
    private void initBtnCancel(int btnHeight) {
        int margin = Utils.dip2px(mContainer, 6);
        LinearLayout.LayoutParams btnCancelParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                btnHeight);
        btnCancelParams.weight = 1.0f;
        btnCancelParams.leftMargin = margin;
        mBtnCancel = new Button(mContainer);
        mBtnCancel.setLayoutParams(btnCancelParams);
        // Falls back to the default cancel label when the extra is absent.
        if (mCancelButtonText == null) {
            mCancelButtonText = "取消";
        }
        mBtnCancel.setText(mCancelButtonText);
        mBtnCancel.setOnClickListener(mOnClick);
        mBtnCancel.setTextColor(Color.BLACK);
        // Cancel uses the known_btn image set with black text, while OK uses zc_btn with white
        // text.
        if (Utils.isMDpi(this.mContainer)) {
            mLoadResource.loadViewBackgroundDrawable(
                    mBtnCancel,
                    "Mdpi/known_btn_normal.9.png",
                    "Mdpi/known_btn_press.9.png",
                    "Mdpi/known_btn_press.9.png",
                    this.mInSDKVer);
        }else{

            mLoadResource.loadViewBackgroundDrawable(
                    mBtnCancel,
                    "known_btn_normal.9.png",
                    "known_btn_press.9.png",
                    "known_btn_press.9.png",
                    this.mInSDKVer);
        
        }
    }

    
    private OnClickListener mOnClick = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only the two buttons carry this listener, so any tap other than on mBtnOk reports
            // "false".
            String result = "false";
            if (mBtnOk == v) { // 点击允许登录
                result = "true";
            }
            // The cast requires the host Activity to implement ActivityInitInterface. The result
            // is delivered before the Activity is finished.
            ActivityInitInterface activity = (ActivityInitInterface)mContainer;
            activity.execCallback(result);
            mContainer.finish();
        }
    };
}
