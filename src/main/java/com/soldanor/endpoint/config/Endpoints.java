/*
 * Pairs a primary and a secondary TextLine, replacing null with TextLine.EMPTY. Remote values are
 * checked against the secondary only once both parts are set.
 */
package com.soldanor.endpoint.config;

import com.soldanor.util.TextLine;

public class Endpoints {
    
    /** The EMPTY {@code Endpoints} */
    public static final Endpoints EMPTY = new Endpoints(TextLine.EMPTY, TextLine.EMPTY);
    
    private final TextLine primary;
    private final TextLine secondary;
    
    public Endpoints(TextLine primary, TextLine secondary) {
        // Null defaults keep the equals calls in isComplete from throwing.
        this.primary = primary != null ? primary : TextLine.EMPTY;
        this.secondary = secondary != null ? secondary : TextLine.EMPTY;
    }
    
    public Endpoints(String primary, String secondary) {
        this(TextLine.of(primary), TextLine.of(secondary));
    }
    
    public TextLine getPrimary() {
        return primary;
    }
    
    public TextLine getSecondary() {
        return secondary;
    }
    
    public boolean isComplete() {
        return !primary.equals(TextLine.EMPTY) && ! secondary.equals(TextLine.EMPTY);
    }
    
    /**
     * For example, an empty primary or a null or empty remote gives false without consulting
     * secondary.matches.
     */
    public boolean accepts(String remote) {
        return !isComplete() ? false : (remote == null || remote.isEmpty() ? false : secondary.matches(remote));
    }

}
