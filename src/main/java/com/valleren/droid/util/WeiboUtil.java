/*
 * Turns post and comment text into styled SpannableString values: numeric @mentions become
 * nicknames, names and URLs get clickable IntentSpan ranges, and face codes go to
 * FaceConversionUtil. The five-argument formatContent runs the mention, face and URL passes in
 * that order, and the shorter overloads supply defaults. The two comment builders prefix names,
 * place contact spans by character offset, then run the same face and URL passes. insertImage
 * instead puts a face image at an EditText cursor.
 */
package com.valleren.droid.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.Log;
import android.widget.EditText;

import com.valleren.droid.view.FaceConversionUtil;
import com.valleren.industry1850.R;
import com.valleren.lx.model.Comment;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WeiboUtil {
	private static final String STR_PATTERN_AT = "@[\\u4e00-\\u9fa5\\w\\-]+ ";
	static int i = 0;

	/**
	 * Order matters here. insertImage names the drawable after a code's one-based position and
	 * draws positions from 30 on at intrinsic size, so reordering entries changes each code's
	 * image.
	 */
	public static String[] getWordToFace(Context context) {
		String[] strs = { getString(context,R.string.smile), getString(context,R.string.naughty),
				getString(context,R.string.smile_fatuously), getString(context,R.string.snicker), getString(context,R.string.lovely), getString(context,R.string.cattiness),
				getString(context,R.string.titter), getString(context,R.string.grin), getString(context,R.string.rose), getString(context,R.string.fade), getString(context,R.string.grieved),
				getString(context,R.string.daze), getString(context,R.string.cold_sweat), getString(context,R.string.crazy), getString(context,R.string.spit),
				getString(context,R.string.shut_mouth), getString(context,R.string.doubt), getString(context,R.string.wipe_perspiration), getString(context,R.string.strong),
				getString(context,R.string.weak), getString(context,R.string.curl_lip), getString(context,R.string.colour), getString(context,R.string.disdain),
				getString(context,R.string.hush), getString(context,R.string.supercilious_look), getString(context,R.string.kiss), getString(context,R.string.ok_mood),
				getString(context,R.string.shake_hands), getString(context,R.string.victory), getString(context,R.string.hold_hips), getString(context,R.string.mood_rage),
				getString(context,R.string.mood_complacent), getString(context,R.string.mood_entangled), getString(context,R.string.mood_happy), getString(context,R.string.mood_crazy),
				getString(context,R.string.mood_sad), getString(context,R.string.mood_titter), getString(context,R.string.mood_undespair), getString(context,R.string.mood_bored),
				getString(context,R.string.mood_cheerful), getString(context,R.string.mood_depressed), getString(context,R.string.mood_monster) };
		return strs;
	}

	/**
	 * With no mention map the mention pass is skipped; needImage decides whether URLs show the
	 * link icon.
	 */
	public static SpannableString formatContent(String content, Context context, boolean needImage) {
		return formatContent(content, context, null, false, needImage);
	}

	public static SpannableString formatContent(String content, Context context) {
		return formatContent(content, context, null, false, true);
	}

	/**
	 * A non-empty map turns on mention rewriting.
	 */
	public static SpannableString formatContent(String content, Context context, HashMap<Long, String> map) {
		return formatContent(content, context, map, false, true);
	}

	private static String getString(Context context, int resId) {
		return context.getString(resId);
	}

	public static SpannableString formatFaceToContent(SpannableString text, Context context) {
		return FaceConversionUtil.getInstace().getExpressionString(context, text);
	}

	/**
	 * Each bracketed code found in getWordToFace loads drawable face<N>_0 by reflection. All of
	 * str is then inserted with that ImageSpan at the cursor, or over the selection, and the
	 * cursor moves past it.
	 */
	public static void insertImage(EditText textview, Context context, String str) {
		// Non-greedy, so "[a][b]" gives two tokens, not one spanning both.
		String faceRegex = "\\[.*?\\]";// 正则表达式
		Pattern pattern = Pattern.compile(faceRegex, Pattern.CASE_INSENSITIVE | Pattern.MULTILINE | Pattern.DOTALL);
		try {
			Matcher matcher = pattern.matcher(str);// 设定要被被正则表达式处理的字符

			while (matcher.find()) {// 循环检测得到的特殊字符串
				String emotion = matcher.group(0);

				String faceFilename = "";
				boolean isOldFace = false;
				String wordToFace[] = getWordToFace(context);
				int index = 0;
				// The index is one-based: a match on the fifth entry gives "face5_0", and matches
				// from the thirtieth entry on are old faces.
				for (int i = 0; i < wordToFace.length; i++) {
					if (emotion.equals(wordToFace[i])) {
						index = i + 1;
						if (index >= 30)
							isOldFace = true;
						faceFilename = "face" + index + "_0";
						break;
					}
				}

				// A token with no matching code leaves faceFilename empty and is skipped.
				if (!StrUtil.isNotEmpty(faceFilename)) {
					continue;
				}
				
				// A missing R.drawable field throws NoSuchFieldException, caught below, which ends
				// the loop, so later tokens in str are not processed.
				int resID = com.valleren.industry1850.R.drawable.class.getDeclaredField(faceFilename).getInt(com.valleren.industry1850.R.drawable.class);

				Drawable drawable = context.getResources().getDrawable(resID);// 以它作为图片源生成Drawable
				if (drawable != null) {
					if (!isOldFace) {
						int h = DisplayUtil.dip2px(context, 23);

						drawable.setBounds(0, 0, h, h);// 放置相应的图片
					} else {
						drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());// 放置相应的图片

					}

					// 从插入这一点开始处理。生成一种样式文本类对象
					ImageSpan imageSpan = new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);

					SpannableString spannable = new SpannableString(str);

					// 得到要插入的地方
					int start = textview.getSelectionStart();
					// 若已有选中的内容则不为空
					int end = textview.getSelectionEnd();
					// The span covers all of str, so the whole inserted text shows as the single
					// image.
					spannable.setSpan(imageSpan, 0, str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

					if (start == end)
						textview.getText().insert(start, spannable);// 插入
					else
						textview.getText().replace(start, end, spannable);

					// 得到新的位置
					int newIndex = start + spannable.length();
					textview.setSelection(newIndex);
				}
			}
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}

	}

	public static SpannableString formatIntentToContent(SpannableString content, final Context context) {
		return formatIntentToContent(content, context, true);
	}

	public static SpannableString formatIntentToContent(SpannableString content, final Context context, boolean needImage) {
		Pattern patten = Pattern.compile("[a-zA-Z]+://[^\\s]+");
		Matcher matcher = patten.matcher(content);
		while (matcher.find()) {
			// Final per match, so each listener opens its own URL.
			final String url = matcher.group();
			Log.v("weibo", "enter weibo url = " + url);
			int st = matcher.start();
			int ed = matcher.end();

			if (needImage) {
				ImageSpan imageSpan = new ImageSpan(context, R.drawable.timeline_smal_url, ImageSpan.ALIGN_BASELINE);
				content.setSpan(imageSpan, st, ed, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			}

			IntentSpan intentSpan = new IntentSpan(context, new IntentSpan.OnClickLisenter() {
				@Override
				public void onClick() {
					LXUtil.seeUrl(context, url);
				}
			});
			content.setSpan(intentSpan, st, ed, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return content;
	}

	public static SpannableString formatAtContent(String content, final Context context, HashMap<Long, String> map) {

		Pattern pattern = Pattern.compile("(@(\\d+))");
		Pattern patternAt = Pattern.compile(STR_PATTERN_AT);
		// This matcher walks the original string while content is reassigned. That works because
		// replacements are built from the matched text, not from offsets.
		Matcher matcher = pattern.matcher(content);
		while (matcher.find()) {
			String accid = matcher.group(2);
			if (map != null && StrUtil.isNotEmpty(map.get(Long.parseLong(accid)))) {
				// The token is quoted and must not be followed by another digit, so it replaces
				// every copy of that exact token at once.
				content = content.replaceAll(Pattern.quote(matcher.group()) + "(?!\\d)", Matcher.quoteReplacement("@" + map.get(Long.parseLong(accid)).trim() + " "));
			}
		}
		SpannableString ss = new SpannableString(content);
		matcher = patternAt.matcher(content);
		while (matcher.find()) {
			String nickName = matcher.group().replace("@", "").trim();
			int st = matcher.start();
			int ed = matcher.end();
			long acid = 0;
			// Reverse lookup by value: the first key in HashMap iteration order whose name equals
			// nickName wins.
			for (long temp : map.keySet()) {
				if (map.get(temp).equals(nickName)) {
					acid = temp;
					break;
				}
			}
			// Zero means no match, so an id of 0 is never linked.
			if (acid != 0) {
				final long tempAcid = acid;
				IntentSpan intentSpan = new IntentSpan(context, new IntentSpan.OnClickLisenter() {
					@Override
					public void onClick() {
						LXUtil.seeContact(context, tempAcid);
					}

				});
				ss.setSpan(intentSpan, st, ed, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}

		}

		return ss;
	}

	/**
	 * List form. With no receiver, or a reply to oneself, the text is "sender:content". Otherwise
	 * it is sender, the two-character reply marker, receiver, a colon and content. Sender "Ann"
	 * and receiver "Bob" give spans over 0 to 3 and 5 to 8. A null comment gives empty text.
	 */
	public static SpannableString getCommentContent(final Context context, Comment comment) {
		SpannableString result = null;
		if (comment == null) {
			result = new SpannableString("");
		} else {
			String content = comment.getContent().replaceAll("<br>", "\n");

			final long sendAccid = comment.getSenderAccid();
			final long tReceiveAccid = comment.gettReceiveAccid();
			String senderName = comment.getSenderName();
			String receiverName = comment.gettReceiveName();

			if (StrUtil.isEmpty(receiverName)) {
				content = senderName + ":" + content;
				int senderEndPos = senderName.length();
				result = new SpannableString(content);
				result.setSpan(new IntentSpan(context, new IntentSpan.OnClickLisenter() {

					@Override
					public void onClick() {

						LXUtil.seeContact(context, sendAccid);

					}
				}), 0, senderEndPos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				result = formatFaceToContent(result, context);
				result = formatIntentToContent(result, context);
			} else {
				if (senderName.equals(receiverName)) {
					content = senderName + ":" + content;
					int senderEndPos = senderName.length();
					result = new SpannableString(content);

					result.setSpan(new IntentSpan(context, new IntentSpan.OnClickLisenter() {

						@Override
						public void onClick() {
							LXUtil.seeContact(context, sendAccid);
						}
					}), 0, senderEndPos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

					result = formatFaceToContent(result, context);
					result = formatIntentToContent(result, context);
				} else {
					content = senderName + "回复" + receiverName + ":" + content;
					int senderEndPos = senderName.length();
					result = new SpannableString(content);

					result.setSpan(new IntentSpan(context, new IntentSpan.OnClickLisenter() {
						@Override
						public void onClick() {
							LXUtil.seeContact(context, sendAccid);
						}
					}), 0, senderEndPos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

					// Plus 2 skips the two-character reply marker.
					int anotherNameStartPos = senderName.length() + 2;
					int anotherNameEndPos = senderName.length() + 2 + receiverName.length();

					result.setSpan(new IntentSpan(context, new IntentSpan.OnClickLisenter() {
						@Override
						public void onClick() {
							LXUtil.seeContact(context, tReceiveAccid);
						}
					}), anotherNameStartPos, anotherNameEndPos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					result = formatFaceToContent(result, context);
					result = formatIntentToContent(result, context);
				}
			}
		}

		return result;
	}

	/**
	 * Detail form: the sender is left out. Only a reply to someone else gets the marker, a space
	 * and the receiver prefixed, so receiver "Bob" gets a span over 3 to 6.
	 */
	public static SpannableString getDetailCommentContent(final Context context, Comment comment) {
		SpannableString result = null;
		if (comment == null) {
			result = new SpannableString("");
		} else {
			String content = comment.getContent().replaceAll("<br>", "\n");

			final long sendAccid = comment.getSenderAccid();
			final long tReceiveAccid = comment.gettReceiveAccid();
			String senderName = comment.getSenderName();
			String receiverName = comment.gettReceiveName();

			if (StrUtil.isEmpty(receiverName)) {
				result = new SpannableString(content);
				result = formatFaceToContent(result, context);
				result = formatIntentToContent(result, context);
			} else {
				if (senderName.equals(receiverName)) {
					result = new SpannableString(content);
					result = formatFaceToContent(result, context);
					result = formatIntentToContent(result, context);
				} else {
					content = "回复 " + receiverName + ":" + content;
					result = new SpannableString(content);

					int anotherNameStartPos = "回复 ".length();
					int anotherNameEndPos = "回复 ".length() + receiverName.length();

					result.setSpan(new IntentSpan(context, new IntentSpan.OnClickLisenter() {
						@Override
						public void onClick() {
							// This span covers the receiver's name and opens the receiver's contact.
							LXUtil.seeContact(context, tReceiveAccid);
						}
					}), anotherNameStartPos, anotherNameEndPos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

					result = formatFaceToContent(result, context);
					result = formatIntentToContent(result, context);
				}
			}
		}

		return result;
	}

	/**
	 * Empty content gives empty text. Otherwise StrUtil.parseQuotOrPrime and the <br> conversion
	 * run first, then the mention, face and URL passes. Mentions must come first: formatAtContent
	 * takes a plain String and builds a fresh SpannableString, so any spans set earlier would be
	 * lost.
	 */
	public static SpannableString formatContent(String content, Context context, HashMap<Long, String> map, boolean isDetailContent, boolean needImage) {
		SpannableString ss;
		if (StrUtil.isEmpty(content)) {
			ss = new SpannableString("");
		} else {
			String stemp = StrUtil.parseQuotOrPrime(content);
			stemp = stemp.replaceAll("<br>", "\n");
			// A null or empty map skips the mention pass, which walks the map to link names.
			if (map != null && map.size() > 0)
				ss = formatAtContent(stemp, context, map);
			else
				ss = new SpannableString(stemp);
			ss = formatFaceToContent(ss, context);
			ss = formatIntentToContent(ss, context, needImage);
		}
		return ss;
	}
}
