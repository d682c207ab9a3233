/*
 * Binds to an external account service by trying a fixed chain of strategies in order and stopping
 * at the first one that reports it took over. doConnect builds the chain: sync the game box user,
 * then bind the app store account service, then give up. The registered listener is told the
 * result in one of two ways. The first is the ServiceConnection callback, once the bind completes.
 * The second is an immediate call with null arguments when no bind was started. The listener and
 * the current ServiceConnection are shared by all strategies and by disConnect, which unbinds
 * whatever connection the last bind attempt created.
 */
package com.qihoo.gamecenter.sdk.login.plugin.account;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.IBinder;
import android.text.TextUtils;

import com.qihoo.gamecenter.sdk.login.plugin.login.UserManager;
import com.qihoo.gamecenter.sdk.login.plugin.login.view.GBUserInfoSynchronizer;
import com.qihoo.gamecenter.sdk.login.plugin.utils.LogUtil;
import com.qihoo.gamecenter.sdk.login.plugin.utils.PreferenceUtils;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * 绑定服务控制器
 */
public class AccountSvcConnector{

    private Context mContext;
    /**
     * Holds the connection from the latest app store bind attempt. It is replaced on each attempt
     * and set to null when the signature check fails.
     */
    private ServiceConnection mServiceConnection;
    
    /**
     * 监听服务绑定结果事件
     */
    public interface IConnectorListener{
        void onAccountSvcConnectRes(ComponentName name, IBinder service);
        void onAccountSvcDisConnected(ComponentName name);
    }
    /**
     * Read when a callback fires, not when the connection is created. A later doConnect call with
     * another listener therefore redirects callbacks from an earlier connection.
     */
    private IConnectorListener mListener;
    
    private static final String TAG = "Plugin.AccountSvcConnector";
    
    public AccountSvcConnector(Context c){
        mContext = c;
    }
    
    /**
     * Each call builds fresh strategy objects, so nothing is cached between calls. A strategy that
     * returns false hands over to the next one. GiveUpBind always returns true, so the loop always
     * ends with some strategy having handled the request.
     */
    public void doConnect(IConnectorListener listener){
        LogUtil.d(TAG, "doConnect Entry!");
        mListener = listener;
        List<Action> listActions = new LinkedList<Action>();
        listActions.add(new BindGameBoxService());
        listActions.add(new BindAppStoreService());
        listActions.add(new GiveUpBind());
        Iterator<Action> iter = listActions.iterator();
        while(iter.hasNext()){
            Action action = iter.next();
            if(action.doAction()){
                break;
            }
        }
    }
    
    /**
     * 断开服务
     */
    public void disConnect(){
        LogUtil.d(TAG, "doDisConnect Entry!");
        unbindRemoteSvr();
    }
    
    /**
     * 断开服务
     */
    private void unbindRemoteSvr(){
        // mServiceConnection is set only once doBindService has asked for a bind, so when no bind
        // was attempted this does nothing. It is never cleared here, so a second call unbinds the
        // same connection again.
        if(null != mServiceConnection ){
            mContext.unbindService(mServiceConnection);
        }
    }
    /**
     * 定义处理绑定账号服务动作的策略类
     */
    private abstract class Action{
        public abstract boolean shouldHandleByMe();
        public abstract boolean handle();
        /**
         * Returns false both when the strategy does not apply and when it applies but fails, so
         * the caller treats both cases as "try the next one".
         */
        public boolean doAction(){
            boolean bRes = false;
            if(shouldHandleByMe()){
                bRes = handle();
            }
            return bRes;
        }
    }
    
    /**
     * 绑定手机助手账号服务策略类
     */
    private class BindAppStoreService extends Action{
        
        private static final String TAG = "Plugin.AccountSvcConnector.BindAppStoreService";
        // -2 表示尚未查询版本
        private int mAppStoreServiceVer = -2;
        private long mBindServiceCost = 0;
        
        public boolean shouldHandleByMe() {
            return canBindAppStoreService();
        }
        
        private boolean canBindAppStoreService(){
            boolean bRes = true;
            LogUtil.d(TAG, "canBindAppStoreService Entry!");
            // The version is looked up at most once per instance. Within one doConnect this check
            // runs twice (shouldHandleByMe, then bindAppStoreService), and the second run reuses
            // the cached value. The stored minimum is read again each time.
            if(-2 == mAppStoreServiceVer){
                mAppStoreServiceVer = AccountUtils.getAppStoreAccountServiceVersion(mContext);
            }
            LogUtil.d(TAG, "AppStore Service Ver: " + mAppStoreServiceVer);
            // A stored minimum of zero or less falls back to 30. For example, an app store without
            // the metadata entry reports -1, which is below 30, so this strategy is skipped.
            int nMinVer = PreferenceUtils.getInt(mContext, "appstore_service_min_ver");
            if(nMinVer <= 0){
                nMinVer = 30;
            }
            LogUtil.d(TAG, "min AppStore ver: " + nMinVer);
            if(mAppStoreServiceVer < nMinVer){
                bRes = false;
            }
            return bRes;
        }
        /**
         * 绑定助手服务
         * @return 
         */
        public boolean bindAppStoreService(){
            boolean bRetval = false;
            if(canBindAppStoreService()){
                String[] strBindParams = AccountConstants.getBindParams(AccountConstants.BIND_QIHOO_APPSTORE_ACCOUNT_SERVICE);
                bRetval = doBindService(strBindParams[0],strBindParams[1],strBindParams[2]);
            }
            return bRetval;
        }
        
