/*
 * Holds a price as text with a suffix that starts empty rather than null.
 */
package com.vallerex.brokerapp.model;

public class Price {
    public String value;

    public String suffix = "";
}
