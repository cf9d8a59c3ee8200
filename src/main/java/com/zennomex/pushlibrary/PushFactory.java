/*
 * Maps a device OS code to the push provider HPushClient uses. Codes 1, 2 and 5 construct
 * providers linked into this module, while codes 3 and 4 load theirs by reflection from class
 * names, so a build without those classes still links. A reflection failure is printed and leaves
 * mPush null, and the final line turns that null, like the default case for unknown codes, into a
 * JPush.
 */
package com.zennomex.pushlibrary;

import com.flyme.FlymePush;
import com.zennomex.baselibrary.utils.LogUtils;
import com.huawei.HMSPush;
import com.jpush.JPush;
import com.xiaomi.MIPush;

public class PushFactory {
    public IPush getPush(int type) {
        LogUtils.e("PUSH",type+"");
        IPush mPush = null;
        boolean isGooglePushFlag = "N".equals("Y");
        if (isGooglePushFlag) {
            try {
                Class classGooglePush = Class.forName("com.zennomex.hippius.google_push.FCMPush");
                Object googlePush = classGooglePush.newInstance();
                return (IPush) googlePush;
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            }
            return null;
        }

        // Example: for type 3 with the RongPush class absent, ClassNotFoundException is printed,
        // mPush stays null, and a new JPush is returned.
        switch (type) {
            case 1: mPush = new HMSPush(); break;
            case 2: mPush = new MIPush(); break;
            case 3:
                try {
                    Class clazz = Class.forName("com.zennomex.rongim.RongPush");
                    Object obj = clazz.newInstance();
                    mPush = (IPush) obj;
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InstantiationException e) {
                    e.printStackTrace();
                }
                break;
            case 4:
                try {
                    Class clazz = Class.forName("com.zennomex.neteaseimlib.NetPush");
                    Object obj = clazz.newInstance();
                    mPush = (IPush) obj;
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InstantiationException e) {
                    e.printStackTrace();
                }
                break;
            case 5: mPush = new FlymePush(); break;
            default: mPush = new JPush();
        }
        // The switch branches shown here never return null; a null mPush only comes from a failed
        // reflective load.
        return mPush == null ? new JPush() : mPush;
    }
}
