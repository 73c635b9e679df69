/*
 * Reads the active connection and the preferred APN to classify the network and find any proxy.
 * getMProxyType is the core: it maps the active network to one PROXYTYPE_* flag, first by type
 * name, then by the prefix of the network's extra info, and otherwise by whether a proxy host is
 * set. getApnName turns that flag into an APN_NAME_* string. needSetProxy and getDefaultProxyHost
 * use the same flag to decide whether to route through the system proxy. Proxy host and port come
 * from the system Proxy on API 17 and up, and from the preferred APN row on older levels.
 */
package cn.fendedex.yyg.http.base.net;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import cn.fendedex.yyg.util.log.Logger;

import org.apache.http.HttpHost;

/**
 * 网络工具类
 * <p>
 * Maps the active connection to the APN_NAME_* and PROXYTYPE_* constants below.
 */
public class APNUtil {
	private static final String CLASS_NAME = "APNUtil";
    public static final String APN_NAME_NONE = "none";
    public static final String APN_NAME_WIFI = "wifi";
    public static final String APN_NAME_CMNET = "cmnet";
    public static final String APN_NAME_CMWAP = "cmwap";
    public static final String APN_NAME_UNINET = "uninet";
    public static final String APN_NAME_UNIWAP = "uniwap";

    /**
     * getApnName returns these for PROXYTYPE_NET and PROXYTYPE_WAP. getMProxyType gives those
     * flags for extra info starting with "net" or "wap", and as its proxy-based fallback.
     */
    public static final String APN_NAME_NET = "net"; // 特殊类型
    public static final String APN_NAME_WAP = "wap"; // 特殊类型

    public static final String APN_NAME_CTNET = "ctnet";
    public static final String APN_NAME_CTWAP = "ctwap";
    public static final String APN_NAME_3GNET = "3gnet";
    public static final String APN_NAME_3GWAP = "3gwap";
    public static final String APN_PROP_APN = "apn";
    public static final String APN_PROP_PROXY = "proxy";
    public static final String APN_PROP_PORT = "port";

    /** 未获取到网络接入点。获取不到因为没有网络，也可能是其他未知异常。 */
    public static final byte APNTYPE_NONE = 0;
    public static final byte APNTYPE_CMNET = 1;
    public static final byte APNTYPE_CMWAP = 2;
    public static final byte APNTYPE_WIFI = 3;
    public static final byte APNTYPE_UNINET = 4;
    public static final byte APNTYPE_UNIWAP = 5;
    public static final byte APNTYPE_NET = 6;
    public static final byte APNTYPE_WAP = 7;
    public static final byte APNTYPE_CTNET = 8;
    public static final byte APNTYPE_CTWAP = 9;

    /**
     * Each PROXYTYPE_* value is a distinct single bit, but getMProxyType returns exactly one of
     * them and the callers here compare with ==, not by masking.
     */
    public static final int PROXYTYPE_CMWAP = 0x0001;
    public static final int PROXYTYPE_WIFI = 0x0002;
    public static final int PROXYTYPE_CMNET = 0x0004;
    public static final int PROXYTYPE_UNINET = 0x0008;
    public static final int PROXYTYPE_UNIWAP = 0x0010;
    public static final int PROXYTYPE_NET = 0x0020;
    public static final int PROXYTYPE_WAP = 0x0040;
    public static final int PROXYTYPE_DEFAULT = 0x0080;
    public static final int PROXYTYPE_CTNET = 0x0100;
    public static final int PROXYTYPE_CTWAP = 0x0200;
    public static final int PROXYTYPE_3GWAP = 0x0400;
    public static final int PROXYTYPE_3GNET = 0x0800;

    /**
     * Preferred APN row that getApn reads, along with the older-API branches of getApnProxyIP,
     * getApnPort and getApnPortInt; each reads only the first row.
     */
    private static Uri PREFERRED_APN_URI = Uri
            .parse("content://telephony/carriers/preferapn");

    /**
     * Each flag getMProxyType can return has a name here except PROXYTYPE_DEFAULT. That flag comes
     * only with no active network or no extra info, and it falls to the else branch. Example:
     * extra info "cmwap..." gives PROXYTYPE_CMWAP and the name "cmwap".
     */
    public static String getApnName(Context context) {
        String ret = APN_NAME_NONE;
        String netWorkName = APN_NAME_NONE;
        int netType = getMProxyType(context);
        if (netType == PROXYTYPE_WIFI) {
            netWorkName = APN_NAME_WIFI;
        } else if (netType == PROXYTYPE_CMWAP) {
            netWorkName = APN_NAME_CMWAP;
        } else if (netType == PROXYTYPE_CMNET) {
            netWorkName = APN_NAME_CMNET;
        } else if (netType == PROXYTYPE_UNIWAP) {
            netWorkName = APN_NAME_UNIWAP;
        } else if (netType == PROXYTYPE_UNINET) {
            netWorkName = APN_NAME_UNINET;
        } else if (netType == PROXYTYPE_WAP) { // 通过代理访问
            netWorkName = APN_NAME_WAP;
        } else if (netType == PROXYTYPE_NET) { // 不通过代理直接上网
            netWorkName = APN_NAME_NET;
        } else if (netType == PROXYTYPE_CTWAP) { // 通过代理访问
            netWorkName = APN_NAME_CTWAP;
        } else if (netType == PROXYTYPE_CTNET) { // 不通过代理直接上网
            netWorkName = APN_NAME_CTNET;
        } else if (netType == PROXYTYPE_3GNET) {
            netWorkName = APN_NAME_3GNET;
        } else if (netType == PROXYTYPE_3GWAP) {
            netWorkName = APN_NAME_3GWAP;
        } else {
            // With PROXYTYPE_DEFAULT the preferred APN name is used; a null or empty name leaves
            // "none".
            ret = getApn(context);
            if (ret != null && ret.length() > 0) {
                netWorkName = ret;
            }
        }
        ret = netWorkName;
        return ret;
    }

