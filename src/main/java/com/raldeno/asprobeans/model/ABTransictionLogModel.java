/*
 * Carries one transaction log entry as four strings (date, purchased item, transaction id and
 * amount), with a getter and a setter for each and no parsing or checks.
 */
package com.raldeno.asprobeans.model;

public class ABTransictionLogModel {

    /**
     * These fields have package access, so other classes in this package can read or write them
     * without going through the accessors.
     */
    String transactionDate;
    String itemPurchased;
    String transactionId;
    /**
     * The amount is kept as text, so callers must parse it before doing any arithmetic.
     */
    String ammount;

    public ABTransictionLogModel() {
    }

    public ABTransictionLogModel(String transactionDate, String itemPurchased, String transactionId, String ammount) {
        this.transactionDate = transactionDate;
        this.itemPurchased = itemPurchased;
        this.transactionId = transactionId;
        this.ammount = ammount;
    }

    public String getTransactionDate() {
        return transactionDate;
    }

    public void setTransactionDate(String transactionDate) {
        this.transactionDate = transactionDate;
    }

    public String getItemPurchased() {
        return itemPurchased;
    }

    public void setItemPurchased(String itemPurchased) {
        this.itemPurchased = itemPurchased;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public String getAmmount() {
        return ammount;
    }

    public void setAmmount(String ammount) {
        this.ammount = ammount;
    }

}