        public boolean handle(){
            boolean bRetval = true;
            boolean bBindRes = bindAppStoreService();
            if(bBindRes){
                LogUtil.d(TAG, "绑定手机助手账号服务成功，等待手机助手账号服务回调");
            }else{
                bRetval = false;
            }
            return bRetval;
        }

        
        /**
         * 手机助手绑定函数
         * @return 是否绑定成功
         */
        private boolean doBindService(String strPkgName, String sClsName, String strLegalPublicKey){
            // Start time, read in onServiceConnected only to log how long the bind took.
            mBindServiceCost = System.currentTimeMillis();
            boolean isBindSuccess = false;
            mServiceConnection = new ServiceConnection() {
                // Guards against a second onServiceConnected on the same connection object, so the
                // listener hears about a connect at most once. Disconnects are not guarded and are
                // always forwarded.
                boolean mInited = false;
                public void onServiceDisconnected(ComponentName name) {
                    if(mListener != null){
                        mListener.onAccountSvcDisConnected(name);
                    }
                    LogUtil.d(TAG, "onServiceDisconnected");
                }
                public void onServiceConnected(ComponentName name,IBinder service) {
                    if (!mInited) {
                        LogUtil.d(TAG, "Bind cost=" + (System.currentTimeMillis() - mBindServiceCost));
                        LogUtil.d(TAG, "calling uid: " + Binder.getCallingUid());
                        LogUtil.d(TAG, "calling pid: " + Binder.getCallingPid());
                        LogUtil.d(TAG, "onServiceConnected");
                        if(mListener != null){
                            mListener.onAccountSvcConnectRes(name,service);
                        }
                        mInited = true;
                    }
                }
            };
            Intent service = new Intent("com.qihoo.accountcenter.action.START_ACCOUNT_SERVICE");
            ComponentName componentName = new ComponentName(strPkgName, 
                    sClsName);
            service.setComponent(componentName);
        
            // 仅在服务签名合法时才绑定
            if (AccountUtils.foundLegalPublicKey(mContext, service, strPkgName, strLegalPublicKey)) {
                LogUtil.d(TAG, "账号服务签名合法，通过检查");
                // BIND_AUTO_CREATE starts the service if it is not running. A true result only
                // means the bind was accepted; the binder arrives later in onServiceConnected.
                isBindSuccess = mContext.bindService(service,
                        mServiceConnection, Context.BIND_AUTO_CREATE);
                if (!isBindSuccess) {
                    LogUtil.d(TAG, "绑定账号服务失败");
                }
            } else {
                LogUtil.d(TAG, "账号服务签名不合法，放弃绑定");
                // Never bound, so disConnect has nothing to unbind.
                mServiceConnection = null;
            }
            // A false result makes handle return false, which passes control to GiveUpBind, and
            // GiveUpBind reports null to the listener.
            return isBindSuccess;
        }
    }
    
    // 绑定游戏盒子
    private class BindGameBoxService extends Action{
        
        private static final String TAG = "Plugin.AccountSvcConnector.BindGameBoxService";

        public boolean shouldHandleByMe() {
            return GBUserInfoSynchronizer.isSyncUserInfo(mContext);
        }
        
        /**
         * The sync runs for its side effect only. Returning false lets the chain go on to bind the
         * app store service after the sync.
         */
        public boolean handle() {
            syncGameBoxUserInfo(mContext);
            return false;
        }
        
        // 同步游戏盒子用户信息到插件
        private void syncGameBoxUserInfo(Context context){
            LogUtil.d(TAG, "syncGameBoxUserInfo Entry!");
            if(!GBUserInfoSynchronizer.isSyncUserInfo(context)){
                LogUtil.d(TAG, "Gamebox version too small!");
                return;
            }
            String strGBName = GBUserInfoSynchronizer.getUserInfo(context);
            LogUtil.d(TAG, "gb name is : " + (null == strGBName? "null":strGBName)); 
            
            if(!TextUtils.isEmpty(strGBName)){
                String strCurName = PreferenceUtils.getLastUserName(context);
                // Only a game box name that differs from the last saved user name is added. The
                // stored password for that name is used, or "auto" when none is stored. The last
                // user name is set only when none was saved, so an existing choice is kept.
                if(!strGBName.equals(strCurName)){
                    UserManager userManager = new UserManager(context, null);
                    String strCurPwd = userManager.getStorePwdByName(strGBName);
                    strCurPwd = TextUtils.isEmpty(strCurPwd)? "auto":strCurPwd;
                    LogUtil.d(TAG, "add user name: " + strGBName);
                    userManager.addUserNameAndPassword(strGBName, strCurPwd);
                    if(TextUtils.isEmpty(strCurName)){
                        PreferenceUtils.saveLastUserName(context, strGBName);
                    }
                }
            }
        }
        
    }
    
    // 放弃绑定账号服务
    private class GiveUpBind extends Action{
        
        public boolean shouldHandleByMe() {
            return true;
        }
        
        public boolean handle() {
            LogUtil.d(TAG, "无法绑定任何服务，只能使用SDK登录注册。");
            if(mListener != null){
                // A null name and null binder tell the listener that no account service is bound
                // and SDK login must be used.
                mListener.onAccountSvcConnectRes(null,null);
            }
            return true;
        }
    }
    
}
