/*
 * Static Android helpers for device and app info, storage and network checks, default-preference
 * reads, an intent to open a file, a view snapshot, and view-tree logging. getCPUInfo reads the
 * start of /proc/cpuinfo, and VideoDecodeShell uses it to choose a decoder. getTitle and
 * getTitle_FrameLayout walk a fixed chain of first children under the window's decor view.
 * centerTitle uses that walk to center the title text.
 */
package android.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

import util.CommonMethod;

/**
 * Android平台下使用的公共方法
 */
public class ACommonMethod {
    public static boolean DEBUG = true;
    
    /**
     * 获取设备IMEI
     * 
     * @param aContext Application或者Activity
     * @return 设备IMEI
     */
    public static final String getDeviceId(Context aContext) {
        TelephonyManager tm = (TelephonyManager) aContext
                .getSystemService(Context.TELEPHONY_SERVICE);
        return tm.getDeviceId();
    }

    public static final String getModel() {
        return Build.MODEL;
    }

    /**
     * 获得程序版本号，当获取不到时返回unkown version
     */
    public static String getVersion(Context context) {
        // Returned unchanged when the package lookup throws NameNotFoundException.
        String ver = "unkown version";
        PackageManager manager = context.getPackageManager();
        try {
            PackageInfo info = manager.getPackageInfo(context.getPackageName(),
                    0);
            ver = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return ver;
    }

    /**
     * 判断SD卡是否存在
     */
    public static boolean isSDCardExist() {
        // Only the fully mounted state counts, so storage mounted read-only reports false.
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }

    /**
     * 判断网络是否能够连接 
     */
    public static boolean isNetWorkConnect(Context aContext) {
        // Stays false when the service is missing, when there is no active network, or when any
        // exception is thrown.
        boolean bRet = false;
        try {
            ConnectivityManager conMan = (ConnectivityManager) aContext
                    .getSystemService(Context.CONNECTIVITY_SERVICE);

            if (conMan != null) {
                NetworkInfo anInfo = conMan.getActiveNetworkInfo();
                if (anInfo != null && anInfo.isConnected()) {
                    bRet = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bRet;
    } 

    /**
     * 创建View的快照
     */
    public static Bitmap snapshot(View aView) {
        // The cache is copied into a new bitmap sized to the view before the cache is destroyed,
        // so the result does not depend on the cache. Returns null when the view produces no
        // drawing cache.
        aView.buildDrawingCache();
        Bitmap bitmap = aView.getDrawingCache();
        if (bitmap != null) {
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, aView.getWidth(),
                    aView.getHeight());
        }
        aView.destroyDrawingCache();
        return bitmap;
    }
    
    /**
     * Each of these three getters reads the application's default shared preferences and returns
     * defValue when the key is absent.
     */
    public static boolean getDefaultBoolean(String key, Context context, boolean defValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, defValue);
    }
    
    public static int getDefaultInt(String key, Context context, int defValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(key, defValue);
    }
    
    public static String getDefaultString(String key, Context context, String defValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, defValue);
    }

    /**
     * Builds an ACTION_VIEW intent for the file URI, with the MIME type from
     * CommonMethod.getMIMEType.
     */
    public static Intent createOpenFileIntent(File file) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        String type = CommonMethod.getMIMEType(file);
        intent.setDataAndType(Uri.fromFile(file), type);
        return intent;
    }
    
    public static String getCPUInfo() {
        try {
            // Only one read of at most 1024 chars is made, so longer content is cut off. Returns
            // null for an empty file or on any read error.
            FileReader fr = new FileReader("/proc/cpuinfo");
            try {
                char[] chars = new char[1024];
                int nNum = fr.read(chars);
                if (nNum != -1) {
                    return new String(chars, 0, nNum);
                }
            } finally {
                fr.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        
        return null;
    }
    
    /**
     * Logs under tag TREE and adds one tab per level. A null pre becomes "|-", so children log
     * with "\t|-" and grandchildren with "\t\t|-".
     */
    public static void logViewTree(View view, String pre) {
        if (pre == null) {
            pre = "|-";
        }
        android.util.Log.i("TREE", pre + view.toString());

        if (view instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) view;
            pre = "\t" + pre;
            for (int i = 0; i < vg.getChildCount(); i++) {
                View childView = vg.getChildAt(i);
                logViewTree(childView, pre);
            }
        } else {
            return;
        }
    }
    
    /**
     * Does nothing when the expected title structure is not found.
     */
    public static void centerTitle(Window window) {
        TextView tv = getTitle(window);
        if (tv != null) {
            tv.setGravity(Gravity.CENTER);
        }
    }
    
    static public TextView getTitle(Window window) {// window是getWindow()调用来的。
            
        // Follows decor view, then its first child LinearLayout, then that child's first
        // FrameLayout, then that child's first TextView. Returns null as soon as any level has no
        // children or has the wrong type.
        View v = window.getDecorView();
        if (!(v instanceof ViewGroup))
            return null;
        
        ViewGroup vg = (ViewGroup) v;
        if (vg.getChildCount() <= 0)
            return null;
        
        v = vg.getChildAt(0);
        if (!(v instanceof LinearLayout))
            return null;
        
        vg = (ViewGroup)v;
        if (vg.getChildCount() <= 0)
            return null;
        
        v = vg.getChildAt(0);
        if (!(v instanceof FrameLayout))
            return null;
            
        vg = (ViewGroup)v;
        if (vg.getChildCount() <= 0)
            return null;
        
        v = vg.getChildAt(0);
        if (!(v instanceof TextView))
            return null;
            
        return (TextView)v;
    }

    /**
     * Same walk as getTitle, but it stops one level earlier and returns the FrameLayout that holds
     * the title.
     */
    static public FrameLayout getTitle_FrameLayout(Window window) {// window是getWindow()调用来的。
        
        View v = window.getDecorView();
        if (!(v instanceof ViewGroup))
            return null;
        
        ViewGroup vg = (ViewGroup) v;
        if (vg.getChildCount() <= 0)
            return null;
        
        v = vg.getChildAt(0);
        if (!(v instanceof LinearLayout))
            return null;
        
        vg = (ViewGroup)v;
        if (vg.getChildCount() <= 0)
            return null;
        
        v = vg.getChildAt(0);
        if (!(v instanceof FrameLayout))
            return null;
        
        return (FrameLayout)v;
    }
}
