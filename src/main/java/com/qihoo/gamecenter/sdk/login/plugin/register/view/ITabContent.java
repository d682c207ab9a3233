/*
 * Contract for a tab's content view and its state setup and reset.
 */
package com.qihoo.gamecenter.sdk.login.plugin.register.view;

import android.view.View;

public interface ITabContent
{
    public View getView();

    public void initStates();

    public void clearStates();
}
