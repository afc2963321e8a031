package com.cylatro.ykys.bean;

/**
 * Empty class without fields or methods, so instances carry no data.
 */
public class ShowBean {
}
