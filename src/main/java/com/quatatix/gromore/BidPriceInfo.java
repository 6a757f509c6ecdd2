package com.quatatix.gromore;

/**
 * The client-side bid of a GroMore ad, as handed to setGroC2sPriceInfo and EcpmReporter.
 */
public class BidPriceInfo {
    public double price;
    public String sdkName;
    public String slotId;
    public int level;
    public int biddingType;
    public String extra;
}
