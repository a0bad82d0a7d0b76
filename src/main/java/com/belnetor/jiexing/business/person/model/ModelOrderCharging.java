/*
 * Carries the cost breakdown for one order: a time group (startTime, endTime, time, timeCharges,
 * timeUnit, timeCost), a miles group (miles, milestonesPayment, milesUnit, milesCost) and
 * totalCost. All values are strings, and nothing is computed here. Any relation between the parts
 * and the total is whatever the producer of the record supplied. The single inner record sits in a
 * public field also reached through the getter and setter.
 */
package com.belnetor.jiexing.business.person.model;

public class ModelOrderCharging {
    /**
     * Public as well as behind accessors; both paths share this field, which is null until
     * assigned.
     */
    public mReturnData returnData;

    public mReturnData getReturnData() {
        return returnData;
    }

    public void setReturnData(mReturnData returnData) {
        this.returnData = returnData;
    }

    /**
     * A non-static inner class, so creating one needs an enclosing ModelOrderCharging, as
     * outer.new mReturnData().
     */
    public class mReturnData {
        /**
         * time is not derived from startTime and endTime; each is stored independently, so they
         * can disagree if the producer sends inconsistent values.
         */
        private String endTime;
        private String startTime;
        private String time;
        private String timeCharges;
        private String timeCost;
        private String timeUnit;
        /**
         * The miles group is plain text like the time group, with no unit conversion applied here.
         */
        private String milestonesPayment;
        private String milesCost;
        private String milesUnit;
        private String miles;
        /**
         * Stored as given; nothing adds timeCost and milesCost. Summing those strings with + would
         * concatenate rather than add, as "3" + "5" gives "35", so parse them to numbers first.
         */
        private String totalCost;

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

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public String getStartTime() {
            return startTime;
        }

        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }

        public String getEndTime() {
            return endTime;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        public String getTimeCost() {
            return timeCost;
        }

        public void setTimeCost(String timeCost) {
            this.timeCost = timeCost;
        }


        public String getMilestonesPayment() {
            return milestonesPayment;
        }

        public void setMilestonesPayment(String milestonesPayment) {
            this.milestonesPayment = milestonesPayment;
        }

        public String getMilesUnit() {
            return milesUnit;
        }

        public void setMilesUnit(String milesUnit) {
            this.milesUnit = milesUnit;
        }

        public String getMiles() {
            return miles;
        }

        public void setMiles(String miles) {
            this.miles = miles;
        }

        public String getMilesCost() {
            return milesCost;
        }

        public void setMilesCost(String milesCost) {
            this.milesCost = milesCost;
        }

        public String getTotalCost() {
            return totalCost;
        }

        public void setTotalCost(String totalCost) {
            this.totalCost = totalCost;
        }

        @Override
        public String toString() {
            // Prints the time group, then the miles group, then totalCost. This differs from the
            // declaration order, which starts with endTime and startTime.
            return "mReturnData{" +
                    "timeCharges='" + timeCharges + '\'' +
                    ", timeUnit='" + timeUnit + '\'' +
                    ", time='" + time + '\'' +
                    ", startTime='" + startTime + '\'' +
                    ", endTime='" + endTime + '\'' +
                    ", timeCost='" + timeCost + '\'' +
                    ", milestonesPayment='" + milestonesPayment + '\'' +
                    ", milesUnit='" + milesUnit + '\'' +
                    ", miles='" + miles + '\'' +
                    ", milesCost='" + milesCost + '\'' +
                    ", totalCost='" + totalCost + '\'' +
                    '}';
        }
    }
}
