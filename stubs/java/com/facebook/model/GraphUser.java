/*
 * Only id and name are declared; the SDK's GraphUser extends GraphObject and has further getters.
 */
package com.facebook.model;

/**
 * Stand-in for the Facebook SDK's signed-in user, which can't be had here: the id and the display
 * name of the account that the Fb stand-in signs in.
 */
public interface GraphUser {
    public String getId();
    public String getName();
}