    /**
     * 获取缺省APN
     */
    public static String getApn(Context context) {
        // Returns the apn column of the first preferred-APN row, or null when the query gives no
        // cursor or an empty one.
        String ret = null;
        Cursor c = null;
        ContentResolver cr = context.getContentResolver();
        c = cr.query(PREFERRED_APN_URI, null, null, null, null);
        if (c != null) {
            // On an empty cursor moveToFirst leaves no current row, and the isAfterLast check then
            // skips the read.
            c.moveToFirst();
            if (c.isAfterLast() == false) {
                ret = c.getString(c.getColumnIndex(APN_PROP_APN));
            }
            c.close();
        }
        return ret;
    }

    /**
     * 获取缺省APN的代理IP
     */
    public static String getApnProxyIP(Context context) {
        String ret = null;

        // From API 17 the system default proxy host is used instead of the APN table.
        if (Build.VERSION.SDK_INT >= 17) {
            ret = Proxy.getDefaultHost();
        } else {
            Cursor c = null;
            ContentResolver cr = context.getContentResolver();
            c = cr.query(PREFERRED_APN_URI, null, null, null, null);
            if (c != null) {
                c.moveToFirst();
                if (c.isAfterLast() == false) {
                    ret = c.getString(c.getColumnIndex(APN_PROP_PROXY));
                }
                c.close();
            }
        }

        return ret;
    }

    /**
     * 获取缺省APN代理的端口
     */
    public static String getApnPort(Context context) {
        String ret = null;
        // Splits at the same API level as getApnProxyIP. On 16 and below the port column of the
        // preferred APN is read; on 17 and up the system port is used, and a port of 0 or less
        // gives null.
        if (Build.VERSION.SDK_INT <= 16) {
            Cursor c = null;
            ContentResolver cr = context.getContentResolver();
            c = cr.query(PREFERRED_APN_URI, null, null, null, null);
            if (c == null) {
                return ret;
            }
            c.moveToFirst();
            if (c.isAfterLast() == false) {
                ret = c.getString(c.getColumnIndex(APN_PROP_PORT));
            }

            c.close();
        } else {
            int port = Proxy.getDefaultPort();
            if (port > 0) {
                ret = String.valueOf(port);
            }
        }
        return ret;
    }

    /**
     * Same sources as getApnPort but as an int. On older APIs it is -1 with no cursor or no row;
     * on newer ones it is whatever Proxy.getDefaultPort returns, so a caller must handle values of
     * 0 or less.
     */
    public static int getApnPortInt(Context context) {
        int port = -1;
        if (Build.VERSION.SDK_INT <= 16) {
            Cursor c = null;
            ContentResolver cr = context.getContentResolver();
            c = cr.query(PREFERRED_APN_URI, null, null, null, null);
            if (c == null) {
                return port;
            }
            c.moveToFirst();
            if (c.isAfterLast() == false) {
                port = c.getInt(c.getColumnIndex(APN_PROP_PORT));
            }
            c.close();
        } else {
            port = Proxy.getDefaultPort();
        }
        return port;
    }

    /**
     * Wi-Fi never gets a proxy. Any other type, PROXYTYPE_DEFAULT included, depends only on
     * whether a proxy host is set. Extra info starting with "internet" also maps to
     * PROXYTYPE_WIFI, so it skips the proxy too.
     */
    public static boolean needSetProxy(Context context) {
        boolean needSetProxy = false;
        int netType = getMProxyType(context);

        if (netType == PROXYTYPE_WIFI) {
            needSetProxy = false;
        } else {
            needSetProxy = hasProxy(context);
        }

        return needSetProxy;
    }

    /**
     * 是否需要设置代理。
     */
    public static boolean hasProxy(Context context) {
        // Only the host decides the result; the port is not read.
        boolean needSetProxy = false;
        String proxyHost = getApnProxyIP(context);
        // 代理IP为空，就是不需要设置代理。
        if (proxyHost != null && proxyHost.length() > 0) {
            String log = "当前网络接入点需要代理:" + proxyHost;
            Logger.debug(CLASS_NAME, "hasProxy", log);
            needSetProxy = true;
        }

        return needSetProxy;
    }

