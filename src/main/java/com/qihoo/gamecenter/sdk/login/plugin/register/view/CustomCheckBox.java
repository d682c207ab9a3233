/*
 * Draws a text view as a check box: the checked flag picks an on or off image, with its own pair
 * for medium-density screens, and sets it as the left compound drawable through the shared
 * LoadResource loader. Clicks toggle the flag only once setOnClickListener, or setChecked with
 * first set to true, has installed the wrapper that runs the toggle before the caller's listener.
 */
package com.qihoo.gamecenter.sdk.login.plugin.register.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.qihoo.gamecenter.sdk.login.plugin.res.LoadResource;
import com.qihoo.gamecenter.sdk.login.plugin.utils.Utils;

public class CustomCheckBox extends TextView {
    private static final String CHECKED_DRAWABLE = "box_on.png";
    private static final String UNCHECKED_DRAWABLE = "box_off.png";
    
    private static final String MDPI_CHECKED_DRAWABLE = "Mdpi/box_on.png";
    private static final String MDPI_UNCHECKED_DRAWABLE = "Mdpi/box_off.png";
    
    private LoadResource mResLoader;
    
    private boolean mIsChecked = false;
    private Context mContext;
    
    /**
     * Empty means the loader falls back to the current SDK version code when it locates the
     * images, so set this before setChecked.
     */
    private String mInSdkVer="";
    
    public void setInSdkVer(String inSDKVer) {
        mInSdkVer = inSDKVer;
    }

    private OnClickListener mUserClickListener;

    /**
     * Passes first as false, so a click only flips the state and redraws, without reinstalling the
     * listener wrapper.
     */
    private OnClickListener mClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            setChecked(!mIsChecked, false);
        }
    };

    public CustomCheckBox(Context context) {
        // Delegates with null attributes, so both constructors set up the loader, clickability and
        // vertical centering.
        this(context, null);
        mContext = context;
    }
    
    public CustomCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        mResLoader = LoadResource.getInstance(context);
        setClickable(true);
        setGravity(Gravity.CENTER_VERTICAL);
        mContext = context;
    }

    /**
     * Top, right and bottom names are passed as null, so those sides get no image.
     */
    public void setChecked(boolean checked, boolean first) {
        mIsChecked = checked;
        if (Utils.isMDpi(mContext)) {
            if (mIsChecked) {
                mResLoader.loadCompoundTextView(this, MDPI_CHECKED_DRAWABLE, null, null, null,mInSdkVer);
            } else {
                mResLoader.loadCompoundTextView(this, MDPI_UNCHECKED_DRAWABLE, null, null, null,mInSdkVer);
            }
            
        }else {
            if (mIsChecked) {
                mResLoader.loadCompoundTextView(this, CHECKED_DRAWABLE, null, null, null,mInSdkVer);
            } else {
                mResLoader.loadCompoundTextView(this, UNCHECKED_DRAWABLE, null, null, null,mInSdkVer);
            }
        }

        if (first) {
            // Installs the toggle, still followed by any listener set earlier.
            setOnClickListener(mUserClickListener);
        }
    }

    public boolean isChecked() {
        return mIsChecked;
    }

    @Override
    public void setOnClickListener(final OnClickListener l) {
        mUserClickListener = l;
        // The wrapper runs the toggle first, so the caller's listener already sees the new value
        // from isChecked.
        super.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mClickListener.onClick(v);
                if (l != null) {
                    l.onClick(v);
                }
            }
        });
    }
}
