package com.soldanor.common;

/**
 * A category of timed operations; each measurement of it is logged under the category when it ends.
 */
public class Measurements {

    public static final Measurements DEFAULT = new Measurements(Measurements.class.getName());

    private final String category;

    public Measurements(String category) {
        this.category = category;
    }

    public String category() {
        return category;
    }

    public static Measurement start(String category, String operation) {
        return new Measurement(category, operation);
    }
}
