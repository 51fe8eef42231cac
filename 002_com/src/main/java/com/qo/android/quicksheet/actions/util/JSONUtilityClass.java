/*
 * Converts colors between JSON arrays and short components, turns ordinals back into border and
 * font-property constants, and builds font objects from plain arguments. Every method is static
 * and keeps no state, so they can be called in any order.
 */
package com.qo.android.quicksheet.actions.util;

import com.qo.android.quicksheet.listeners.BordersChangeListener.AFFECTED_BORDERS;

import org.apache.poi.hssf.usermodel.N;
import org.apache.poi.hssf.usermodel.s;
import org.apache.poi.ssf.IFont;
import org.apache.poi.ssf.IFont.AFFECTED_PROPS;
import org.apache.poi.ssf.p;
import org.apache.poi.xssf.usermodel.XPOIColor;
import org.apache.poi.xssf.usermodel.XPOIFont;
import org.json.JSONArray;
import org.json.JSONException;

public class JSONUtilityClass {

	/**
	 * Reads up to four ints in index order and casts each to short, so 70000 becomes 4464. The
	 * loop stops at the first missing or non-int entry and leaves the rest as 0, so [255, 128]
	 * gives (255, 128, 0, 0).
	 */
	public static XPOIColor colorFromJson(JSONArray array) {
		short[] rgba = new short[4];
		for (int i = 0; i < 4; i++) {
			try {
				rgba[i] = (short) array.getInt(i);
			} catch (JSONException e) {
				e.printStackTrace();
				break;
			}
		}

		XPOIColor color = new XPOIColor(rgba[0], rgba[1], rgba[2], rgba[3]);
		return color;
	}

	/**
	 * Writes every entry in order, so the array length follows the input length; no values (null)
	 * give an empty array. colorFromJson reads back only the first four.
	 */
	public static JSONArray colorToJson(short[] rgba) {
		JSONArray array = new JSONArray();

		for (int i = 0; rgba != null && i < rgba.length; i++) {
			array.put(rgba[i]);
		}

		return array;
	}

	/**
	 * Checks the ordinal of each of the six listed constants in turn. Any other value, including a
	 * negative one, yields NONE rather than an exception.
	 */
	public static AFFECTED_BORDERS affectedBordersFromOrdinal(int ordinal) {
		if (ordinal == AFFECTED_BORDERS.BOTTOM.ordinal()) {
			return AFFECTED_BORDERS.BOTTOM;
		} else if (ordinal == AFFECTED_BORDERS.HORIZONTAL.ordinal()) {
			return AFFECTED_BORDERS.HORIZONTAL;
		} else if (ordinal == AFFECTED_BORDERS.LEFT.ordinal()) {
			return AFFECTED_BORDERS.LEFT;
		} else if (ordinal == AFFECTED_BORDERS.TOP.ordinal()) {
			return AFFECTED_BORDERS.TOP;
		} else if (ordinal == AFFECTED_BORDERS.RIGHT.ordinal()) {
			return AFFECTED_BORDERS.RIGHT;
		} else if (ordinal == AFFECTED_BORDERS.VERTICAL.ordinal()) {
			return AFFECTED_BORDERS.VERTICAL;
		} else {
			return AFFECTED_BORDERS.NONE;
		}
	}

	/**
	 * Uses the same lookup for the eight listed constants, but an unmatched ordinal yields null,
	 * which callers must check for.
	 */
	public static AFFECTED_PROPS affectedPropsFromOrdinal(int ordinal) {

		if (ordinal == AFFECTED_PROPS.a.ordinal()) {
			return AFFECTED_PROPS.a;
		} else if (ordinal == AFFECTED_PROPS.g.ordinal()) {
			return AFFECTED_PROPS.g;
		} else if (ordinal == AFFECTED_PROPS.h.ordinal()) {
			return AFFECTED_PROPS.h;
		} else if (ordinal == AFFECTED_PROPS.e.ordinal()) {
			return AFFECTED_PROPS.e;
		} else if (ordinal == AFFECTED_PROPS.f.ordinal()) {
			return AFFECTED_PROPS.f;
		} else if (ordinal == AFFECTED_PROPS.b.ordinal()) {
			return AFFECTED_PROPS.b;
		} else if (ordinal == AFFECTED_PROPS.d.ordinal()) {
			return AFFECTED_PROPS.d;
		} else if (ordinal == AFFECTED_PROPS.c.ordinal()) {
			return AFFECTED_PROPS.c;
		} else {
			return null;
		}
	}
	/**
	 * Passes each argument to a new XPOIFont and returns it as an IFont. The four a(...) calls
	 * resolve to different overloads by argument type: boolean, float, String and XPOIColor.
	 */
	public static IFont createXssfFont(boolean nbold, boolean nitalic, boolean nunderline, boolean nstrikeout, float nheight, String nfontName,
			XPOIColor color) {
		XPOIFont retXPOIFont = new XPOIFont();
		retXPOIFont.c(nbold);
		retXPOIFont.a(nitalic);
		retXPOIFont.e(nunderline);
		retXPOIFont.d(nstrikeout);
		retXPOIFont.a(nheight);
		retXPOIFont.a(nfontName);
		retXPOIFont.a(color);
		return retXPOIFont;
	}

	/**
	 * fontKey must be an N, and the font its a() returns must be an s, or the casts throw
	 * ClassCastException. The short casts drop the fraction of nheight (10.7 becomes 10) and keep
	 * only the low 16 bits of nColor.
	 */
	public static IFont createHssfFont(p fontKey, boolean nbold, boolean nitalic, boolean nunderline, boolean nstrikeout, float nheight, String nfontName,
			int nColor) {
		IFont retIFont = ((N) fontKey).a();
		// 700 is the bold weight, 400 the normal one
		((s) retIFont).d((short) (nbold == true ? 700 : 400));
		((s) retIFont).a(nitalic);
		((s) retIFont).a((byte) (nunderline == true ? 1 : 0));
		((s) retIFont).b(nstrikeout);
		((s) retIFont).b((short) nheight);
		((s) retIFont).a(nfontName);
		((s) retIFont).c((short) nColor);
		return retIFont;
	}
}
