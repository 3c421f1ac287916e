/*
 * Holds the id and name that ConsumeRetryListener passes to requestConsume.
 */
package com.renvilia.reader.myspace;

public class ConsumeEntry {
    String id;

    String name;
}
