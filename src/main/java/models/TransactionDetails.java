/*
 * Serializable bean holding the fare figures for one booking item: rates agreed before the trip,
 * totals charged after it, tax and the final amount. It only stores values. No method here works
 * out totals from rates, so callers must keep the figures consistent with each other.
 * amountToCollected and totalKmCharged are held as strings, while the other figures are doubles.
 */
package models;

import java.io.Serializable;

/**
 * Model class to hold all details of each Booking Item.
 */
public class TransactionDetails implements Serializable {
    /**
     * Stored as text rather than a number, so any arithmetic on it needs parsing first; it is null
     * until set.
     */
    private String amountToCollected;

    /**
     * The identifiers are primitive int, so an unset one reads as 0 rather than null.
     */
    private int taxiFareId;
    private int bookingItemId;
    //Amount Details for the Booking Item
    private double packageRate;
    /**
     * All rate and total doubles default to 0.0 until set, and nothing here checks that they are
     * non-negative.
     */
    private double perKmRate;
    private double extraPerKmRate;
    private double extraPerHrRate;
    private double minKmPerDay;
    //Amount details for the booking item after trip is completed.
    private String totalKmCharged;
    private double totalKmFare;
    private double totalHrsCharged;
    private double totalHrsFare;
    private double totalDaysCharged;
    /**
     * The per-day allowance and its total are set separately; the total is never derived from this
     * rate and totalDaysCharged.
     */
    private double perDayDriverAllowance;
    private double totalDriverAllowance;

    /**
     * The percentage and the tax amount are independent fields, so setting one does not update the
     * other or totalAmount.
     */
    private double serviceTaxPercent;
    private double totalServiceTax;
    private double totalAmount;

    /**
     * Returns the stored string as it is, which is null if it was never set.
     */
    public String getAmountToCollected() {
        return amountToCollected;
    }

    public void setAmountToCollected(String amountToCollected) {
        this.amountToCollected = amountToCollected;
    }

    public int getTaxiFareId() {
        return taxiFareId;
    }

    public void setTaxiFareId(int taxiFareId) {
        this.taxiFareId = taxiFareId;
    }

    public int getBookingItemId() {
        return bookingItemId;
    }

    public void setBookingItemId(int bookingItemId) {
        this.bookingItemId = bookingItemId;
    }

    public double getPackageRate() {
        return packageRate;
    }

    public void setPackageRate(double packageRate) {
        this.packageRate = packageRate;
    }

    public double getPerKmRate() {
        return perKmRate;
    }

    public void setPerKmRate(double perKmRate) {
        this.perKmRate = perKmRate;
    }

    public double getExtraPerKmRate() {
        return extraPerKmRate;
    }

    public void setExtraPerKmRate(double extraPerKmRate) {
        this.extraPerKmRate = extraPerKmRate;
    }

    public double getExtraPerHrRate() {
        return extraPerHrRate;
    }

    public void setExtraPerHrRate(double extraPerHrRate) {
        this.extraPerHrRate = extraPerHrRate;
    }

    public double getMinKmPerDay() {
        return minKmPerDay;
    }

    public void setMinKmPerDay(double minKmPerDay) {
        this.minKmPerDay = minKmPerDay;
    }

    public String getTotalKmCharged() {
        return totalKmCharged;
    }

    /**
     * Accepts any string, with no check on the format of the kilometre figure.
     */
    public void setTotalKmCharged(String totalKmCharged) {
        this.totalKmCharged = totalKmCharged;
    }

    public double getTotalKmFare() {
        return totalKmFare;
    }

    public void setTotalKmFare(double totalKmFare) {
        this.totalKmFare = totalKmFare;
    }

    public double getTotalHrsCharged() {
        return totalHrsCharged;
    }

    public void setTotalHrsCharged(double totalHrsCharged) {
        this.totalHrsCharged = totalHrsCharged;
    }

    public double getTotalHrsFare() {
        return totalHrsFare;
    }

    public void setTotalHrsFare(double totalHrsFare) {
        this.totalHrsFare = totalHrsFare;
    }

    public double getTotalDaysCharged() {
        return totalDaysCharged;
    }

    public void setTotalDaysCharged(double totalDaysCharged) {
        this.totalDaysCharged = totalDaysCharged;
    }

    public double getPerDayDriverAllowance() {
        return perDayDriverAllowance;
    }

    public void setPerDayDriverAllowance(double perDayDriverAllowance) {
        this.perDayDriverAllowance = perDayDriverAllowance;
    }

    public double getTotalDriverAllowance() {
        return totalDriverAllowance;
    }

    public void setTotalDriverAllowance(double totalDriverAllowance) {
        this.totalDriverAllowance = totalDriverAllowance;
    }

    public double getServiceTaxPercent() {
        return serviceTaxPercent;
    }

    public void setServiceTaxPercent(double serviceTaxPercent) {
        this.serviceTaxPercent = serviceTaxPercent;
    }

    public double getTotalServiceTax() {
        return totalServiceTax;
    }

    public void setTotalServiceTax(double totalServiceTax) {
        this.totalServiceTax = totalServiceTax;
    }

    public double getTotalAmount() {
        return totalAmount;
    }

    /**
     * Plain assignment, so totalAmount is never recomputed from the component fares.
     */
    public void setTotalAmount(double totalAmount) {
        this.totalAmount = totalAmount;
    }
}
