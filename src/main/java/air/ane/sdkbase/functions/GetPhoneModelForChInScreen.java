/*
 * Reports what kind of screen cutout the device has, returning one of the CUTOUT_* tags, or
 * "Android" when no check matches. The checks run in a fixed order and the first positive wins.
 * Most of them reach system classes or properties through reflection, and these exist only on some
 * builds. A missing class or method therefore counts as "no cutout", not as an error.
 */
package air.ane.sdkbase.functions;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.adobe.fre.FREWrongThreadException;

import java.lang.reflect.Method;

/** 判断手机型号，来确定是否是刘海屏 */
public class GetPhoneModelForChInScreen implements FREFunction {
	private final String Model_HW = "CUTOUT_HW";
	private final String Model_Vivo = "CUTOUT_VIVO";
	private final String Model_Oppo = "CUTOUT_OPPO";
	private final String Model_MI = "CUTOUT_MI";
	/**
	 * Bit flag passed to FtFeature.isFeatureSupport in hasNotchInScreenAtVivo.
	 */
	public static final int NOTCH_IN_SCREEN_VIVO = 0x00000020;//是否有凹口（刘海）
    public static final int ROUNDED_IN_SCREEN_VIVO = 0x00000008;//是否有圆角
    private Activity activity; 
	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		 String str = "Android";
		 // Kept in a field but used only within this call.
		 activity = context.getActivity(); 
		 if(hasNotchInScreenAtHW(activity)){
			 str = Model_HW;
		 }else if(hasNotchInScreenAtOppo(activity)){
			 str = Model_Oppo;
		 }else if(hasNotchInScreenAtVivo(activity)){
			 str = Model_Vivo;
		 }else if(hasNotchInScreenAtXiaoMi()){
			 str = Model_MI;
		 }
		FREObject obj = null; 
		try {
			obj = FREObject.newObject(str);
		} catch (FREWrongThreadException e) {}
		return obj;
	}
	//是否是刘海屏 HW   true-是  false-否
	public static boolean hasNotchInScreenAtHW(Context context) {
        boolean ret = false;
        try {
            ClassLoader cl = context.getClassLoader();
            // loadClass throws ClassNotFoundException on builds without this class, which leaves
            // ret false.
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
            // The method is static, so invoke ignores the class object passed as its receiver.
            ret = (Boolean) get.invoke(HwNotchSizeUtil);
        } catch (ClassNotFoundException e) {
        	Log.e("ANE","hasNotchInScreen ClassNotFoundException");
        } catch (NoSuchMethodException e) {
        	Log.e("ANE","hasNotchInScreen NoSuchMethodException");
        } catch (Exception e) {
        	Log.e("ANE","hasNotchInScreen Exception");
        } finally {
            // Returning from finally means any exception, caught or unchecked, ends with the
            // current ret. That value is false unless invoke already succeeded.
            return ret;
        }
    }
	
	//是否是刘海屏 Oppo   true-是  false-否
	public static boolean hasNotchInScreenAtOppo(Context context)
	{
		// A plain package-manager feature query, with no reflection.
		return context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
	}

	//是否是刘海屏 Vivo   true-是  false-否
    public static boolean hasNotchInScreenAtVivo(Context context) {
        boolean ret = false;
        try {
            ClassLoader cl = context.getClassLoader();
            Class FtFeature = cl.loadClass("android.util.FtFeature");
            Method get = FtFeature.getMethod("isFeatureSupport", int.class);
            ret = (Boolean) get.invoke(FtFeature, NOTCH_IN_SCREEN_VIVO);
        } catch (ClassNotFoundException e) {
        	Log.e("ANE","hasNotchInScreen ClassNotFoundException");
        } catch (NoSuchMethodException e) {
        	Log.e("ANE","hasNotchInScreen NoSuchMethodException");
        } catch (Exception e) {
        	Log.e("ANE","hasNotchInScreen Exception");
        } finally {
            return ret;
        }
    }
    
    //是否是刘海屏 xiaomi true-是   false-否
    public static boolean hasNotchInScreenAtXiaoMi() {
        // Only "1" counts as a cutout. The default "0" applies when the property is unset or the
        // lookup fails.
        if (getProperty("ro.miui.notch", "0").equals("1")) {
            return true;
        } else {
            return false;
        }
    }

    public static String getProperty(String property, String defaultValue) {
        String value = defaultValue;
        try {
            // SystemProperties is a hidden platform class reached through reflection. Its get(key,
            // default) returns the default when the key is unset.
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class, String.class);
            value = (String) get.invoke(c, property, defaultValue);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Any failure in the lookup returns defaultValue.
            return value;
        }
    }
}
