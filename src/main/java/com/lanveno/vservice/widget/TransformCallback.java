/*
 * TransformationMethod with an extra no-argument onTransform callback.
 */
package com.lanveno.vservice.widget;

import android.text.method.TransformationMethod;

/**
 * 带回调的TransformationMethod
 */
public interface TransformCallback extends TransformationMethod
{
	void onTransform();
}
