// Stand-in for the host platform's customer, read from the "customer" object of a payment request.
package com.inet.xportal.payment.data;

public class Customer {

    private String address;
    private String city;
    private String state;
    private String country;
    private String zipPostalCode;

    public String getAddress() {
        return address;
    }

    public String getCity() {
        return city;
    }

    public String getState() {
        return state;
    }

    public String getCountry() {
        return country;
    }

    public String getZipPostalCode() {
        return zipPostalCode;
    }
}
