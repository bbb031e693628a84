/*
 * Declares an empty public class with no fields or methods.
 */
package com.obtetix.report;

public class Tracker {}
