package com.obvitix.ztxschool.ui.home.adapter;

/**
 * Type of an unused field of OrderInfoActivity; the address list there uses an ArrayAdapter.
 */
public class ListViewAdapter<T> {
}
