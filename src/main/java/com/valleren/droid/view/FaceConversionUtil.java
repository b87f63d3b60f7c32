/*
 * Turns bracketed tags such as "[微笑]" inside text into inline bitmap spans, and builds the paged
 * face lists a picker can show. A lazily created single instance holds the tag-to-drawable map and
 * the face lists. getFileText parses the built-in "file.png,[tag]" entries into emojiMap, emojis
 * and emojiLists; getFileTextGif turns the gif names into gifs and gifLists. getExpressionString
 * finds drawables only through emojiMap, so getFileText must run first or every tag stays plain
 * text. Drawables are looked up by name with Resources.getIdentifier and sized through
 * DisplayUtil.dip2px.
 */
package com.valleren.droid.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.Log;

import com.valleren.droid.util.DisplayUtil;
import com.valleren.droid.util.ImageUtil;
import com.valleren.industry1850.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FaceConversionUtil {
	private static FaceConversionUtil mFaceConversionUtil;
	/**
	 * Faces per emoji page; getData pads each page to this size and then appends a delete item, so
	 * a page holds 20 items.
	 */
	private int pageSize = 19;
	/**
	 * Faces per gif page; getData2 pads to this size with blank FaceObjects and adds no delete
	 * item.
	 */
	private int pageGifSize = 12;

	/**
	 * Maps a tag such as "[酷]" to its drawable name without extension; ParseData fills it even for
	 * names that do not resolve, and later parses overwrite the same keys.
	 */
	private HashMap<String, String> emojiMap = new HashMap<String, String>();
	private List<FaceObject> emojis = new ArrayList<FaceObject>();
	private List<FaceObject> gifs = new ArrayList<FaceObject>();
	public List<List<FaceObject>> emojiLists = new ArrayList<List<FaceObject>>();
	public List<List<FaceObject>> gifLists = new ArrayList<List<FaceObject>>();

	private List<String> data = getEmojiFile();
	private List<String> gifdata = getGifFile();

	public final static int image_w = 25;
	public final static int image_h = 25;

	/**
	 * Creates the instance on the first call and returns that same one afterwards; the private
	 * constructor leaves this as the only way in.
	 */
	public static FaceConversionUtil getInstace() {
		if (mFaceConversionUtil == null) {
			mFaceConversionUtil = new FaceConversionUtil();
		}
		return mFaceConversionUtil;
	}

	private FaceConversionUtil() {
	}

	/**
	 * 得到一个SpanableString对象，通过传入的字符串,并进行正则判断
	 * 
	 * @param context
	 * @param str
	 * @return
	 */
	public SpannableString getExpressionString(Context context, SpannableString str) {
		// Matches "[", then one or more characters other than "]", then "]": "a[微笑]b[x]" yields
		// "[微笑]" and "[x]", and only keys present in emojiMap become images.
		String zhengze = "\\[[^\\]]+\\]";
		Pattern sinaPatten = Pattern.compile(zhengze, Pattern.CASE_INSENSITIVE);
		// Spans are set on str itself, so the caller's object is changed; if an exception stops
		// the work, tags handled before it keep their images and the rest stay text.
		try {
			dealExpression(context, str, sinaPatten, 0);

		} catch (Exception e) {
			Log.e("dealExpression", e.getMessage());
		}
		return str;
	}

	/**
	 * 添加表情
	 * 
	 * @param context
	 * @param id
	 * @param str
	 * @return
	 */
	public SpannableString addFace(Context context, int id, String str) {

		if (TextUtils.isEmpty(str)) {
			return null;
		}
		Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), id);
		// The bitmap is scaled to image_w by image_h dp, and the span covers the whole string, so
		// all of str is drawn as that one image.
		bitmap = Bitmap.createScaledBitmap(bitmap, DisplayUtil.dip2px(context, image_w),
				DisplayUtil.dip2px(context, image_h), true);
		ImageSpan imageSpan = new ImageSpan(context, bitmap);
		SpannableString spannableString = new SpannableString(str);
		spannableString.setSpan(imageSpan, 0, str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spannableString;
	}

	/**
	 * 对spanableString进行正则判断，如果符合要求，则以表情图片代替
	 * 
	 * @param context
	 * @param spannableString
	 * @param patten
	 * @param start
	 * @throws Exception
	 */
	private void dealExpression(Context context, SpannableString spannableString, Pattern patten, int start)
			throws Exception {
		// Each call replaces only the first usable tag starting at or after start, then recurses
		// from that tag's end, so the recursion depth equals the number of tags replaced. Every
		// new matcher scans from index 0, which is why matches before start are skipped below.
		Matcher matcher = patten.matcher(spannableString);
		while (matcher.find()) {
			String key = matcher.group();
			if (matcher.start() < start) {
				continue;
			}
			// Tags missing from emojiMap, or whose name gives no drawable (getIdentifier returns
			// 0), stay as text and the scan moves on.
			String fileName = emojiMap.get(key);
			if (TextUtils.isEmpty(fileName)) {
				continue;
			}
			int imgId = context.getResources().getIdentifier(fileName, "drawable", context.getPackageName());
			if (imgId == 0) {
				continue;
			}
			Bitmap bitmap = ImageUtil.readBitMap(context, imgId);
			// The twelve emoji_106 to emoji_117 images are drawn at (25+177) by (25+85) = 202 by
			// 110 dp; every other face is 28 by 28 dp.
			if (fileName.equals("emoji_106") || fileName.equals("emoji_107") || fileName.equals("emoji_108")
					|| fileName.equals("emoji_109") || fileName.equals("emoji_110") || fileName.equals("emoji_111")
					|| fileName.equals("emoji_112") || fileName.equals("emoji_113") || fileName.equals("emoji_114")
					|| fileName.equals("emoji_115") || fileName.equals("emoji_116") || fileName.equals("emoji_117")) {
				bitmap = Bitmap.createScaledBitmap(bitmap, DisplayUtil.dip2px(context, image_w + 177),
						DisplayUtil.dip2px(context, image_h + 85), true);
			} else {
				bitmap = Bitmap.createScaledBitmap(bitmap, DisplayUtil.dip2px(context, image_w + 3),
						DisplayUtil.dip2px(context, image_h + 3), true);
			}
			ImageSpan imageSpan = new ImageSpan(bitmap, ImageSpan.ALIGN_BASELINE);
			// end is exclusive: for "[酷]ok" the match starts at 0 with length 3, so end is 3 and
			// the recursion scans from 3.
			int end = matcher.start() + key.length();
			spannableString.setSpan(imageSpan, matcher.start(), end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			if (end < spannableString.length()) {
				dealExpression(context, spannableString, patten, end);
			}
			// The recursive call has already handled everything after end, so this loop must stop
			// here.
			break;
		}
	}

	public void getFileText(Context context) {
		if (data.size() == 0) {
			data = getEmojiFile();
		}
		ParseData(data, context);
	}

	public void getFileTextGif(Context context) {
		if (gifdata.size() == 0) {
			gifdata = getGifFile();
		}
		Log.i("IMG", "gifdata size " + gifdata.size());
		ParseData2(gifdata, context);
	}

	private void ParseData2(List<String> data, Context context) {
		if (data == null)
			return;
		gifs.clear();
		gifLists.clear();
		try {
			for (String line : data) {
				// "g001.gif" splits at the dot into the drawable name "g001"; names that do not
				// resolve are left out of gifs.
				String[] text = line.split("\\.");
				String fileName = text[0];
				int resID = context.getResources().getIdentifier(fileName, "drawable", context.getPackageName());
				if (resID != 0) {
					FaceObject faceObject = new FaceObject();
					faceObject.setId(resID);
					faceObject.setFaceName(fileName);
					gifs.add(faceObject);
				}

			}
			// gifs.size() / pageGifSize is integer division, so adding 0.1 before ceil gives
			// quotient + 1: 21 gifs gives 21 / 12 = 1, then ceil(1.1) = 2 pages, while 24 gifs
			// gives 3 pages, the last made only of blanks.
			int pageCount = (int) Math.ceil(gifs.size() / pageGifSize + 0.1);
			if (gifLists.size() != pageCount) {
				for (int i = 0; i < pageCount; i++) {
					gifLists.add(getData2(i));
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void ParseData(List<String> data, Context context) {
		if (data == null)
			return;
		emojis.clear();
		emojiLists.clear();
		try {
			for (String line : data) {
				// Each entry is "file.png,[tag]": text[0] loses everything from its last dot to
				// give the drawable name, and text[1] is the tag.
				String[] text = line.split(",");
				String fileName = text[0].substring(0, text[0].lastIndexOf("."));
				emojiMap.put(text[1], fileName);
				int resID = context.getResources().getIdentifier(fileName, "drawable", context.getPackageName());

				if (resID != 0) {
					FaceObject faceObject = new FaceObject();
					faceObject.setId(resID);
					faceObject.setCharacter(text[1]);
					faceObject.setFaceName(fileName);
					emojis.add(faceObject);
				}

			}
			// getData stops at size − 12, so the last 12 resolved emojis never reach a page. With
			// all 104 built-in entries resolving, (104 − 12) / 19 = 4, ceil(4.1) = 5 pages, and
			// the faces left out are emoji_106 to emoji_117.
			int pageCount = (int) Math.ceil((emojis.size() - 12) / pageSize + 0.1);
			if (emojiLists.size() != pageCount) {
				for (int i = 0; i < pageCount; i++) {
					emojiLists.add(getData(i));
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Page n covers emojis from n*19 to n*19+19, clipped to size − 12; with 92 pageable faces,
	 * page 4 holds indexes 76 to 91, that is 16 faces, then 3 blanks and the delete item.
	 */
	private List<FaceObject> getData(int page) {
		int startIndex = page * pageSize;
		int endIndex = startIndex + pageSize;

		if (endIndex > (emojis.size() - 12))
			endIndex = emojis.size() - 12;
		List<FaceObject> list = new ArrayList<FaceObject>();
		list.addAll(emojis.subList(startIndex, endIndex));
		if (list.size() < pageSize) {
			for (int i = list.size(); i < pageSize; i++) {
				FaceObject object = new FaceObject();
				list.add(object);
			}
		}
		// Padding always brings the list to exactly pageSize, so every page ends with a
		// del_btn_face_2 item that has an id but no character or name.
		if (list.size() == pageSize) {
			FaceObject object = new FaceObject();
			object.setId(R.drawable.del_btn_face_2);
			list.add(object);
		}
		return list;
	}

	/**
	 * Same paging as getData without the size − 12 cut; short pages are padded with blank
	 * FaceObjects up to 12.
	 */
	private List<FaceObject> getData2(int page) {
		int startIndex = page * pageGifSize;
		int endIndex = startIndex + pageGifSize;

		if (endIndex > gifs.size())
			endIndex = gifs.size();
		List<FaceObject> list = new ArrayList<FaceObject>();
		list.addAll(gifs.subList(startIndex, endIndex));
		if (list.size() <= pageGifSize) {
			for (int i = list.size(); i < pageGifSize; i++) {
				FaceObject object = new FaceObject();
				list.add(object);
			}
		}
		return list;
	}

	/**
	 * Builds g001.gif to g021.gif, 21 names in all; the two loops differ only in zero padding,
	 * which keeps three digits.
	 */
	public static List<String> getGifFile() {
		List<String> list = null;
		list = new ArrayList<String>();
		for (int i = 1; i <= 9; i++) {
			list.add("g00" + i + ".gif");
		}
		for (int i = 10; i <= 21; i++) {
			list.add("g0" + i + ".gif");
		}
		Log.i("IMG", "list size " + list.size());
		return list;
	}

	/**
	 * Faces appear on the pages in this order. The twelve "[心情:…]" entries must stay last, since
	 * ParseData and getData keep the last 12 resolved faces off the pages and dealExpression draws
	 * those at the large size.
	 */
	public static List<String> getEmojiFile() {
		List<String> list = null;
		list = new ArrayList<String>();

		list.add("emoji_24.png,[微笑]");
		list.add("emoji_41.png,[撇嘴]");
		list.add("emoji_20.png,[色]");
		list.add("emoji_44.png,[呆]");
		list.add("emoji_22.png,[得意]");
		list.add("emoji_13.png,[酷]");

		list.add("emoji_10.png,[流泪]");
		list.add("emoji_11.png,[大哭]");
		list.add("emoji_19.png,[可爱]");
		list.add("emoji_14.png,[抓狂]");
		list.add("emoji_15.png,[委屈]");
		list.add("emoji_21.png,[害羞]");
		list.add("emoji_23.png,[吐]");

		list.add("emoji_28.png,[冷汗]");
		list.add("emoji_1.png,[呲牙]");
		list.add("emoji_2.png,[调皮]");
		list.add("emoji_3.png,[流汗]");
		list.add("emoji_4.png,[偷笑]");
		list.add("emoji_5.png,[再见]");
		list.add("emoji_6.png,[敲打]");

		list.add("emoji_7.png,[擦汗]");
		list.add("emoji_31.png,[白眼]");
		list.add("emoji_32.png,[傲慢]");
		list.add("emoji_33.png,[难过]");
		list.add("emoji_34.png,[惊讶]");
		list.add("emoji_35.png,[疑问]");
		list.add("emoji_36.png,[睡]");

		list.add("emoji_37.png,[亲亲]");
		list.add("emoji_80.png,[饥饿]");
		list.add("emoji_38.png,[憨笑]");
		list.add("emoji_47.png,[坏笑]");
		list.add("emoji_49.png,[鄙视]");

		list.add("emoji_50.png,[晕]");
		list.add("emoji_52.png,[可怜]");

		list.add("emoji_81.png,[困]");
		list.add("emoji_82.png,[咒骂]");
		list.add("emoji_83.png,[折磨]");
		list.add("emoji_84.png,[抠鼻]");
		list.add("emoji_85.png,[鼓掌]");
		list.add("emoji_86.png,[糗大了]");

		list.add("emoji_51.png,[大兵]");
		list.add("emoji_43.png,[奋斗]");
		list.add("emoji_40.png,[衰]");
		list.add("emoji_25.png,[大怒]");
		list.add("emoji_26.png,[尴尬]");
		list.add("emoji_27.png,[惊恐]");

		list.add("emoji_90.png,[吓]");
		list.add("emoji_70.png,[问号]");
		list.add("emoji_88.png,[哈欠]");
		list.add("emoji_89.png,[快哭了]");
		list.add("emoji_87.png,[左哼哼]");
		list.add("emoji_45.png,[右哼哼]");

		list.add("emoji_42.png,[阴险]");
		list.add("emoji_105.png,[闭嘴]");
		list.add("emoji_12.png,[嘘]");
		list.add("emoji_77.png,[骷髅]");
		list.add("emoji_8.png,[猪头]");

		list.add("emoji_16.png,[大便]");
		list.add("emoji_17.png,[炸弹]");
		list.add("emoji_18.png,[菜刀]");
		list.add("emoji_30.png,[示爱]");
		list.add("emoji_39.png,[双子座]");

		list.add("emoji_9.png,[玫瑰]");
		list.add("emoji_58.png,[凋零]");
		list.add("emoji_29.png,[心]");
		list.add("emoji_73.png,[心碎]");
		list.add("emoji_61.png,[西瓜]");
		list.add("emoji_62.png,[啤酒]");

		list.add("emoji_59.png,[饭]");
		list.add("emoji_60.png,[蛋糕]");

		list.add("emoji_67.png,[咖啡]");
		list.add("emoji_76.png,[足球]");
		list.add("emoji_91.png,[篮球]");
		list.add("emoji_63.png,[虫]");
		list.add("emoji_92.png,[乒乓球]");

		list.add("emoji_68.png,[月亮]");
		list.add("emoji_74.png,[太阳]");

		list.add("emoji_75.png,[礼物]");
		list.add("emoji_79.png,[闪电]");
		list.add("emoji_69.png,[刀]");
		list.add("emoji_46.png,[抱抱]");
		list.add("emoji_53.png,[强]");
		list.add("emoji_54.png,[弱]");

		list.add("emoji_55.png,[握手]");
		list.add("emoji_56.png,[胜利]");
		list.add("emoji_57.png,[抱拳]");
		list.add("emoji_71.png,[差劲]");
		list.add("emoji_72.png,[拳头]");


		list.add("emoji_93.png,[NO]");

		list.add("emoji_64.png,[勾引]");
		list.add("emoji_66.png,[爱你]");
		list.add("emoji_65.png,[好]");

		list.add("emoji_106.png,[心情:大怒]");
		list.add("emoji_107.png,[心情:得意]");
		list.add("emoji_108.png,[心情:纠结]");
		list.add("emoji_109.png,[心情:开心]");
		list.add("emoji_110.png,[心情:狂喜]");
		list.add("emoji_111.png,[心情:伤心]");
		list.add("emoji_112.png,[心情:偷笑]");
		list.add("emoji_113.png,[心情:无感]");
		list.add("emoji_114.png,[心情:无聊]");
		list.add("emoji_115.png,[心情:愉悦]");
		list.add("emoji_116.png,[心情:郁闷]");
		list.add("emoji_117.png,[心情:抓狂]");

		return list;
	}
}
