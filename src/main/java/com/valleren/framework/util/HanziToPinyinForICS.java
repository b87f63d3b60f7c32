package com.valleren.framework.util;

/**
 * The tokenizer PinyinUtil uses from SDK 14 on; it cuts names the same way as HanziToPinyin.
 */
public class HanziToPinyinForICS extends HanziToPinyin {
}
