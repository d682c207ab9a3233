/*
 * Static helpers used by the account plugin: detecting installed packages, classifying account
 * strings, MD5 hex hashing, and reading version numbers from installed packages or a bundled
 * asset. The signature check runs in steps. foundLegalPublicKey resolves the service intent.
 * getAllPublicKey then keeps only a resolved service whose uid owns the expected package name, and
 * hashes the public key of each of that package's signing certificates with MD5. Finally each hash
 * is compared with the expected value, ignoring case. Version lookups return -1 whenever the
 * package, metadata, asset or number cannot be read.
 */
package com.qihoo.gamecenter.sdk.login.plugin.account;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.text.TextUtils;

import com.qihoo.gamecenter.sdk.login.plugin.register.utils.RegisterUtils;
import com.qihoo.gamecenter.sdk.login.plugin.utils.LogUtil;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.List;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 账号工具类
 */
public class AccountUtils {
    public static final int ACCOUNT_TYPE_EMAIL = 1;
    public static final int ACCOUNT_TYPE_MOBILE = 2;
    public static final int ACCOUNT_TYPE_NORMAL = 4;
    private static final String MOBILE_EXP = "^1\\d{10}";
    private static final String TAG = "AccountUtils";
    // 解析360帐号中心assets目录下的configs，里面存放有版本信息
    private static final String ACCOUNT_CENTER_VERSION_CODE = "Version-Code";
    private static final char[] HEX_DIGITS = { '0', '1', '2', '3', '4', '5',
            '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };

    public static int getAccountType(String account) {
        // Email is checked first. Pattern.matches must match the whole string, so a mobile account
        // is exactly "1" followed by ten digits. For example, "12345678901" gives
        // ACCOUNT_TYPE_MOBILE, while "1234" or "abc" gives ACCOUNT_TYPE_NORMAL.
        return RegisterUtils.isEmail(account) ? ACCOUNT_TYPE_EMAIL : 
            Pattern.matches(MOBILE_EXP, account) ? ACCOUNT_TYPE_MOBILE : ACCOUNT_TYPE_NORMAL;
    }

    /**
     * 查询package name是否存在,
     * 
     * @param pkgNameList
     *            package name列表
     * @return 已安装包的index, 如果都没安装，返回-1
     */
    public static int isPkgsInstalled(Context context, String[] pkgNameList) {
        int result = -1;
        PackageManager pkgManager = context.getPackageManager();
        // The scan runs from the end of the list, so the highest installed index wins. For
        // {"a","b"} with both installed, the result is 1. An empty list returns -1.
        for (int i = pkgNameList.length - 1; i >= 0; i--) {
            PackageInfo pkgInfo = null;
            try {
                pkgInfo = pkgManager.getPackageInfo(pkgNameList[i], 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            if (null != pkgInfo) {
                result = i;
                LogUtil.d(TAG, pkgNameList[i] + "已安装!!");
                break;
            }
        }
        return result;
    }
    /**
     * 判断应用是否安装
     * @param context
     * @param pkgName
     * @return
     */
    public static boolean isPkgInstalled(Context context, String pkgName) {
        boolean bret = true;
        PackageManager pkgManager = context.getPackageManager();
        PackageInfo pkgInfo = null;
        try {
            pkgInfo = pkgManager.getPackageInfo(pkgName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (null != pkgInfo) {
            LogUtil.d(TAG, pkgName + "已安装!!");
        }else{
            bret = false;
        }
        return bret;
    }

    /**
     * 账号中心是否已安装
     * @param context
     * @return
     */
    public static boolean isAccountCenterInstalled(Context context){
        return isPkgInstalled(context,"com.qihoo.accountcenter");
    }

    /**
     * 手机助手是否已安装
     * @param context
     * @return
     */
    public static boolean isQihooAppStoreInstalled(Context context){
        return isPkgInstalled(context,"com.qihoo.appstore");
    }

    /**
     * 计算hash
     * @param uri
     * @return
     */
    public static String getHash(String uri) {
        // Converts with the platform default charset before hashing.
        return getHash(uri.getBytes());
    }
    
    /**
     * 计算hash
     * @param bytes {@code byte[]}
     * @return {@link String}
     */
    public static String getHash(byte[] bytes) {
        String result = null;
        try {
            MessageDigest mDigest = null;
            // The result is 32 uppercase hex characters. It is null only if MD5 is unavailable.
            mDigest = MessageDigest.getInstance("MD5");
            mDigest.update(bytes);
            byte[] d = mDigest.digest();
            result = toHexString(d);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return result;
    }
    
    /**
     * byte[]转16进制字符串
     */
    public static String toHexString(byte[] b) {
        StringBuilder sb = new StringBuilder(b.length * 2);
        for (int i = 0; i < b.length; i++) {
            // Masking with 0xf0 before the unsigned shift stops negative bytes from
            // sign-extending. For example, (byte)0xAF becomes 'A' then 'F', and 0x0C becomes "0C".
            // An empty array gives "".
            sb.append(HEX_DIGITS[(b[i] & 0xf0) >>> 4]);
            sb.append(HEX_DIGITS[b[i] & 0x0f]);
        }
        return sb.toString();
    }
   
    /**
     * 判断签名是否合法
     * @param context
     * @param serviceIntent 服务
     * @param pkgName 包名
     * @param legalPublicKey 合法签名
     */
    public static boolean foundLegalPublicKey(Context context,
            Intent serviceIntent, String pkgName , String legalPublicKey) {
        boolean foundLegal = false;
        PackageManager pm = context.getPackageManager();
        // Resolves the installed services matching the intent's action and component. These
        // results limit which packages getAllPublicKey will consider.
        List<ResolveInfo> infos = pm.queryIntentServices(serviceIntent, 0);
        String[] allPublicKey = AccountUtils.getAllPublicKey(pm, infos ,pkgName);
        if (null != allPublicKey) {
            for (int i = allPublicKey.length - 1; i >= 0; i--) {
                // Case is ignored because the computed hashes are uppercase hex, so the expected
                // key may be given in either case. A null key array, or no match, leaves the
                // result false.
                if (legalPublicKey.equalsIgnoreCase(allPublicKey[i])) {
                    foundLegal = true;
                    LogUtil.d(TAG, "foundLegalPublicKey=" + legalPublicKey);
                    break;
                }
            }
        }
        return foundLegal;
    }
    
    /**
     * 获取公钥列表
     * @param pm
     * @param infos 请求包信息
     * @param pkgName 包名
     * @return 各签名公钥的MD5
     */
    public static String[] getAllPublicKey(PackageManager pm,
            List<ResolveInfo> infos ,String pkgName) {
        // 读取出账号插件包名
        String effectName = null;
        if (null != infos) {
            // For each resolved service, starting from the last, every package sharing that
            // service's uid is checked against pkgName. The first match ends both loops.
            // effectName then takes the caller's spelling of pkgName, not the installed one.
            for (int i = infos.size() - 1; i >= 0; i--) {
                // 从清单中获取包名
                ResolveInfo info = infos.get(i);
                int uid = info.serviceInfo.applicationInfo.uid;
                String[] packageName = pm.getPackagesForUid(uid);
                if (null != packageName) {
                    // 忽略大小写匹配包名
                    for (int j = packageName.length - 1; j >= 0; j--) {
                        LogUtil.d(TAG, "package" + i + "|" + j + "=" + packageName[j]);
                        if (pkgName.equalsIgnoreCase(packageName[j])) {
                            effectName = pkgName;
                            LogUtil.d(TAG, "包名匹配:" + effectName);
                            break;
                        }
                    }
                }
                if (null != effectName) {
                    // 已经拿到包名
                    break;
                }
            }
        }
        String[] md5 = null;
        // When no resolved service belongs to pkgName, no signatures are read and null is
        // returned.
        if (!TextUtils.isEmpty(effectName)) {
            PackageInfo pkgInfo;
            try {
                pkgInfo = pm.getPackageInfo(effectName,
                        PackageManager.GET_SIGNATURES);
                // Android中的证书为X.509格式
                CertificateFactory certFactory = CertificateFactory.getInstance("X.509");
                Signature[] signatures = pkgInfo.signatures;
                // One slot per signing certificate. If certificate parsing throws partway through,
                // the later slots stay null and the partly filled array is still returned.
                md5 = new String[signatures.length];
                for (int i = 0, len = md5.length; i < len; i++) {
                    // 解析签名证书
                    ByteArrayInputStream bais = new ByteArrayInputStream(signatures[i].toByteArray());
                    // 读取证书
                    X509Certificate cert = (X509Certificate) certFactory.generateCertificate(bais);
                    // Only the encoded public key is hashed, not the whole certificate. Two
                    // certificates with the same key therefore give the same value.
                    md5[i] = getHash(cert.getPublicKey().getEncoded());
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            } catch (CertificateException e) {
                e.printStackTrace();
            }
        }
        return md5;
    }
    
    /**
     * 从安装包中获取PackageInfo
     * apkFullName apk文件绝对路径
     * @return
     */
    public static PackageInfo getPkgInfoFromApk(Context context, String apkFullName){
        // Parses an APK file that is not installed. The Android API returns null when the file
        // cannot be parsed.
        PackageInfo apkInfo = context.getPackageManager().getPackageArchiveInfo(
                apkFullName, PackageManager.GET_CONFIGURATIONS);
        return apkInfo;
    }
    
    /**
     * 判断包是否安装,若已安装， 返回packageInfo
     * @param context
     * @param packageName 包名
     * @return 安装包信息
     */
    public static PackageInfo getPkgInfoFromInstalled(Context context, 
            String packageName){
        PackageManager pm = context.getPackageManager();
        PackageInfo apkInfo = null;
            try {
                apkInfo = pm.getPackageInfo(packageName, PackageManager.GET_CONFIGURATIONS);
                
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        return apkInfo;
    }

    /**
     * 获取安装好的账号中心的版本信息
     * @return 若未找到，返回-1；否则，返回对应的版本号
     */
    public static int getInstalledAccountCenterVersion(Context context) {
        int installedVerCode = -1;
        // Returns -1 when the account center package is not installed.
        PackageInfo pkg = getPkgInfoFromInstalled(context,"com.qihoo.accountcenter");
        if (null != pkg) {
            installedVerCode = pkg.versionCode;
        }
        return installedVerCode;
    }

    /**
     * 获取手机助手中 账号服务功能的版本号
     * @param context
     * @return 版本号或-1(读取失败时)
     */
    public static int getAppStoreAccountServiceVersion(Context context) {

        int appSerVerCode = -1;
        PackageManager pm = context.getPackageManager();
        try {
            // Reads the integer metadata entry of the app store package. A missing package,
            // missing metadata or missing key all give -1, which is below any positive minimum
            // version.
            ApplicationInfo info = pm.getApplicationInfo("com.qihoo.appstore",
                    PackageManager.GET_META_DATA);
            if(null != info && null != info.metaData){
                appSerVerCode = info.metaData.getInt("ACCOUNT_SERVICE_VERSION_CODE", -1);
            }
        } catch (PackageManager.NameNotFoundException e) {
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return appSerVerCode;
    }
    

    /**
     * 获取游戏盒子版本号
     * @param context
     * @return
     */
    public  static int getGameBoxServiceVersion(Context context) {
        int gameBoxVer = -1;
        PackageManager pm = context.getPackageManager();
        PackageInfo packageInfo;
        try {
            // This is the package's own versionCode, or -1 when the package is absent.
            packageInfo = pm.getPackageInfo("com.qihoo.wanyou", 0);
            if (null != packageInfo) {
                gameBoxVer = packageInfo.versionCode;
            }
        } catch (PackageManager.NameNotFoundException e) {
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return gameBoxVer;
    }

    /**
     * 从assets/360AccountCenter.apk读取存储的版本信息
     * @param context
     * @return 未找到存储的版本号时，返回-1
     */
    public static int getAssetsAccountCenterVerCode(Context context){
        int nAssetVerCode = -1;
        String strVerCode = getAccountCenterConfigsLine(context,ACCOUNT_CENTER_VERSION_CODE);
            if(null != strVerCode){
            LogUtil.d(TAG, "line=" + strVerCode);
            // Expects a line such as "Version-Code: 57". The text after the first colon is trimmed
            // to "57" and parsed to 57. A line with no colon, a colon at position 0, or a
            // non-numeric value all leave -1.
            int colon = strVerCode.indexOf(":");
            if (colon > 0) {
                strVerCode = strVerCode.substring(colon + 1);
                strVerCode = strVerCode.trim();
                LogUtil.d(TAG, "strVerCode=" + strVerCode);
                try{
                	nAssetVerCode = Integer.valueOf(strVerCode);
                }catch(NumberFormatException ne){
                	ne.printStackTrace();
                }
            }
        }
        return nAssetVerCode;
    }
    
	/**
	 * Opens the bundled asset as a zip and stops at the first entry whose name ends with
	 * "configs". It returns the first line of that entry containing keyString, or null when the
	 * asset, the entry or the line is missing. Closing the DataInputStream also closes the zip and
	 * asset streams under it.
	 */
	public static String getAccountCenterConfigsLine(Context context,String keyString) {
        String result = null;
        DataInputStream dataInputStream = null;
        try {
            // 获取封装了源文件流的zip包输入流ZipInputStream
            ZipInputStream localZipInputStream = new ZipInputStream(
                    new BufferedInputStream(context.getAssets().open("360AccountCenter.apk")));// 创建ZipInputStream,参数为InputStream
            dataInputStream = new DataInputStream(localZipInputStream);
            ZipEntry zipEntry = null;
            // 循环遍历出一个ZIP文件源
            while ((zipEntry = localZipInputStream.getNextEntry()) != null) {
                LogUtil.d(TAG, "zipEntry.getName()=" + zipEntry.getName());
                if (zipEntry.getName().endsWith(
                        "configs")) {
                    String content;
                    // readLine stops at the end of the current zip entry, so only the configs
                    // entry is searched.
                    while (null != (content = dataInputStream.readLine())) {
                        LogUtil.d(TAG, "content=" + content);
                        if (content.contains(keyString)) {
                            result = content;
                            break;
                        }
                    }
                    break;
                }
                // Skips the rest of an entry that is not wanted before moving to the next one.
                localZipInputStream.closeEntry();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }finally{
        	if (null != dataInputStream) {
                try {
                	dataInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }
    
}
