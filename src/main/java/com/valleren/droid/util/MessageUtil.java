/*
 * Turns the JSON content of a feed into plain display text, one labeled line per known field. Only
 * one feed type is handled. For that type, each key found in the object adds its label, the value
 * from optString and a newline, in the fixed order the checks appear. Keys not in the object add
 * nothing, and every other feed type yields an empty string.
 */
package com.valleren.droid.util;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageUtil {
	
	/**
	 * The content is parsed before the type is checked. So content that is not a JSON object
	 * throws JSONException even for a type this method does not handle.
	 */
	public static String parseFeedContent(String feedContent, long feedType) throws JSONException {
		JSONObject jsonObject = new JSONObject(feedContent);
		// Starts empty so that an unhandled type, or an object with none of the keys, returns ""
		// rather than null.
		String result = "";
		// business card feed
		if (feedType == 1410001L) {
			
			// Each field is tested with has() so a missing key is skipped instead of adding a
			// label with an empty value. This first check assigns rather than appends because
			// result is still empty here.
			if (jsonObject.has("name")) {
				result = "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u03aa:" + jsonObject.optString("name") + "\n";
			}

			if (jsonObject.has("title")) {
				result = result + "\ufffd\ufffd\ufffd\ufffd\u0778\ufffd\ufffd\ufffd\u03aa:" + jsonObject.optString("title") + "\n";
			}

			// The gender value is read with optInt. A value of 0 picks the first label, 1 picks
			// the second, and any other number picks the third. A value that cannot be read as an
			// int gets optInt's default of 0, so it also picks the first label.
			if (jsonObject.has("gender")) {
				result = result
						+ "\ufffd\ufffd\ufffd\u0531\ufffd\ufffd\ufffd\ufffd\u03aa:"
						+ (jsonObject.optInt("gender") == 0 ? "\ufffd\ufffd\ufffd\ufffd"
								: (jsonObject.optInt("gender") == 1 ? "\ufffd\ufffd" : "\u016e"))
						+ "\n";
			}

			// Year and month are separate keys and each gets its own line. The year value also
			// gets a suffix between the number and the newline.
			if (jsonObject.has("birthdayYear")) {
				result = result + "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u0778\ufffd\ufffd\ufffd\u03aa:"
						+ jsonObject.optString("birthdayYear") + "\ufffd\ufffd\n";
			}

			if (jsonObject.has("birthdayMonth")) {
				result = result + "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u06b8\ufffd\ufffd\ufffd\u03aa:"
						+ jsonObject.optString("birthdayMonth") + "\n";
			}

			// The telephone keys follow in a fixed order. Each block only appends to the end of
			// result, so reordering the blocks changes the order of the lines shown.
			if (jsonObject.has("phoneMobile")) {
				result = result + "\ufffd\ufffd\ufffd\u01b6\ufffd\ufffd\u7ef0\ufffd\ufffd\ufffd\ufffd\u03aa:"
						+ jsonObject.optString("phoneMobile") + "\n";
			}

			if (jsonObject.has("phoneWork")) {
				result = result + "\ufffd\u0479\ufffd\u02fe\ufffd\u7ef0\ufffd\ufffd\ufffd\ufffd\u03aa:" + jsonObject.optString("phoneWork")
						+ "\n";
			}

			if (jsonObject.has("mobile")) {
				result = result + "\ufffd\ufffd\ufffd\u01b6\ufffd\ufffd\u7ef0\ufffd\ufffd\ufffd\ufffd\u03aa&nbsp;"
						+ jsonObject.optString("mobile") + "\n";
			}

			if (jsonObject.has("phoneHome")) {
				result = result + "\ufffd\u047c\ufffd\u0365\ufffd\u7ef0\ufffd\ufffd\ufffd\ufffd\u03aa:" + jsonObject.optString("phoneHome")
						+ "\n";
			}

			if (jsonObject.has("phoneHost")) {
				result = result + "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u03aa:" + jsonObject.optString("phoneHost")
						+ "\n";
			}

			if (jsonObject.has("phoneWorkfax")) {
				result = result + "\ufffd\u0479\ufffd\u02fe\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u03aa:"
						+ jsonObject.optString("phoneWorkfax") + "\n";
			}

			if (jsonObject.has("phoneHomefax")) {
				result = result + "\ufffd\u047c\ufffd\u0365\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u03aa:"
						+ jsonObject.optString("phoneHomefax") + "\n";
			}

			if (jsonObject.has("phoneGoogle")) {
				result = result + "\ufffd\ufffdGoogle\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u03aa:"
						+ jsonObject.optString("phoneGoogle") + "\n";
			}

			if (jsonObject.has("phoneBeeper")) {
				result = result + "\ufffd\ufffd\u0470\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u03aa:"
						+ jsonObject.optString("phoneBeeper") + "\n";
			}

			if (jsonObject.has("phoneCustom")) {
				result = result + "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u7ef0\ufffd\ufffd\ufffd\ufffd\u03aa:"
						+ jsonObject.optString("phoneCustom") + "\n";
			}

			// Email values are passed through as strings, and their format is not checked.
			if (jsonObject.has("emailWork")) {
				result = result + "\ufffd\u0475\ufffd\u03bbEmail\ufffd\ufffd\ufffd\ufffd\u03aa:" + jsonObject.optString("emailWork")
						+ "\n";
			}

			if (jsonObject.has("emailHome")) {
				result = result + "\ufffd\u047c\ufffd\u0365Email\ufffd\ufffd\ufffd\ufffd\u03aa:" + jsonObject.optString("emailHome")
						+ "\n";
			}

			if (jsonObject.has("emailCustom")) {
				result = result + "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffdEmail\ufffd\ufffd\ufffd\ufffd\u03aa:"
						+ jsonObject.optString("emailCustom") + "\n";
			}

			// Example: {"msn":"a","qq":"5"} gives two lines. The first is the msn label then "a",
			// the second is the qq label then "5", and each ends in "\n".
			if (jsonObject.has("msn")) {
				result = result + "\ufffd\ufffdMsn\ufffd\ufffd\ufffd\ufffd\u03aa:" + jsonObject.optString("msn")
						+ "\n";
			}

			if (jsonObject.has("qq")) {
				result = result + "\ufffd\ufffdqq\ufffd\ufffd\ufffd\ufffd\u03aa:" + jsonObject.optString("qq") + "\n";
			}

			// The assistant keys are independent of each other, so any subset of them may be
			// present and only those add lines.
			if (jsonObject.has("assistantName")) {
				result = result + "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u03aa:"
						+ jsonObject.optString("assistantName") + "\n";
			}

			if (jsonObject.has("assistantMobile")) {
				result = result + "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u01b6\ufffd\ufffd\u7ef0\ufffd\ufffd\ufffd\ufffd\u03aa:"
						+ jsonObject.optString("assistantMobile") + "\n";
			}

			if (jsonObject.has("assistantPhone")) {
				result = result + "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u7ef0\ufffd\ufffd\ufffd\ufffd\u03aa:"
						+ jsonObject.optString("assistantPhone") + "\n";
			}

			if (jsonObject.has("assistantEmail")) {
				result = result + "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffdE-mail\ufffd\ufffd\ufffd\ufffd\u03aa:"
						+ jsonObject.optString("assistantEmail") + "\n";
			}

			if (jsonObject.has("bizPhone")) {
				result = result + "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u7ef0\ufffd\ufffd\ufffd\ufffd\u03aa:" + jsonObject.optString("bizPhone")
						+ "\n";
			}

			if (jsonObject.has("bizFax")) {
				result = result + "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u03aa:" + jsonObject.optString("bizFax")
						+ "\n";
			}

			if (jsonObject.has("homePage")) {
				result = result + "\ufffd\u0478\ufffd\ufffd\ufffd\ufffd\ufffd\u04b3\ufffd\ufffd\ufffd\ufffd\u03aa:" + jsonObject.optString("homePage")
						+ "\n";
			}

			// companyName, companyAddress and, further down, company are separate keys, and each
			// adds its own line when present.
			if (jsonObject.has("companyName")) {
				result = result + "\ufffd\u0479\ufffd\u02fe\ufffd\ufffd\u01b8\ufffd\ufffd\ufffd\u03aa:"
						+ jsonObject.optString("companyName") + "\n";
			}

			if (jsonObject.has("companyAddress")) {
				result = result + "\ufffd\u0479\ufffd\u02fe\ufffd\ufffd\u05b7\ufffd\ufffd\ufffd\ufffd\u03aa:"
						+ jsonObject.optString("companyAddress") + "\n";
			}

			if (jsonObject.has("homePhone")) {
				result = result + "\ufffd\u047c\ufffd\u0365\ufffd\u7ef0\ufffd\ufffd\ufffd\ufffd\u03aa:" + jsonObject.optString("homePhone")
						+ "\n";
			}

			if (jsonObject.has("homeAddress")) {
				result = result + "\ufffd\u047c\ufffd\u0365\ufffd\ufffd\u05b7\ufffd\ufffd\ufffd\ufffd\u03aa:" + jsonObject.optString("homeAddress")
						+ "\n";
			}

			if (jsonObject.has("beeper")) {
				result = result + "\ufffd\ufffd\u0470\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u03aa:" + jsonObject.optString("beeper")
						+ "\n";
			}

			// Every appended line ends in "\n", so a non-empty result always ends with a newline.
			if (jsonObject.has("des")) {
				result = result + "\ufffd\u047c\ufffd\ufffd\ufffd\ufffd\ufffd\u03aa:" + jsonObject.optString("des") + "\n";
			}

			if (jsonObject.has("company")) {
				result = result + "\ufffd\u0479\ufffd\u02fe\ufffd\ufffd\ufffd\ufffd\u03aa:" + jsonObject.optString("company")
						+ "\n";
			}

			if (jsonObject.has("duty")) {
				result = result + "\ufffd\ufffd\u05b0\u03bb\ufffd\ufffd\ufffd\ufffd\u03aa:" + jsonObject.optString("duty") + "\n";
			}

			if (jsonObject.has("occupation")) {
				result = result + "\ufffd\ufffd\ufffd\ufffd\u04b5\ufffd\ufffd\ufffd\ufffd\u03aa:" + jsonObject.optString("occupation")
						+ "\n";
			}

			if (jsonObject.has("classification")) {
				result = result + "\ufffd\u0477\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u03aa:" + jsonObject.optString("classification")
						+ "\n";
			}
			
			
			// None of these blocks excludes another, so these later checks run whatever matched
			// above.
			if (jsonObject.has("university")) {
				result = result + "\ufffd\ufffd\u0467\u0423\ufffd\ufffd\ufffd\ufffd\u03aa:" + jsonObject.optString("university")
						+ "\n";
			}
			if (jsonObject.has("homePage")) {
				result = result + "\ufffd\u0478\ufffd\ufffd\ufffd\ufffd\ufffd\u04b3\ufffd\ufffd\ufffd\ufffd\u03aa:" + jsonObject.optString("homePage")
						+ "\n";
			}
			// urlHome is a different key from homePage and adds its own line when present.
			if (jsonObject.has("urlHome")) {
				result = result + "\ufffd\u0478\ufffd\ufffd\ufffd\ufffd\ufffd\u04b3\ufffd\ufffd\ufffd\ufffd\u03aa:" + jsonObject.optString("urlHome")
						+ "\n";
			}
			if (jsonObject.has("addressWork")) {
				result = result + "\ufffd\u0475\ufffd\u03bb\ufffd\ufffd\u05b7\ufffd\ufffd\ufffd\ufffd\u03aa:" + jsonObject.optString("addressWork")
						+ "\n";
			} 
			if (jsonObject.has("addressHome")) {
				result = result + "\ufffd\u047c\ufffd\u0365\ufffd\ufffd\u05b7\ufffd\ufffd\ufffd\ufffd\u03aa:" + jsonObject.optString("addressHome")
						+ "\n";
			}
			if (jsonObject.has("imQq_old")) {
				result = result + "\ufffd\ufffdQQ\ufffd\ufffd\ufffd\ufffd\u03aa:" + jsonObject.optString("imQq")
						+ "\n";
			} 
		}
		return result;
	}
}
