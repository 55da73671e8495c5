/*
 * Holds the values of one pricing sheet as a mutable bean: text header fields, three flags and a
 * list of string-array rows. It is filled either by the all-arguments constructor or by the
 * setters, then passed to PricingPrintService for printing.
 */
package cpdt.client.shipping.service;

import java.util.List;

import org.apache.commons.lang.builder.ReflectionToStringBuilder;

/**
 * Pricing sheet
 */
public class PricingSheet {

    private String language;
    private boolean rateShopping;
    private String mobo;
    private String contract;
    /**
     * Kept as preformatted text, like dimensions, from, to and date; nothing here parses these
     * values or applies units.
     */
    private String weight;
    private String dimensions;
    private String from;
    private String to;
    private String date;
    private boolean pickup;
    /**
     * Only a flag: changing it does not convert the weight or dimensions text.
     */
    private boolean metric;
    /**
     * Each element is one row of cells; the list is stored by reference, so later changes by the
     * caller show through.
     */
    private List<String[]> rows;

    /**
     * Leaves every string and the row list null and every flag false, so the setters must supply
     * whatever a printer reads.
     */
    public PricingSheet() {
    }

    /**
     * Assigns each argument directly, with no validation or copying; null values are accepted as
     * given.
     */
    public PricingSheet(String language, boolean rateShopping, String mobo, String contract, String weight, String dimensions, String from, String to, String date, boolean pickup, boolean metric, List<String[]> rows) {
        this.language = language;
        this.rateShopping = rateShopping;
        this.mobo = mobo;
        this.contract = contract;
        this.weight = weight;
        this.dimensions = dimensions;
        this.from = from;
        this.to = to;
        this.date = date;
        this.pickup = pickup;
        this.metric = metric;
        this.rows = rows;
    }

    public boolean isPickup() {
        return pickup;
    }

    public void setPickup(boolean pickup) {
        this.pickup = pickup;
    }

    public boolean isMetric() {
        return metric;
    }

    public void setMetric(boolean metric) {
        this.metric = metric;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public boolean isRateShopping() {
        return rateShopping;
    }

    public void setRateShopping(boolean rateShopping) {
        this.rateShopping = rateShopping;
    }

    public String getMobo() {
        return mobo;
    }

    public void setMobo(String mobo) {
        this.mobo = mobo;
    }

    public String getContract() {
        return contract;
    }

    public void setContract(String contract) {
        this.contract = contract;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getDimensions() {
        return dimensions;
    }

    public void setDimensions(String dimensions) {
        this.dimensions = dimensions;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public List<String[]> getRows() {
        return rows;
    }

    public void setRows(List<String[]> rows) {
        this.rows = rows;
    }

    /**
     * Builds the text by reflection over all fields, so fields added later appear in the output
     * without changes here.
     */
    public String toString() {
        return ReflectionToStringBuilder.toString(this);
    }
}
