package com.ibm.jvm.util.html;

/**
 * The document a formatted listing is written to. Engine takes one and writes nothing to it.
 */
public class Document {
}
