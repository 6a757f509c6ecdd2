package com.quatatix.vivatb.models;

public class BidPrice {
    private final String price;

    public BidPrice(String price) {
        this.price = price;
    }

    public String getPrice() {
        return price;
    }

    /** The price as a number, 0 when it is missing or not a number. */
    public double value() {
        try {
            return Double.parseDouble(price.trim());
        } catch (Exception e) {
            return 0;
        }
    }
}
