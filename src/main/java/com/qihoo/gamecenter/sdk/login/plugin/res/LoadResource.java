/*
 * Loads image resources by name for the login plugin's views. Each lookup prefers an unpacked file
 * under the internal storage base, in a folder named by the SDK version string, and otherwise
 * opens the same relative path from the app's assets. The decoded drawables are then sized for
 * text-view compound slots, set as plain or tiled backgrounds, or combined into state lists keyed
 * on pressed, focused, checked and enabled. One instance per process is shared through
 * getInstance, and its kept context serves both file and asset lookups. Failures are mostly
 * printed and yield null drawables or unchanged views rather than exceptions.
 */
package com.qihoo.gamecenter.sdk.login.plugin.res;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.qihoo.gamecenter.sdk.login.plugin.utils.LogUtil;
import com.qihoo.gamecenter.sdk.login.plugin.utils.Utils;
import com.qihoo.gamecenter.sdk.login.protocols.CommonConstants;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.zip.ZipFile;

public class LoadResource {
    private static final String ENTRY_RESOURCE_PREFIX = "qihooPayRes" + File.separator; // 资源文件在工程中的位置
    /**
     * Asset name of the packed resource archive, also used as the tail of its copied file name.
     */
    private static final String RESOURCE_NAME = "qihooPayRes.zip";

    private static final String TAG = "LoadResource";

    private static volatile LoadResource instance = null;

    private Context mContext;

    private ZipFile zipFile = null;

    /**
     * Guards only the first creation in getInstance; reads after that take no lock.
     */
    private static Lock LOCK = new ReentrantLock();

    private LoadResource(Context con) {
        mContext = con;
    }

    /**
     * Double-checked lazy singleton. The context passed on the first call is kept for the life of
     * the process; later calls ignore their argument. The field is volatile, so no thread sees a
     * half-built instance.
     */
    public static LoadResource getInstance(Context con) {
        if (instance == null) {
            try {
                LOCK.lock();
                if (instance == null) {
                    instance = new LoadResource(con);
                }
            } finally {
                LOCK.unlock();
            }
        }
        return instance;
    }

