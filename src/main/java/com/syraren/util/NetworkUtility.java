/*
 * Classifies the current connection as none, Wi-Fi, 3G-or-better or 2G and returns that code. Each
 * call also stores the result in Global.netStat. It clears Global.proxy on Wi-Fi; otherwise it
 * sets Global.proxy to an HTTP proxy from the system default host and port when one exists. Wi-Fi
 * is checked first, so a device with both Wi-Fi and mobile connected reports NET_WIFI.
 */
package com.syraren.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.telephony.TelephonyManager;

import com.syraren.pub.Global;

import java.net.InetSocketAddress;
import java.net.SocketAddress;

public class NetworkUtility {
	public final static byte NET_NULL =0;
	public final static byte NET_WIFI =1;
	public final static byte NET_3G=2;
	public final static byte NET_2G=3;
	public static byte checkNetWork(Context con){
		ConnectivityManager connectivityManager = ( ConnectivityManager) con.getSystemService(Context.CONNECTIVITY_SERVICE);
		byte netstate=NET_NULL;
    	if(isWifi( connectivityManager)){
    		netstate = NET_WIFI;
    	}else if(isMoblie( connectivityManager)){
    		if(is3G(con)){
    			netstate = NET_3G;
    		}else{
    			netstate = NET_2G;
    		}
    	}
    	// Side effect read elsewhere through Global.
    	Global.netStat = netstate;
    	//代理
    	if(Global.netStat==NetworkUtility.NET_WIFI){
    		// Wi-Fi connections go direct.
    		Global.proxy = null;
    	}else{
    		String host=Proxy.getDefaultHost();       
    		int port=Proxy.getDefaultPort();   
    		// With no default host or port, Global.proxy keeps whatever value it held before.
    		if(host != null && port>0){
    			SocketAddress sa = new InetSocketAddress(host, port);
    			Global.proxy = new java.net.Proxy(java.net.Proxy.Type.HTTP,sa);
    		}
    	}
		return netstate;
	}
    private static boolean isWifi( ConnectivityManager connectivityManager){
    	// Stays true only when a Wi-Fi NetworkInfo exists and is CONNECTED.
    	boolean isWifi = true;
    	if(connectivityManager!=null){
	    	// A device without Wi-Fi has no such NetworkInfo.
	    	NetworkInfo wifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
	    	if (wifi == null || wifi.getState() != NetworkInfo.State.CONNECTED) {
	    		isWifi = false;
	    	}
    	}else{
    		isWifi = false;
    	}
    	return isWifi;
    }
    
    private static boolean isMoblie( ConnectivityManager connectivityManager){
    	boolean isMoblie = false;
    	if(connectivityManager!=null){
	    	// A device without a mobile radio, such as a Wi-Fi-only tablet, has no such NetworkInfo.
	    	NetworkInfo mobile = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
	    	// Only a CONNECTED mobile network counts; connecting or suspended counts as none.
	    	if(mobile != null && mobile.getState() == NetworkInfo.State.CONNECTED){
	    		isMoblie = true;
	    	}
    	}
    	return isMoblie;
    }
    
    private static boolean is3G(Context con){
    	boolean is3g = false;
    	TelephonyManager telephonyManager = ((TelephonyManager)con.getSystemService(Context.TELEPHONY_SERVICE));
    	// Any type not listed, such as an unknown one, falls through as false and is reported as
    	// NET_2G; LTE and HSPA+ count as 3G here.
    	switch(telephonyManager.getNetworkType()){
			/**2 g.*/
			case TelephonyManager.NETWORK_TYPE_GPRS:
			case TelephonyManager.NETWORK_TYPE_CDMA:
			case TelephonyManager.NETWORK_TYPE_EDGE:
			case TelephonyManager.NETWORK_TYPE_1xRTT:
				break;
			/**3 g 及以上.*/
			case TelephonyManager.NETWORK_TYPE_UMTS:
			case TelephonyManager.NETWORK_TYPE_EVDO_0:
			case TelephonyManager.NETWORK_TYPE_EVDO_A:
			case TelephonyManager.NETWORK_TYPE_HSDPA:
			case TelephonyManager.NETWORK_TYPE_HSUPA:
			case TelephonyManager.NETWORK_TYPE_HSPA:
			case TelephonyManager.NETWORK_TYPE_EVDO_B:
			case TelephonyManager.NETWORK_TYPE_LTE:
			case TelephonyManager.NETWORK_TYPE_EHRPD:
			case TelephonyManager.NETWORK_TYPE_HSPAP:
				is3g = true;
				break;
    	}
    	return is3g;
    }
}
