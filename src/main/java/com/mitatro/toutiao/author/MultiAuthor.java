/*
 * Builds a request token: adds a timeStamp entry to the caller's map, encodes its JSON with
 * AuthorConfig.AuthorKey, and wraps the result.
 */
package com.mitatro.toutiao.author;

import java.util.ArrayList;
import java.util.HashMap;

public class MultiAuthor {

	public static String getMulueResult(HashMap<String, String> resultMap) {

		String result = "";

		try {

			String timeStamp = "" + System.currentTimeMillis();

			resultMap.put("timeStamp", timeStamp);

			result = AuthCode
					.authcodeEncode(
							JSONUtil.hashMapToJson(resultMap),
							AuthorConfig.AuthorKey);
			// Layout: one random character, "A", the millisecond timestamp, the encoded text, one
			// more random character.
			result = getRandomOneStr() + "A" + timeStamp + result
					+ getRandomOneStr();

		} catch (Exception e) {
		}
		return result;

	}

	private static String getRandomOneStr() {

		ArrayList<String> mList = new ArrayList<String>();

		for (char i = 97; i <= 122; i++) {
			mList.add("" + i);
		}

		for (char i = 48; i <= 57; i++) {
			mList.add("" + i);
		}

		// Picks uniformly from 36 characters: lowercase letters and digits.
		return mList.get((int) (Math.random() * mList.size()));

	}
}
