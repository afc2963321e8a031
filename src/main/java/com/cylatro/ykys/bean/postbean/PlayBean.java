/*
 * Declares the PlayBean class, which has no fields or methods.
 */
package com.cylatro.ykys.bean.postbean;

public class PlayBean {}
