package com.facebook.model;

/**
 * Stand-in for the Facebook SDK 3.x GraphObject (Facebook's Graph API can't be reached here): an
 * object read from the Graph, by property name.
 */
public interface GraphObject {

    Object getProperty(String name);
}
