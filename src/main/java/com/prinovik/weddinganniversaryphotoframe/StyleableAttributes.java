package com.prinovik.weddinganniversaryphotoframe;

/**
 * Array order fixes the index each attribute is read at from the TypedArray.
 */
public final class StyleableAttributes {

	// Attribute id arrays for styled views
	public static final int[] TouchView = { 0x010100e0, 0x01010129,
			0x010103a5, 0x7f03010c };

	public static final int[] TouchImageView = { 0x0101004c };
}
