/*
 * Bean of six card strings that Jackson writes from its getters. The property names come from the
 * accessor names, so renaming a getter such as getFirst_name changes the JSON key that is sent.
 * Unknown properties are skipped on reading.
 */
package br.com.pelvoria.exageradofriedchicken.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * Card data sent to the Iugu payment_token call inside CartaoOnline. The accessor names keep the
 * underscores so the JSON names are the ones Iugu expects.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Data implements Serializable {

    /**
     * Kept as a string, so the digits pass through exactly as the caller sets them.
     */
    private String number;
    private String verification_value;
    private String first_name;
    private String last_name;
    /**
     * Month and year are strings, so leading zeros such as "07" survive as typed; no format or
     * range is checked here.
     */
    private String month;
    private String year;

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getVerification_value() {
        return verification_value;
    }

    public void setVerification_value(String verification_value) {
        this.verification_value = verification_value;
    }

    public String getFirst_name() {
        return first_name;
    }

    public void setFirst_name(String first_name) {
        this.first_name = first_name;
    }

    public String getLast_name() {
        return last_name;
    }

    public void setLast_name(String last_name) {
        this.last_name = last_name;
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }
}
