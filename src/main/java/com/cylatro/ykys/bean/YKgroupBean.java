/*
 * Declares the YKgroupBean class, which has no fields or methods.
 */
package com.cylatro.ykys.bean;

public class YKgroupBean {}