    /**
     * 获取网络类型
     */
    public static int getMProxyType(Context context) {
        // Returns PROXYTYPE_DEFAULT when there is no active network or it has no extra info, and
        // PROXYTYPE_WIFI for a "WIFI" type name in any case. A known prefix of the lower-cased
        // extra info gives its named flag. Anything else, or an exception, gives PROXYTYPE_WAP if
        // a proxy host is set and PROXYTYPE_NET if not.
        int ret = PROXYTYPE_DEFAULT;
        try {
            ConnectivityManager cm = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo network = cm.getActiveNetworkInfo();
            if (network == null) {
                return ret;
            }

            String networkTypeName = network.getTypeName();
            // The type name is compared after upper-casing, so "wifi" and "WiFi" both count as
            // Wi-Fi.
            if (networkTypeName.toUpperCase().equals("WIFI")) {
                return PROXYTYPE_WIFI;
            }

            String extraInfo = network.getExtraInfo();
            if (extraInfo == null) {
                return ret;
            }

            extraInfo = extraInfo.toLowerCase();
            Log.d(CLASS_NAME, "extraInfo:" + extraInfo);
            // Matching is by prefix only, so "cmwap" followed by any suffix still returns
            // PROXYTYPE_CMWAP.
            if (extraInfo.startsWith("cmwap")) {
                return PROXYTYPE_CMWAP;
            } else if (extraInfo.startsWith("cmnet")
                    || extraInfo.startsWith("epc.tmobile.com")) {
                return PROXYTYPE_CMNET;
            } else if (extraInfo.startsWith("uniwap")) {
                return PROXYTYPE_UNIWAP;
            } else if (extraInfo.startsWith("uninet")) {
                return PROXYTYPE_UNINET;
            } else if (extraInfo.startsWith("3gwap")) {
                return PROXYTYPE_3GWAP;
            } else if (extraInfo.startsWith("3gnet")) {
                return PROXYTYPE_3GNET;
            } else if (extraInfo.startsWith("ctwap")) {
                return PROXYTYPE_CTWAP;
            } else if (extraInfo.startsWith("ctnet")) {
                return PROXYTYPE_CTNET;
            } else if (extraInfo.startsWith("wap")) {
                return PROXYTYPE_WAP;
            } else if (extraInfo.startsWith("internet")) {
                return PROXYTYPE_WIFI;
            } else if (extraInfo.startsWith("net")) {
                return PROXYTYPE_NET;
            } else if (extraInfo.startsWith("#777")) {
                // 有代理按ctwap处理，否则按ctnet处理
                String proxyIp = getApnProxyIP(context);
                if (proxyIp == null || proxyIp.length() <= 0) {
                    return PROXYTYPE_CTNET;
                } else {
                    return PROXYTYPE_CTWAP;
                }
            }
        } catch (Exception e) {
            // Any exception is logged, and the method then takes the proxy-based fallback below
            // rather than returning PROXYTYPE_DEFAULT.
            Logger.warn(CLASS_NAME, "getMProxyType", "", e);
        }

        // Reached when the extra info matches no prefix or an exception was caught; hasProxy may
        // query the APN table again.
        ret = hasProxy(context) ? PROXYTYPE_WAP : PROXYTYPE_NET;

        return ret;
    }

    /**
     * 获取当前使用的网络
     */
    public static String getNetWorkName(Context context) {
        String netWorkName = null;
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        if (network == null) {
            // With no active network the name reported is "MOBILE" rather than null.
            netWorkName = "MOBILE"; // 手机
        } else {
            netWorkName = network.getTypeName();
        }

        return netWorkName;
    }

    /**
     * 网络是否可用
     */
    public static boolean isNetworkAvailable(Context context) {

        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // Only the CONNECTED state counts, so a network that is still connecting returns false.
        return network != null &&
                network.getState() == NetworkInfo.State.CONNECTED;
    }

    /**
     * 当前连接的网络是否为WiFi
     */
    public static boolean isWifi(Context ctx) {
        ConnectivityManager cm = (ConnectivityManager) ctx
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // Checks the numeric connection type, whereas getMProxyType compares the type name and
        // also treats "internet" extra info as Wi-Fi, so the two can disagree.
        return network != null && network.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * 当前连接的网络是否可用
     */
    public static boolean isActiveNetworkAvailable(Context ctx) {
        ConnectivityManager cm = (ConnectivityManager) ctx
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        if (network != null) {
            // Uses isAvailable rather than a CONNECTED check, so its answer can differ from
            // isNetworkAvailable for the same network.
            return network.isAvailable();
        }
        return false;
    }

    /**
     * 取得HttpHost
     */
    public static HttpHost getDefaultProxyHost(Context ctx) {
        // Returns null when no proxy is needed or the system proxy host is null. On API 16 and
        // below needSetProxy decides from the APN table, while host and port here always come from
        // the system Proxy, and the port is used unchecked.
        HttpHost host = null;
        if (needSetProxy(ctx)) {
            String proxyStr = Proxy.getDefaultHost();
            int port = Proxy.getDefaultPort();
            if (proxyStr == null) {
                return host;
            }
            host = new HttpHost(proxyStr, port);
            return host;
        } else {
            return host;
        }
    }
}
