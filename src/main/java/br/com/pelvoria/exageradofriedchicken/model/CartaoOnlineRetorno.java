package br.com.pelvoria.exageradofriedchicken.model;

import java.io.Serializable;

/**
 * Answer of the Iugu payment_token call, read with Gson: the token id and the card details. Gson
 * maps fields by name, so the field names are the JSON names Iugu sends.
 */
public class CartaoOnlineRetorno implements Serializable {

    /**
     * Token of the card; null when Iugu refused the data.
     */
    private String id;
    /**
     * Renaming this field to camelCase would leave it null, since Gson matches by field name.
     */
    private ExtraInfo extra_info;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public ExtraInfo getExtra_info() {
        return extra_info;
    }

    public void setExtra_info(ExtraInfo extra_info) {
        this.extra_info = extra_info;
    }

    /**
     * Card details of the token. month and year are Strings; Gson also reads them from JSON
     * numbers.
     */
    public static class ExtraInfo implements Serializable {

        /**
         * Static nested class, so Gson can build it without an outer CartaoOnlineRetorno instance;
         * every field may be null when Iugu leaves it out.
         */
        private String holder_name;
        private String display_number;
        private String brand;
        private String bin;
        private String month;
        private String year;

        public String getHolder_name() {
            return holder_name;
        }

        public void setHolder_name(String holder_name) {
            this.holder_name = holder_name;
        }

        public String getDisplay_number() {
            return display_number;
        }

        public void setDisplay_number(String display_number) {
            this.display_number = display_number;
        }

        public String getBrand() {
            return brand;
        }

        public void setBrand(String brand) {
            this.brand = brand;
        }

        public String getBin() {
            return bin;
        }

        public void setBin(String bin) {
            this.bin = bin;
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
}
