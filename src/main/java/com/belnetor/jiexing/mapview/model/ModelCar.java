/*
 * Serializable holder for car lookup results. It is a list of groups, each carrying a gps string,
 * an isPolymerization flag, a number and a list of cars with operator, battery, mileage, pricing,
 * address and coordinate fields. Every field is a String or boxed number, so any value left unset
 * stays null. Both inner classes are non-static, so each instance keeps a reference to its
 * enclosing ModelCar, which Java serialization writes along with it.
 */
package com.belnetor.jiexing.mapview.model;

import java.io.Serializable;
import java.util.List;

public class ModelCar implements Serializable {


	/**
	 * Public as well as exposed through the accessors below; it may be null when unset.
	 */
	public List<ReturnData> returnData;

	public List<ReturnData> getReturnData() {
		return returnData;
	}

	public void setReturnData(List<ReturnData> returnData) {
		this.returnData = returnData;
	}

	@Override
	public String toString() {
		// Nested lists print through their elements' toString. ReturnData does not override it, so
		// groups appear as class name and hash.
		return "ModelCar{" +
				"returnData=" + returnData +
				'}';
	}

	/**
	 * One group of cars; its gps field is held as raw text and is not parsed here.
	 */
	public class ReturnData implements Serializable {
		public List<CarList> carList;
		private String gps;
		private String isPolymerization;
		private String no;

		public List<CarList> getCarList() {
			return carList;
		}

		public void setCarList(List<CarList> carList) {
			this.carList = carList;
		}

		public String getGps() {
			return gps;
		}

		public void setGps(String gps) {
			this.gps = gps;
		}

		public String getIsPolymerization() {
			return isPolymerization;
		}

		public void setIsPolymerization(String isPolymerization) {
			this.isPolymerization = isPolymerization;
		}

		public String getNo() {
			return no;
		}

		public void setNo(String no) {
			this.no = no;
		}
	}

	/**
	 * One car. Pricing values and their units are kept as separate strings, with no arithmetic or
	 * unit conversion done in this class.
	 */
	public class CarList implements Serializable {
		private String carNb;
		private String id;
		private String carModel;
		private String operatorSn;//运营商id
		private String electricity;
		private String remainingMileage;
		private String timeCharges;//时间价格
		private String timeUnit;//计价单位
		private String milestonesPayment;//每公里价格
		private String operatorBriefName;//运营商简称
		private String gps;
		private String address;//地址
		private String milesUnit;//每公里价格单位
		/**
		 * Boxed types, so a missing coordinate is null rather than 0.0; unboxing such a value
		 * throws NullPointerException.
		 */
		private Double latitude;
		private Double longitude;
		/**
		 * distance carries no unit in this class and is the one field left out of toString.
		 */
		private Float distance;

		public Float getDistance() {
			return distance;
		}

		public void setDistance(Float distance) {
			this.distance = distance;
		}

		public Double getLatitude() {
			return latitude;
		}

		public void setLatitude(Double latitude) {
			this.latitude = latitude;
		}

		public Double getLongitude() {
			return longitude;
		}

		public void setLongitude(Double longitude) {
			this.longitude = longitude;
		}

		public String getCarNb() {
			return carNb;
		}

		public void setCarNb(String carNb) {
			this.carNb = carNb;
		}

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getCarModel() {
			return carModel;
		}

		public void setCarModel(String carModel) {
			this.carModel = carModel;
		}

		public String getOperatorSn() {
			return operatorSn;
		}

		public void setOperatorSn(String operatorSn) {
			this.operatorSn = operatorSn;
		}

		public String getElectricity() {
			return electricity;
		}

		public void setElectricity(String electricity) {
			this.electricity = electricity;
		}

		public String getRemainingMileage() {
			return remainingMileage;
		}

		public void setRemainingMileage(String remainingMileage) {
			this.remainingMileage = remainingMileage;
		}

		public String getTimeCharges() {
			return timeCharges;
		}

		public void setTimeCharges(String timeCharges) {
			this.timeCharges = timeCharges;
		}

		public String getTimeUnit() {
			return timeUnit;
		}

		public void setTimeUnit(String timeUnit) {
			this.timeUnit = timeUnit;
		}

		public String getMilestonesPayment() {
			return milestonesPayment;
		}

		public void setMilestonesPayment(String milestonesPayment) {
			this.milestonesPayment = milestonesPayment;
		}

		public String getOperatorBriefName() {
			return operatorBriefName;
		}

		public void setOperatorBriefName(String operatorBriefName) {
			this.operatorBriefName = operatorBriefName;
		}

		public String getGps() {
			return gps;
		}

		public void setGps(String gps) {
			this.gps = gps;
		}

		public String getAddress() {
			return address;
		}

		public void setAddress(String address) {
			this.address = address;
		}

		public String getMilesUnit() {
			return milesUnit;
		}

		public void setMilesUnit(String milesUnit) {
			this.milesUnit = milesUnit;
		}

		@Override
		public String toString() {
			// Lists fields in declaration order, leaving out distance; strings are quoted,
			// coordinates are not.
			return "CarList{" +
					"carNb='" + carNb + '\'' +
					", id='" + id + '\'' +
					", carModel='" + carModel + '\'' +
					", operatorSn='" + operatorSn + '\'' +
					", electricity='" + electricity + '\'' +
					", remainingMileage='" + remainingMileage + '\'' +
					", timeCharges='" + timeCharges + '\'' +
					", timeUnit='" + timeUnit + '\'' +
					", milestonesPayment='" + milestonesPayment + '\'' +
					", operatorBriefName='" + operatorBriefName + '\'' +
					", gps='" + gps + '\'' +
					", address='" + address + '\'' +
					", milesUnit='" + milesUnit + '\'' +
					", latitude=" + latitude +
					", longitude=" + longitude +
					'}';
		}
	}
}
