// Stand-in for the host platform's card, read from the "card" object of a payment request.
package com.inet.xportal.payment.data;

public class CreditCard {

    private String creditCardNumber;
    private String cardType;
    private String expirationDate;
    private String track2;
    private String firstName;
    private String lastName;

    public String getCreditCardNumber() {
        return creditCardNumber;
    }

    public String getCardType() {
        return cardType;
    }

    public String getExpirationDate() {
        return expirationDate;
    }

    public String getTrack2() {
        return track2;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }
}
