package com.belnetor.jiexing.mapview.model;

import java.io.Serializable;

/**
 * 正在进行的订单数（order!queryActiveOrderNb.action）
 */
public class ModelActivityOrderNo implements Serializable {

	public mReturnData returnData;

	public mReturnData getReturnData() {
		return returnData;
	}

	public void setReturnData(mReturnData returnData) {
		this.returnData = returnData;
	}

	public static class mReturnData implements Serializable {
		private String activeOrderNb;// 正在进行的订单数

		/**
		 * Read with Integer.valueOf: a missing or non-numeric value reads as "0".
		 */
		public String getActiveOrderNb() {
			if (activeOrderNb == null || !activeOrderNb.trim().matches("\\d+")) {
				return "0";
			}
			return activeOrderNb.trim();
		}

		public void setActiveOrderNb(String activeOrderNb) {
			this.activeOrderNb = activeOrderNb;
		}
	}
}
