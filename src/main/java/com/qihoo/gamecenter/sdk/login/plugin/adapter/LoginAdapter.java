/*
 * Backs a drop-down list of saved user names together with the one currently selected name.
 * setData fills the list and the selection; delete and setSelected change them and refresh the
 * list. Each row is a DropDownItemView that receives its name, the current selection and the
 * shared delete listener, and rows are reused through a ViewHolder kept in the view's tag.
 */
package com.qihoo.gamecenter.sdk.login.plugin.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.qihoo.gamecenter.sdk.login.plugin.login.view.DropDownItemView;
import com.qihoo.gamecenter.sdk.login.plugin.utils.LogUtil;

import java.util.ArrayList;

public class LoginAdapter extends BaseAdapter {
    private static final String TAG = "LoginAdapter";

    static class ViewHolder {
        DropDownItemView itemView;
    }

    private ArrayList<String> mUserNameList;

    private Context mContext;

    private String mInSDKVer;

    private String mSelectedUserName;

    private DropDownItemView.DeleteUserListener mDeleteUserListener;

    public LoginAdapter(Context context, String inSDKVer,
            DropDownItemView.DeleteUserListener impl) {
        mContext = context;
        mUserNameList = new ArrayList<String>();
        mInSDKVer = inSDKVer;
        mDeleteUserListener = impl;
    }

    public int getCount() {
        return mUserNameList.size();
    }

    public String getItem(int position) {
        return mUserNameList.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * The first time a row is drawn, a DropDownItemView is created and its holder is stored in the
     * tag. A recycled convertView has its holder read back from the tag, so it must be a view made
     * here. Every call passes the current selection, so a reused row redraws its highlight
     * correctly.
     */
    public View getView(int position, View convertView, ViewGroup parent) {


        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = new DropDownItemView(mContext, mInSDKVer);

            holder.itemView = (DropDownItemView)convertView;

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }

        holder.itemView.updateUi(mUserNameList.get(position), mSelectedUserName, mDeleteUserListener);

        return convertView;
    }

    /**
     * Removes the first entry equal to userName. If that entry was the selected one and other
     * names remain, the selection moves to the first name, so deleting "b" from [a, b, c] with "b"
     * selected selects "a". If the list ends up empty, the deleted name stays selected. The
     * refresh runs even when the name was not found.
     */
    public void delete(String userName) {
        if (mUserNameList.remove(userName)) {
            if (mSelectedUserName != null
                    && mSelectedUserName.equals(userName) && mUserNameList.size() > 0) {
                mSelectedUserName = mUserNameList.get(0);
            }
        }
        this.notifyDataSetChanged();
    }

    /**
     * A null or empty array returns at once, keeping the old list and selection and not notifying
     * the list, so the list cannot be cleared this way. Duplicate names are kept as given.
     */
    public void setData(String[] userNameList, String selectedUserName) {
        if (userNameList == null || userNameList.length == 0) {
            return;
        }
        mUserNameList.clear();
        mSelectedUserName = selectedUserName;
        for (String userName : userNameList) {
            LogUtil.d(TAG, "userName = " + userName);
            mUserNameList.add(userName);
        }

        this.notifyDataSetChanged();
    }

    /**
     * The name is not checked against the list; rows are simply redrawn against it.
     */
    public void setSelected(String userName) {
        mSelectedUserName = userName;
        this.notifyDataSetChanged();
    }

}
