/*
 * Gson model for the list of stations where a car can be returned. Each entry exposes its id,
 * name, address and gps string through getters only.
 */
package com.belnetor.jiexing.business.carrental.rentalcar.model;

import java.io.Serializable;
import java.util.List;

/**
 * 车辆可用的还车网点（station!queryCanUseStationByCar.action）
 */
public class ModelUseStation implements Serializable {

    /**
     * Null when the reply has no returnData key, because Gson then leaves the field unset.
     */
    private List<ReturnData> returnData;

    public List<ReturnData> getReturnData() {
        return returnData;
    }

    /**
     * Static, so it travels alone in an Intent ("stationData").
     */
    public static class ReturnData implements Serializable {
        private String id;// 网点id
        private String name;// 网点名称
        private String address;// 网点地址
        private String gps;// 网点经纬度 "longitude,latitude"

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getAddress() {
            return address;
        }

        public String getGps() {
            return gps;
        }
    }
}
