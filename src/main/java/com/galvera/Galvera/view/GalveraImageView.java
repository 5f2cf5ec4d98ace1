/*
 * An ImageView with the constructors used from code and from XML inflation, adding no behavior of
 * its own.
 */
package com.galvera.Galvera.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The image view of the SDK's layouts.
 */
public class GalveraImageView extends ImageView {
	public GalveraImageView(Context context) {
		super(context);
	}

	public GalveraImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
