package com.rq.android.tool;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;

import com.rq.invitation.wedding.controller.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Emoji faces in message text. A face travels as the token name[i], "[face1]" to "[face98]";
 * position i of the face grid and the drawable face(i+1) belong to that token.
 */
public class ImageToString {

	/** The face drawables; the face grid shows them in this order. */
	public static final int[] FACES = {
		R.drawable.face1, R.drawable.face2, R.drawable.face3, R.drawable.face4, R.drawable.face5, R.drawable.face6, R.drawable.face7,
		R.drawable.face8, R.drawable.face9, R.drawable.face10, R.drawable.face11, R.drawable.face12, R.drawable.face13, R.drawable.face14,
		R.drawable.face15, R.drawable.face16, R.drawable.face17, R.drawable.face18, R.drawable.face19, R.drawable.face20, R.drawable.face21,
		R.drawable.face22, R.drawable.face23, R.drawable.face24, R.drawable.face25, R.drawable.face26, R.drawable.face27, R.drawable.face28,
		R.drawable.face29, R.drawable.face30, R.drawable.face31, R.drawable.face32, R.drawable.face33, R.drawable.face34, R.drawable.face35,
		R.drawable.face36, R.drawable.face37, R.drawable.face38, R.drawable.face39, R.drawable.face40, R.drawable.face41, R.drawable.face42,
		R.drawable.face43, R.drawable.face44, R.drawable.face45, R.drawable.face46, R.drawable.face47, R.drawable.face48, R.drawable.face49,
		R.drawable.face50, R.drawable.face51, R.drawable.face52, R.drawable.face53, R.drawable.face54, R.drawable.face55, R.drawable.face56,
		R.drawable.face57, R.drawable.face58, R.drawable.face59, R.drawable.face60, R.drawable.face61, R.drawable.face62, R.drawable.face63,
		R.drawable.face64, R.drawable.face65, R.drawable.face66, R.drawable.face67, R.drawable.face68, R.drawable.face69, R.drawable.face70,
		R.drawable.face71, R.drawable.face72, R.drawable.face73, R.drawable.face74, R.drawable.face75, R.drawable.face76, R.drawable.face77,
		R.drawable.face78, R.drawable.face79, R.drawable.face80, R.drawable.face81, R.drawable.face82, R.drawable.face83, R.drawable.face84,
		R.drawable.face85, R.drawable.face86, R.drawable.face87, R.drawable.face88, R.drawable.face89, R.drawable.face90, R.drawable.face91,
		R.drawable.face92, R.drawable.face93, R.drawable.face94, R.drawable.face95, R.drawable.face96, R.drawable.face97, R.drawable.face98
	};

	public static final String[] name = new String[FACES.length];

	static {
		for (int i = 0; i < name.length; i++) {
			name[i] = "[face" + (i + 1) + "]";
		}
	}

	private static final Pattern TOKEN = Pattern.compile("\\[face(\\d{1,2})\\]");

	/**
	 * The text with every face token shown as its picture; the token text stays underneath, so
	 * toString() gives back the source text.
	 */
	public static SpannableStringBuilder setSpansFromSourceText(Context context, String text) {
		SpannableStringBuilder ssb = new SpannableStringBuilder(text);
		Matcher m = TOKEN.matcher(text);
		while (m.find()) {
			int index = Integer.parseInt(m.group(1)) - 1;
			if (index >= 0 && index < FACES.length) {
				ssb.setSpan(new ImageSpan(context, FACES[index]), m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		return ssb;
	}
}
