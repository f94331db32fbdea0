/*
 * Declares an empty public class with no fields, methods or behavior.
 */
package com.draletia.ditel;

public class DataBindingInfo {}
