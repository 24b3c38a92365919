/*
 * Handles calls on a dynamic proxy and reacts only to a method named OnSupport, whose second
 * argument is read reflectively as an IdSupplier to get the OAID. A usable id is saved to common
 * preferences only when none is stored yet. It is copied with its MD5 into DeviceUtils only when
 * DeviceUtils.oaid is empty, so the first value wins in both places. Every call returns null.
 */
package com.bririvan.sdk.oaid;

import android.content.Context;
import android.text.TextUtils;

import com.bririvan.sdk.click.AdActionUtils;
import com.bririvan.sdk.common.utils.DeviceUtils;
import com.bririvan.sdk.misc.PlatformUtils;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class OaidInvocationHandler implements InvocationHandler {

    /**
     * Must be set before OnSupport arrives; while it is null, the id is logged but neither saved
     * nor copied.
     */
    public static Context context;

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        String methodName = method.getName();
        if ("OnSupport".equals(methodName)) {
            Class idSupplierClass = Class.forName("com.bun.miitmdid.interfaces.IdSupplier");
            // Read but not used; only the supplier decides what happens.
            boolean flag = (boolean) args[0];
            Object supplier = args[1];
            if (supplier != null) {
                Method getOaid = idSupplierClass.getMethod("getOAID");
                String oaid = (String) (getOaid.invoke(supplier));
                PlatformUtils.logInfo("SDK获取设备 OAID : " + oaid);
                if (context != null && !TextUtils.isEmpty(oaid) && !oaid.equals("00000000-0000-0000-0000-000000000000")) {
                    String result = (String) AdActionUtils.getCommonPref(context, "DM_SDK_COMMON_OAID", "");
                    if (TextUtils.isEmpty(result)) {
                        //保存oaid
                        AdActionUtils.putCommonPref(context, "DM_SDK_COMMON_OAID", oaid);
                    }
                    if (TextUtils.isEmpty(DeviceUtils.oaid)) {
                        DeviceUtils.oaid = oaid;
                        DeviceUtils.oaidMd5 = PlatformUtils.md5(oaid);
                    }
                }
            }
        }
        return null;
    }
}
