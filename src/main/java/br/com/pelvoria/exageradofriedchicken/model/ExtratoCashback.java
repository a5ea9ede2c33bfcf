/*
 * Holds one line of a cashback statement read from JSON. Every value is kept as a String, so no
 * parsing or arithmetic happens here. Equality and hashing cover date, hour, operation, score,
 * balance, scoreTransfer, storeName and type, and leave out cashbackPercentage and totalPurchase.
 * Two lines that differ only in those two fields therefore compare equal and collapse to one entry
 * in a set.
 */
package br.com.pelvoria.exageradofriedchicken.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Unknown JSON keys are skipped instead of making the read fail.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ExtratoCashback {

    /**
     * Neither this field nor totalPurchase is read by equals or hashCode.
     */
    private String cashbackPercentage;

    private String totalPurchase;

    private String type;

    private String date;

    private String hour;

    private String operation;

    private String score;

    private String balance;

    private String scoreTransfer;

    private String storeName;

    public String getCashbackPercentage() {
        return cashbackPercentage;
    }

    public void setCashbackPercentage(String cashbackPercentage) {
        this.cashbackPercentage = cashbackPercentage;
    }

    public String getTotalPurchase() {
        return totalPurchase;
    }

    public void setTotalPurchase(String totalPurchase) {
        this.totalPurchase = totalPurchase;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getHour() {
        return hour;
    }

    public void setHour(String hour) {
        this.hour = hour;
    }

    public String getOperation() {
        return operation;
    }

    public void setOperation(String operation) {
        this.operation = operation;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getScoreTransfer() {
        return scoreTransfer;
    }

    public void setScoreTransfer(String scoreTransfer) {
        this.scoreTransfer = scoreTransfer;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Uses getClass rather than instanceof, so an instance of a subclass never equals an
        // instance of this class.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        ExtratoCashback that = (ExtratoCashback) o;

        // Each of these checks treats two nulls as equal and null against a value as different.
        // String.equals makes every comparison case-sensitive.
        if (date != null ? !date.equals(that.date) : that.date != null) {
            return false;
        }
        if (hour != null ? !hour.equals(that.hour) : that.hour != null) {
            return false;
        }
        if (operation != null ? !operation.equals(that.operation) : that.operation != null) {
            return false;
        }
        if (score != null ? !score.equals(that.score) : that.score != null) {
            return false;
        }
        if (balance != null ? !balance.equals(that.balance) : that.balance != null) {
            return false;
        }
        if (scoreTransfer != null ? !scoreTransfer.equals(that.scoreTransfer) : that.scoreTransfer != null) {
            return false;
        }
        if (storeName != null ? !storeName.equals(that.storeName) : that.storeName != null) {
            return false;
        }
        // type is compared last, and its result is returned directly.
        return type != null ? type.equals(that.type) : that.type == null;
    }

    @Override
    public int hashCode() {
        // Folds the same eight fields in the same order as equals, computing 31 times the previous
        // result plus the field hash, with 0 for null, so equal objects always hash alike. For
        // example, with only date set and every other field null, the result is date.hashCode()
        // times 31 to the seventh power, wrapping on int overflow.
        int result = date != null ? date.hashCode() : 0;
        result = 31 * result + (hour != null ? hour.hashCode() : 0);
        result = 31 * result + (operation != null ? operation.hashCode() : 0);
        result = 31 * result + (score != null ? score.hashCode() : 0);
        result = 31 * result + (balance != null ? balance.hashCode() : 0);
        result = 31 * result + (scoreTransfer != null ? scoreTransfer.hashCode() : 0);
        result = 31 * result + (storeName != null ? storeName.hashCode() : 0);
        result = 31 * result + (type != null ? type.hashCode() : 0);
        return result;
    }
}
