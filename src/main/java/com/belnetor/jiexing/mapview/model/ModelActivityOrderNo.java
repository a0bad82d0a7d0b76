/*
 * Maps a server reply whose returnData holds the count of active orders, stored as a String rather
 * than a number.
 */
package com.belnetor.jiexing.mapview.model;

/**
 * 正在进行的订单数（order!queryActiveOrderNb.action）
 */
public class ModelActivityOrderNo {

	public mReturnData returnData;

	public mReturnData getReturnData() {
		return returnData;
	}

	public static class mReturnData {
		private String activeOrderNb;// 正在进行的订单数

		public String getActiveOrderNb() {
			return activeOrderNb;
		}
	}
}
