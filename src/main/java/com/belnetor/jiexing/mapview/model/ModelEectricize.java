/*
 * Holds a list of charging-pile records, each with brand, model, use status, id, number, operator,
 * and an address plus gps string, all kept as plain text.
 */
package com.belnetor.jiexing.mapview.model;

import java.io.Serializable;
import java.util.List;

public class ModelEectricize implements Serializable {


	/**
	 * Private and reached only through the accessors; it is null until set.
	 */
	private List<mReturnData> returnData;

	public List<mReturnData> getReturnData() {
		return returnData;
	}

	public void setReturnData(List<mReturnData> returnData) {
		this.returnData = returnData;
	}

	/**
	 * Non-static inner class, so each record can only be created with an enclosing ModelEectricize
	 * instance.
	 */
	public class mReturnData {
		private String brand;// 桩的品牌
		private String operatorSn;
		private String type;// 桩的型号
		/**
		 * Status is text; no values are checked or mapped here.
		 */
		private String status;// 桩的使用状态
		private String id;// 桩的id
		private String chargeringNb;// 桩的编号
		private String operatorBriefName;// 运营商名称
		private String address;// 桩的地址
		/**
		 * Coordinates stay one unparsed string rather than separate numbers.
		 */
		private String gps;// 桩的经纬度

		public String getGps() {
			return gps;
		}

		public void setGps(String gps) {
			this.gps = gps;
		}

		public String getBrand() {
			return brand;
		}

		public void setBrand(String brand) {
			this.brand = brand;
		}

		public String getType() {
			return type;
		}

		public void setType(String type) {
			this.type = type;
		}

		public String getOperatorSn() {
			return operatorSn;
		}

		public void setOperatorSn(String operatorSn) {
			this.operatorSn = operatorSn;
		}

		public String getAddress() {
			return address;
		}

		public void setAddress(String address) {
			this.address = address;
		}

		public String getChargeringNb() {
			return chargeringNb;
		}

		public void setChargeringNb(String chargeringNb) {
			this.chargeringNb = chargeringNb;
		}

		public String getStatus() {
			return status;
		}

		public void setStatus(String status) {
			this.status = status;
		}

		public String getOperatorBriefName() {
			return operatorBriefName;
		}

		public void setOperatorBriefName(String operatorBriefName) {
			this.operatorBriefName = operatorBriefName;
		}

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}
	}
}
