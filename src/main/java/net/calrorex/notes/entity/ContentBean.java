/*
 * Pairs a content string with a flag recording whether it changed.
 */
package net.calrorex.notes.entity;

public class ContentBean {
    private boolean contentChange;
    private String content;

}
