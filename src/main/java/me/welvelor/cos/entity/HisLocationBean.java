/*
 * Holds a start point and an end point, each carrying a latitude and longitude in two coordinate
 * systems plus a text address.
 */
package me.welvelor.cos.entity;

/**
 * A route for the map apps: where from and where to.
 */
public class HisLocationBean {

    /**
     * Either end may be null; nothing here checks that both are set.
     */
    private Point from;
    private Point to;

    public Point getFrom() {
        return from;
    }

    public void setFrom(Point from) {
        this.from = from;
    }

    public Point getTo() {
        return to;
    }

    public void setTo(Point to) {
        this.to = to;
    }

    /**
     * A place in Baidu (BD09) and GCJ-02 (GCL02) coordinates, with its address.
     */
    public static class Point {

        /**
         * Coordinates are kept as strings, not numbers, so they pass through unparsed; a caller
         * that needs arithmetic must parse them and handle bad text.
         */
        private String BD09_lat;
        private String BD09_lng;
        /**
         * The two systems are separate fields with no conversion between them, so a point may
         * carry only one pair.
         */
        private String GCL02_lat;
        private String GCL02_lng;
        private String address;

        public String getBD09_lat() {
            return BD09_lat;
        }

        public void setBD09_lat(String BD09_lat) {
            this.BD09_lat = BD09_lat;
        }

        public String getBD09_lng() {
            return BD09_lng;
        }

        public void setBD09_lng(String BD09_lng) {
            this.BD09_lng = BD09_lng;
        }

        public String getGCL02_lat() {
            return GCL02_lat;
        }

        public void setGCL02_lat(String GCL02_lat) {
            this.GCL02_lat = GCL02_lat;
        }

        public String getGCL02_lng() {
            return GCL02_lng;
        }

        public void setGCL02_lng(String GCL02_lng) {
            this.GCL02_lng = GCL02_lng;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }
    }
}