    /**
     * Copies an asset to a file path in 1024-byte chunks, only when the target does not exist yet;
     * an existing file is kept as it is and counts as success. Returns false only when an
     * IOException occurs while opening, creating or copying.
     */
    private boolean assetsTo(Context context, String fileName, String toFile) {
        boolean ret = false;
        try {
            File file = new File(toFile);
            if (!file.exists()) {
                // The asset is opened before the target is created, so a missing asset throws
                // before any empty file appears.
                InputStream is = context.getAssets().open(fileName);
                file.createNewFile();
                FileOutputStream fos = new FileOutputStream(file);
                byte[] buff = new byte[1024];
                int len = 0;
                while ((len = is.read(buff)) > 0) {
                    fos.write(buff, 0, len);
                }
                fos.close();
                is.close();
            }
            ret = true;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Copies the packed archive to external storage when it is mounted, else to the app files
     * directory, then opens it as a ZipFile; any failure gives null.
     */
    private ZipFile initZIP() {
        try{
            //获取存储的根目录，
            File sdCardFolderPath = (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) 
                        ? Environment.getExternalStorageDirectory() : mContext.getFilesDir();
            // No separator is added between the folder prefix and the archive name, e.g. a root of
            // /sdcard gives /sdcard/qihoosdkqihooPayRes.zip.
            String filePath =  sdCardFolderPath.getAbsolutePath() + File.separator + "qihoosdk" + RESOURCE_NAME;
            //将assets中的资源包复制到存储目录
            boolean isExists = assetsTo(mContext, RESOURCE_NAME, filePath);
            if(isExists) {
                return new ZipFile(filePath);
            }
        }catch(Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 优先从Internal寻找资源，如果没有从apk包寻找
     * @param entryName
     * @return
     */
    private InputStream getResourceInputStream(String entryName, String inSDKVer) {
        InputStream is = null;
        try {
            // A null or empty version is replaced by the current SDK version code, so callers may
            // pass the empty string.
            if (TextUtils.isEmpty(inSDKVer)) {
                inSDKVer = Utils.getSDKVersionCode();
            }
            if (entryName != null && !"".equalsIgnoreCase(entryName)) {
                boolean isExists = false;
                // The storage base is joined to the version with no separator added here, then the
                // unzip directory and the entry follow; the asset fallback uses the same
                // unzip-directory path without the version.
                File file = new File(CommonConstants.getProInternalStorageBase(mContext) + inSDKVer
                        + File.separator + CommonConstants.PRO_PACKAGE_RES_UNZIP_DIR + File.separator + entryName);
                if (file.exists()) {
                    isExists = true;
                }

                if (isExists) {
                    is = new FileInputStream(file);
                } else {
                    is = mContext.getAssets().open(CommonConstants.PRO_PACKAGE_RES_UNZIP_DIR + File.separator + entryName);
                }
            }
            else {
                is = null;
            }
        } catch (IOException e) {
            // A missing asset lands here, so the method returns null; the caller owns any stream
            // returned and must close it.
            e.printStackTrace();
        }
        return is;
    }

    /**
     * Each side is resolved separately, and a null name leaves that side empty. Any exception,
     * even from one side, is printed and the view keeps its old drawables.
     */
    public void loadCompoundTextView(TextView view, String leftResName, String topResName, String rightResName,
            String bottomResName, String inSDKVer) {
        try {
            Drawable leftDraw = getTextCompoundDrawable(leftResName, inSDKVer);
            Drawable topDraw = getTextCompoundDrawable(topResName, inSDKVer);
            Drawable rightDraw = getTextCompoundDrawable(rightResName, inSDKVer);
            Drawable bottomDraw = getTextCompoundDrawable(bottomResName, inSDKVer);
            view.setCompoundDrawables(leftDraw, topDraw, rightDraw, bottomDraw);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the image twice: a bounds-only decode for its pixel size, then a full decode through
     * getResourceDrawable, because setCompoundDrawables draws each drawable at its bounds. A 24 by
     * 24 image thus gets bounds 0,0,24,24.
     */
    private Drawable getTextCompoundDrawable(String resName, String inSDKVer) {
        Drawable drawable = null;
        BitmapFactory.Options option = new BitmapFactory.Options();
        // Only outWidth and outHeight are filled; no pixel memory is allocated.
        option.inJustDecodeBounds = true;
        InputStream is = getResourceInputStream(resName, inSDKVer);
        BitmapFactory.decodeStream(is, null, option);
        // The bounds decode spends this stream, so it is closed and getResourceDrawable opens a
        // fresh one.
        inputStreamClose(is);
        int w = option.outWidth;
        int h = option.outHeight;
        // A zero size means nothing was decoded, as with a null name that opens no stream, and
        // that side stays null.
        if (0 != w && 0 != h) {
            drawable = getResourceDrawable(resName, inSDKVer);
            drawable.setBounds(0, 0, w, h);
        }
        return drawable;
    }

    private void inputStreamClose(InputStream is) {
        if (is != null) {
            try {
                is.close();
                LogUtil.d(TAG, "is not null!");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public void loadImageView(ImageView view, String resName, String inSDKVer) {
        try {
            // A missing resource passes null, which clears the image.
            view.setImageDrawable(getResourceDrawable(resName, inSDKVer));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void loadViewBackgroundDrawable(View view, String resName, String inSDKVer) {
        try {
            view.setBackgroundDrawable(getResourceDrawable(resName, inSDKVer));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Names containing .9 anywhere, e.g. btn_bg.9.png, go to the nine-patch decoder with the
     * context; all others become a plain BitmapDrawable. A null stream, from a null name or a
     * missing resource, gives null.
     */
    public Drawable getResourceDrawable(String resName, String inSDKVer) {
        Drawable drawable = null;
        InputStream in = null;
        try {
            in = getResourceInputStream(resName, inSDKVer);
            if (in != null) {
                if (resName.contains(".9")) {
                    drawable = NinePatchTool.decodeDrawableFromAsset(mContext, in);
                } else {
                    drawable = BitmapDrawable.createFromStream(in, null);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The stream is closed here whatever the decode outcome.
            inputStreamClose(in);
        }
        return drawable;
    }

    /**
     * Same lookup as getResourceDrawable, but plain images are treated as 240 dpi sources and
     * scaled to the device density.
     */
    public Drawable getResourceDrawable_V2(String resName, String inSDKVer) {
        Drawable drawable = null;
        InputStream in = null;
        try {
            in = getResourceInputStream(resName, inSDKVer);
            LogUtil.d(TAG, "getResourceDrawable_V2, in = " + in);
            if (in != null) {
                if (resName.contains(".9")) {
                    drawable = NinePatchTool.decodeDrawableFromAsset(mContext, in);
                } else {
                    //加载图片添加代码防止分辨率适配问题
                    BitmapFactory.Options op = new BitmapFactory.Options();
                    // 240 is the high-density bucket: on a 480 dpi device a 60 pixel image decodes
                    // at 120 pixels, on a 160 dpi device at 40.
                    op.inDensity = 240;
                    // Read by reflection; 0 comes back if the field cannot be read.
                    op.inTargetDensity = getDENSITY_DEVICE();
                    drawable = BitmapDrawable.createFromResourceStream(mContext.getResources(), null, 
                            in, null, op);
                    LogUtil.d(TAG, "getResourceDrawable_V2, drawable = " + drawable);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            inputStreamClose(in);
        }
        return drawable;
    }
    public void loadViewBackgroundDrawable(View view, String normal, String selected, String disable, String inSDKVer) {
        try
        {
            Drawable normalBit = getResourceDrawable(normal, inSDKVer);
            Drawable selectedBit = getResourceDrawable(selected, inSDKVer);
            Drawable disableBit = getResourceDrawable(disable, inSDKVer);
            StateListDrawable stateListDrawable = new StateListDrawable();
            // StateListDrawable uses the first entry whose states all match, so order matters:
            // enabled and pressed or focused shows selected, other enabled shows normal, disabled
            // but focused shows selected, and the empty set catches the rest, here disabled.
            stateListDrawable.addState(new int[] { android.R.attr.state_pressed, android.R.attr.state_enabled },
                    selectedBit);
            stateListDrawable
                    .addState(new int[] { android.R.attr.state_enabled, android.R.attr.state_focused }, selectedBit);
            stateListDrawable.addState(new int[] { android.R.attr.state_enabled }, normalBit);
            stateListDrawable.addState(new int[] { android.R.attr.state_focused }, selectedBit);
            stateListDrawable.addState(new int[] { }, disableBit);
            view.setBackgroundDrawable(stateListDrawable);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    
    /**
     * Turns each color into a background drawable by setting it on a throwaway View that is never
     * attached and reading it back; the state order matches the image version.
     */
    public void loadVIewBackgroundColors(View view, int normal, int selected, int disable) {
        try
        {
            View vNormal = new View(view.getContext());vNormal.setBackgroundColor(normal);
            View vSelected = new View(view.getContext());vSelected.setBackgroundColor(selected);
            View vDisable = new View(view.getContext());vDisable.setBackgroundColor(disable);
            StateListDrawable stateListDrawable = new StateListDrawable();
            stateListDrawable.addState(new int[] { android.R.attr.state_pressed, android.R.attr.state_enabled },
                    vSelected.getBackground());
            stateListDrawable
                    .addState(new int[] { android.R.attr.state_enabled, android.R.attr.state_focused }, vSelected.getBackground());
            stateListDrawable.addState(new int[] { android.R.attr.state_enabled }, vNormal.getBackground());
            stateListDrawable.addState(new int[] { android.R.attr.state_focused }, vSelected.getBackground());
            stateListDrawable.addState(new int[] { }, vDisable.getBackground());
            view.setBackgroundDrawable(stateListDrawable);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Same state mapping as the background variant, applied as the view's image instead.
     */
    public void loadViewImageDrawable(ImageView view, String normal, String selected, String disable, String inSDKVer) {
        try
        {
            Drawable normalBit = getResourceDrawable(normal, inSDKVer);
            Drawable selectedBit = getResourceDrawable(selected, inSDKVer);
            Drawable disableBit = getResourceDrawable(disable, inSDKVer);
            StateListDrawable stateListDrawable = new StateListDrawable();
            stateListDrawable.addState(new int[] { android.R.attr.state_pressed, android.R.attr.state_enabled },
                    selectedBit);
            stateListDrawable
                    .addState(new int[] { android.R.attr.state_enabled, android.R.attr.state_focused }, selectedBit);
            stateListDrawable.addState(new int[] { android.R.attr.state_enabled }, normalBit);
            stateListDrawable.addState(new int[] { android.R.attr.state_focused }, selectedBit);
            stateListDrawable.addState(new int[] { }, disableBit);
            view.setImageDrawable(stateListDrawable);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    
    
    /**
     * Same state order for drawables the caller already holds, so nothing is loaded or decoded
     * here.
     */
    @SuppressWarnings("deprecation")
    public void loadViewBackgroundDrawable(View view, Drawable normalBit, Drawable selectedBit, Drawable disableBit) {
        try
        {
            StateListDrawable stateListDrawable = new StateListDrawable();
            stateListDrawable.addState(new int[] { android.R.attr.state_pressed, android.R.attr.state_enabled },
                    selectedBit);
            stateListDrawable
                    .addState(new int[] { android.R.attr.state_enabled, android.R.attr.state_focused }, selectedBit);
            stateListDrawable.addState(new int[] { android.R.attr.state_enabled }, normalBit);
            stateListDrawable.addState(new int[] { android.R.attr.state_focused }, selectedBit);
            stateListDrawable.addState(new int[] { }, disableBit);
            view.setBackgroundDrawable(stateListDrawable);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * For check boxes, checked replaces pressed in the first entry, so checked and enabled shows
     * the checked image; the remaining order mirrors the background method.
     */
    @SuppressWarnings("deprecation")
    public void loadCheckBoxButtonDrawable(CheckBox checkBox, String normal, String checked, String disable, String inSDKVer) {
        try
        {
            Drawable normalBit = getResourceDrawable(normal, inSDKVer);
            Drawable selectedBit = getResourceDrawable(checked, inSDKVer);
            Drawable disableBit = getResourceDrawable(disable, inSDKVer);
            StateListDrawable stateListDrawable = new StateListDrawable();
            stateListDrawable.addState(new int[] { android.R.attr.state_checked, android.R.attr.state_enabled },
                    selectedBit);
            stateListDrawable
                    .addState(new int[] { android.R.attr.state_enabled, android.R.attr.state_focused }, selectedBit);
            stateListDrawable.addState(new int[] { android.R.attr.state_enabled }, normalBit);
            stateListDrawable.addState(new int[] { android.R.attr.state_focused }, selectedBit);
            stateListDrawable.addState(new int[] { }, disableBit);
            checkBox.setButtonDrawable(stateListDrawable);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    
    /**
     * Unlike the other loaders this one has no catch, so a failure reaches the caller. The image
     * is tiled on both axes and dithered.
     */
    @SuppressWarnings("deprecation")
    public void loadRepeatBackgroundDrawable(View view, String resName, String inSDKVer) {   
      
        InputStream is = getResourceInputStream(resName, inSDKVer);   
        BitmapDrawable drawable = new BitmapDrawable(is);   
        drawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);   
        drawable.setDither(true);  
        view.setBackgroundDrawable(drawable);   
        // Closing after construction works because the BitmapDrawable constructor decodes the
        // stream at once.
        inputStreamClose(is);
    }   
    
    /**
     * Always uses the current SDK version directory. The stream is closed, and exceptions give a
     * null bitmap.
     */
    public Bitmap loadBitmap(String resName) {
        Bitmap bitmap = null;
        InputStream in = null;
        try {
            in = getResourceInputStream(resName, null);
            bitmap = BitmapFactory.decodeStream(in);
        } catch (Exception e) {
        } finally {
            inputStreamClose(in);
        }
        return bitmap;
    }
    
    /**
     * Reads the static DisplayMetrics.DENSITY_DEVICE field through reflection with access forced
     * on; any failure or a non-Integer value yields 0.
     */
    public int getDENSITY_DEVICE() {
        int ret = 0;
        try {
            Field field = Class.forName("android.util.DisplayMetrics").getDeclaredField("DENSITY_DEVICE");
            field.setAccessible(true);
            Object obj = field.get(null);
            if (obj instanceof Integer) {
                ret = (Integer) obj;
            }
                
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }
    
}
