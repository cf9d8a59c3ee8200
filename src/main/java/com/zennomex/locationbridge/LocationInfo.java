/*
 * Holds one location fix: longitude and latitude as strings, plus a nested address. Values are set
 * only through setters. The class has no getters, so Gson reads the fields directly by reflection
 * when it serializes the fix.
 */
package com.zennomex.locationbridge;

/**
 * One fix as the page receives it (Gson JSON): coordinates as strings and the address.
 */
public class LocationInfo {

    /**
     * Coordinates are kept as strings, so their format and precision are whatever the caller
     * passes in.
     */
    private String longitude;
    private String latitude;
    private Address address;

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setAddress(Address address) {
        this.address = address;
    }

    /**
     * The class is static nested, so it can be created and serialized without an enclosing
     * LocationInfo.
     */
    public static class Address {
        /**
         * Any part that is never set stays null, and Gson's default settings leave null fields out
         * of the JSON.
         */
        private String country;
        private String province;
        private String city;
        private String district;
        private String street;
        private String streetNum;
        private String cityCode;
        private String addrStr;

        public void setCountry(String country) {
            this.country = country;
        }

        public void setProvince(String province) {
            this.province = province;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public void setDistrict(String district) {
            this.district = district;
        }

        public void setStreet(String street) {
            this.street = street;
        }

        public void setStreetNum(String streetNum) {
            this.streetNum = streetNum;
        }

        public void setCityCode(String cityCode) {
            this.cityCode = cityCode;
        }

        public void setAddrStr(String addrStr) {
            this.addrStr = addrStr;
        }
    }
}
