/*
 * Plain data holder for the styling and placement of a text or sticker layer, using public fields
 * and a few defaults. children lets one style nest further styles.
 */
package com.seldenix.apps;

/** Text Style Class */
public final class TextStyle {
	
   /** gravity */
	public int gravity;

	/** font name */
	public String fontName;
	
	/** label */
	public String label;
	
	/** visible state */
	public boolean visible = false;
	
	/**
	 * Two floats, defaulting to 1 and 255.
	 */
	public float[] alphaRange = {1.0F, 255.0F};
	
	/** text color */
	public String textColor = "#ffffff";
	
	/** outline style */
	public boolean outlined = false;
	
	/** Shadowed */
	public boolean shadowed = false;
	
	/** Locked In */
	public boolean locked = false;
	
	public float lineSpacing;
	public float letterSpacing;
	public float scaleY;
	public float scaleX;
	public int maxLength;
	public float rotation;	
	public int  width;
	public int  height;
	public boolean bold;
	public boolean italic;
	public boolean underline;
	public boolean strikethrough;
	public float offsetX;
	public float offsetY;
	public String text;
	public int layer;
	public float skewX;
	public int fillColor;
	public int strokeColor;
	public float shadowRadius;
	public float shadowDx;
	public float shadowDy;
	public float weight;
	
	/**
	 * Boxed, so it stays null until set, unlike the primitive int color fields, which default to
	 * 0.
	 */
	public Integer shadowColor;
	
	public float[] shadowColorParts = { 0, 0, 0, 0xFF000000 };
	
	public int depth;
	
	/**
	 * Defaults to 1, unlike the other int fields, which start at 0.
	 */
	public int repeatCount = 1;
	
	public float alpha;
	
	/** Text Style */
	public TextStyle[] children;	
	public int index;

	/** view id of the sticker */
	public int id;
	public int type;
	public int imageResId;
	public String imagePath;
	public int imagePathType;
	public boolean flipped;
	public boolean selectable;
	public boolean isDefault;
	public boolean isMovable;
	public boolean isEditable;
	public boolean isTextEdited;
	public boolean isReflection;
	public int textColorValue;
	public float textSize;
	public float textStrokeWidth;
	public float textLineSpacingMultiplier;
	public int textBackgroundColorIndex;
	public int textOrientationType;
	public float xRatio;
	public float yRatio;
	public int filterType;
}
