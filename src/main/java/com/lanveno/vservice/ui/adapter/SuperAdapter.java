/*
 * Abstract PagerAdapter subclass that adds no members. Subclasses supply every adapter method.
 */
package com.lanveno.vservice.ui.adapter;

import android.support.v4.view.PagerAdapter;

public abstract class SuperAdapter extends PagerAdapter {
}
