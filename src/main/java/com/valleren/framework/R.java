package com.valleren.framework;

public final class R {
	public static final class styleable {

		public static final int AbsListView_listSelector = 0;
		public static final int AbsListView_drawSelectorOnTop = 1;
		public static final int AbsListView_stackFromBottom = 2;
		public static final int AbsListView_scrollingCache = 3;
		public static final int AbsListView_textFilterEnabled = 4;
		public static final int AbsListView_transcriptMode = 5;
		public static final int AbsListView_cacheColorHint = 6;
		public static final int AbsListView_fastScrollEnabled = 7;
		public static final int AbsListView_smoothScrollbar = 8;
		public static final int AbsListView_choiceMode = 9;
		public static final int AbsListView_fastScrollAlwaysVisible = 10;
		public static final int[] AbsListView = {
				0x7f010097, 0x7f010098, 0x7f010099, 0x7f01009a, 0x7f01009b,
				0x7f01009c, 0x7f01009d, 0x7f01009e, 0x7f01009f, 0x7f0100a0,
				0x7f0100a1
		};
		public static final int CirclePageIndicator_android_orientation = 0;
		public static final int CirclePageIndicator_android_background = 1;
		public static final int CirclePageIndicator_centered = 2;
		public static final int CirclePageIndicator_strokeWidth = 3;
		public static final int CirclePageIndicator_fillColor = 4;
		public static final int CirclePageIndicator_pageColor = 5;
		public static final int CirclePageIndicator_radius = 6;
		public static final int CirclePageIndicator_snap = 7;
		public static final int CirclePageIndicator_strokeColor = 8;
		public static final int[] CirclePageIndicator = {
				0x010100c4, 0x010100d4, 0x7f0100c0, 0x7f0100c2, 0x7f0100c4,
				0x7f0100c5, 0x7f0100c6, 0x7f0100c7, 0x7f0100c8
		};
		public static final int EmptyView_EmptyImageShow = 0;
		public static final int EmptyView_EmptyButtonShow = 1;
		public static final int EmptyView_EmptyViewImg = 2;
		public static final int EmptyView_EmptyViewMessage = 3;
		public static final int EmptyView_EmptyButtonText = 4;
		public static final int EmptyView_EmptyButtonBackground = 5;
		public static final int EmptyView_EmptyButtonTextColor = 6;
		public static final int[] EmptyView = {
				0x7f01003d, 0x7f01003e, 0x7f01003f, 0x7f010040, 0x7f010041,
				0x7f010042, 0x7f010043
		};
		public static final int InfoView_android_textSize = 0;
		public static final int InfoView_android_lines = 1;
		public static final int InfoView_icon = 2;
		public static final int InfoView_name = 3;
		public static final int InfoView_content = 4;
		public static final int InfoView_isShowDivider = 5;
		public static final int InfoView_isShowArrow = 6;
		public static final int InfoView_nameMarginLeft = 7;
		public static final int[] InfoView = {
				0x01010095, 0x01010154, 0x7f010025, 0x7f01002b, 0x7f010031,
				0x7f010032, 0x7f010033, 0x7f010034
		};
		public static final int InputView_android_lines = 0;
		public static final int InputView_android_maxLength = 1;
		public static final int InputView_android_inputType = 2;
		public static final int InputView_name = 3;
		public static final int InputView_hint = 4;
		public static final int InputView_input = 5;
		public static final int InputView_unit = 6;
		public static final int InputView_bgType = 7;
		public static final int InputView_editable = 8;
		public static final int[] InputView = {
				0x01010154, 0x01010160, 0x01010220, 0x7f01002b, 0x7f01002c,
				0x7f01002d, 0x7f01002e, 0x7f01002f, 0x7f010030
		};
		public static final int LinePageIndicator_android_background = 0;
		public static final int LinePageIndicator_centered = 1;
		public static final int LinePageIndicator_selectedColor = 2;
		public static final int LinePageIndicator_strokeWidth = 3;
		public static final int LinePageIndicator_unselectedColor = 4;
		public static final int LinePageIndicator_lineWidth = 5;
		public static final int LinePageIndicator_gapWidth = 6;
		public static final int[] LinePageIndicator = {
				0x010100d4, 0x7f0100c0, 0x7f0100c1, 0x7f0100c2, 0x7f0100c3,
				0x7f0100c9, 0x7f0100ca
		};
		public static final int ListView_dividerHeight = 0;
		public static final int ListView_headerDividersEnabled = 1;
		public static final int ListView_footerDividersEnabled = 2;
		public static final int ListView_overScrollHeader = 3;
		public static final int ListView_overScrollFooter = 4;
		public static final int[] ListView = {
				0x7f0100a2, 0x7f0100a3, 0x7f0100a4, 0x7f0100a5, 0x7f0100a6
		};
		public static final int PinterestLikeAdapterView_plaColumnNumber = 0;
		public static final int PinterestLikeAdapterView_plaLandscapeColumnNumber = 1;
		public static final int PinterestLikeAdapterView_plaColumnPaddingLeft = 2;
		public static final int PinterestLikeAdapterView_plaColumnPaddingRight = 3;
		public static final int[] PinterestLikeAdapterView = {
				0x7f010046, 0x7f010047, 0x7f010048, 0x7f010049
		};
		public static final int PullToRefresh_ptrRefreshableViewBackground = 0;
		public static final int PullToRefresh_ptrHeaderBackground = 1;
		public static final int PullToRefresh_ptrHeaderTextColor = 2;
		public static final int PullToRefresh_ptrHeaderSubTextColor = 3;
		public static final int PullToRefresh_ptrMode = 4;
		public static final int PullToRefresh_ptrShowIndicator = 5;
		public static final int PullToRefresh_ptrDrawable = 6;
		public static final int PullToRefresh_ptrDrawableStart = 7;
		public static final int PullToRefresh_ptrDrawableEnd = 8;
		public static final int PullToRefresh_ptrOverScroll = 9;
		public static final int PullToRefresh_ptrHeaderTextAppearance = 10;
		public static final int PullToRefresh_ptrSubHeaderTextAppearance = 11;
		public static final int PullToRefresh_ptrAnimationStyle = 12;
		public static final int PullToRefresh_ptrScrollingWhileRefreshingEnabled = 13;
		public static final int PullToRefresh_ptrListViewExtrasEnabled = 14;
		public static final int PullToRefresh_ptrRotateDrawableWhilePulling = 15;
		public static final int PullToRefresh_ptrAdapterViewBackground = 16;
		public static final int PullToRefresh_ptrDrawableTop = 17;
		public static final int PullToRefresh_ptrDrawableBottom = 18;
		public static final int[] PullToRefresh = {
				0x7f0100a7, 0x7f0100a8, 0x7f0100a9, 0x7f0100aa, 0x7f0100ab,
				0x7f0100ac, 0x7f0100ad, 0x7f0100ae, 0x7f0100af, 0x7f0100b0,
				0x7f0100b1, 0x7f0100b2, 0x7f0100b3, 0x7f0100b4, 0x7f0100b5,
				0x7f0100b6, 0x7f0100b7, 0x7f0100b8, 0x7f0100b9
		};
		public static final int SlidingMenu_mode = 0;
		public static final int SlidingMenu_viewAbove = 1;
		public static final int SlidingMenu_viewBehind = 2;
		public static final int SlidingMenu_behindOffset = 3;
		public static final int SlidingMenu_behindWidth = 4;
		public static final int SlidingMenu_behindScrollScale = 5;
		public static final int SlidingMenu_touchModeAbove = 6;
		public static final int SlidingMenu_touchModeBehind = 7;
		public static final int SlidingMenu_shadowDrawable = 8;
		public static final int SlidingMenu_shadowWidth = 9;
		public static final int SlidingMenu_fadeEnabled = 10;
		public static final int SlidingMenu_fadeDegree = 11;
		public static final int SlidingMenu_selectorEnabled = 12;
		public static final int SlidingMenu_selectorDrawable = 13;
		public static final int SlidingMenu_f_mode = 14;
		public static final int SlidingMenu_f_viewAbove = 15;
		public static final int SlidingMenu_f_viewBehind = 16;
		public static final int SlidingMenu_f_behindOffset = 17;
		public static final int SlidingMenu_f_behindWidth = 18;
		public static final int SlidingMenu_f_behindScrollScale = 19;
		public static final int SlidingMenu_f_touchModeAbove = 20;
		public static final int SlidingMenu_f_touchModeBehind = 21;
		public static final int SlidingMenu_f_shadowDrawable = 22;
		public static final int SlidingMenu_f_shadowWidth = 23;
		public static final int SlidingMenu_f_fadeEnabled = 24;
		public static final int SlidingMenu_f_fadeDegree = 25;
		public static final int SlidingMenu_f_selectorEnabled = 26;
		public static final int SlidingMenu_f_selectorDrawable = 27;
		public static final int[] SlidingMenu = {
				0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003, 0x7f010004,
				0x7f010005, 0x7f010006, 0x7f010007, 0x7f010008, 0x7f010009,
				0x7f01000a, 0x7f01000b, 0x7f01000c, 0x7f01000d, 0x7f01000e,
				0x7f01000f, 0x7f010010, 0x7f010011, 0x7f010012, 0x7f010013,
				0x7f010014, 0x7f010015, 0x7f010016, 0x7f010017, 0x7f010018,
				0x7f010019, 0x7f01001a, 0x7f01001b
		};
		public static final int SortTabBar_tabs = 0;
		public static final int[] SortTabBar = {
				0x7f01003b
		};
		public static final int SwipeBackLayout_edge_size = 0;
		public static final int SwipeBackLayout_edge_flag = 1;
		public static final int SwipeBackLayout_shadow_left = 2;
		public static final int SwipeBackLayout_shadow_right = 3;
		public static final int SwipeBackLayout_shadow_bottom = 4;
		public static final int[] SwipeBackLayout = {
				0x7f010036, 0x7f010037, 0x7f010038, 0x7f010039, 0x7f01003a
		};
		public static final int TabBar_tabs = 0;
		public static final int TabBar_hasPriceTab = 1;
		public static final int[] TabBar = {
				0x7f01003b, 0x7f01003c
		};
		public static final int TableView_title = 0;
		public static final int TableView_icon = 1;
		public static final int TableView_title2 = 2;
		public static final int TableView_message = 3;
		public static final int TableView_isMessageShow = 4;
		public static final int TableView_isPointerShow = 5;
		public static final int TableView_type = 6;
		public static final int[] TableView = {
				0x7f01001c, 0x7f010025, 0x7f010026, 0x7f010027, 0x7f010028,
				0x7f010029, 0x7f01002a
		};
		public static final int TitlePageIndicator_android_textSize = 0;
		public static final int TitlePageIndicator_android_textColor = 1;
		public static final int TitlePageIndicator_android_background = 2;
		public static final int TitlePageIndicator_selectedColor = 3;
		public static final int TitlePageIndicator_clipPadding = 4;
		public static final int TitlePageIndicator_footerColor = 5;
		public static final int TitlePageIndicator_footerLineHeight = 6;
		public static final int TitlePageIndicator_footerIndicatorStyle = 7;
		public static final int TitlePageIndicator_footerIndicatorHeight = 8;
		public static final int TitlePageIndicator_footerIndicatorUnderlinePadding = 9;
		public static final int TitlePageIndicator_footerPadding = 10;
		public static final int TitlePageIndicator_linePosition = 11;
		public static final int TitlePageIndicator_selectedBold = 12;
		public static final int TitlePageIndicator_titlePadding = 13;
		public static final int TitlePageIndicator_topPadding = 14;
		public static final int[] TitlePageIndicator = {
				0x01010095, 0x01010098, 0x010100d4, 0x7f0100c1, 0x7f0100cb,
				0x7f0100cc, 0x7f0100cd, 0x7f0100ce, 0x7f0100cf, 0x7f0100d0,
				0x7f0100d1, 0x7f0100d2, 0x7f0100d3, 0x7f0100d4, 0x7f0100d5
		};
		public static final int TopBar_title = 0;
		public static final int TopBar_isLeftShow = 1;
		public static final int TopBar_isRightShow = 2;
		public static final int TopBar_leftImgRes = 3;
		public static final int TopBar_leftText = 4;
		public static final int TopBar_rightImgRes = 5;
		public static final int TopBar_rightText = 6;
		public static final int[] TopBar = {
				0x7f01001c, 0x7f01001f, 0x7f010020, 0x7f010021, 0x7f010022,
				0x7f010023, 0x7f010024
		};
		public static final int UIButton_title = 0;
		public static final int UIButton_subtitle = 1;
		public static final int UIButton_image = 2;
		public static final int[] UIButton = {
				0x7f01001c, 0x7f01001d, 0x7f01001e
		};
		public static final int UnderlinePageIndicator_android_background = 0;
		public static final int UnderlinePageIndicator_selectedColor = 1;
		public static final int UnderlinePageIndicator_fades = 2;
		public static final int UnderlinePageIndicator_fadeDelay = 3;
		public static final int UnderlinePageIndicator_fadeLength = 4;
		public static final int[] UnderlinePageIndicator = {
				0x010100d4, 0x7f0100c1, 0x7f0100d6, 0x7f0100d7, 0x7f0100d8
		};
		public static final int View_id = 0;
		public static final int View_tag = 1;
		public static final int View_scrollX = 2;
		public static final int View_scrollY = 3;
		public static final int View_padding = 4;
		public static final int View_paddingLeft = 5;
		public static final int View_paddingTop = 6;
		public static final int View_paddingRight = 7;
		public static final int View_paddingBottom = 8;
		public static final int View_paddingStart = 9;
		public static final int View_paddingEnd = 10;
		public static final int View_focusable = 11;
		public static final int View_focusableInTouchMode = 12;
		public static final int View_visibility = 13;
		public static final int View_fitsSystemWindows = 14;
		public static final int View_scrollbars = 15;
		public static final int View_scrollbarStyle = 16;
		public static final int View_isScrollContainer = 17;
		public static final int View_fadeScrollbars = 18;
		public static final int View_scrollbarFadeDuration = 19;
		public static final int View_scrollbarDefaultDelayBeforeFade = 20;
		public static final int View_scrollbarSize = 21;
		public static final int View_scrollbarThumbHorizontal = 22;
		public static final int View_scrollbarThumbVertical = 23;
		public static final int View_scrollbarTrackHorizontal = 24;
		public static final int View_scrollbarTrackVertical = 25;
		public static final int View_scrollbarAlwaysDrawHorizontalTrack = 26;
		public static final int View_scrollbarAlwaysDrawVerticalTrack = 27;
		public static final int View_fadingEdge = 28;
		public static final int View_requiresFadingEdge = 29;
		public static final int View_fadingEdgeLength = 30;
		public static final int View_nextFocusLeft = 31;
		public static final int View_nextFocusRight = 32;
		public static final int View_nextFocusUp = 33;
		public static final int View_nextFocusDown = 34;
		public static final int View_nextFocusForward = 35;
		public static final int View_clickable = 36;
		public static final int View_longClickable = 37;
		public static final int View_saveEnabled = 38;
		public static final int View_filterTouchesWhenObscured = 39;
		public static final int View_drawingCacheQuality = 40;
		public static final int View_keepScreenOn = 41;
		public static final int View_duplicateParentState = 42;
		public static final int View_minHeight = 43;
		public static final int View_minWidth = 44;
		public static final int View_soundEffectsEnabled = 45;
		public static final int View_hapticFeedbackEnabled = 46;
		public static final int View_contentDescription = 47;
		public static final int View_onClick = 48;
		public static final int View_overScrollMode = 49;
		public static final int View_alpha = 50;
		public static final int View_translationX = 51;
		public static final int View_translationY = 52;
		public static final int View_transformPivotX = 53;
		public static final int View_transformPivotY = 54;
		public static final int View_rotation = 55;
		public static final int View_rotationX = 56;
		public static final int View_rotationY = 57;
		public static final int View_scaleX = 58;
		public static final int View_scaleY = 59;
		public static final int View_verticalScrollbarPosition = 60;
		public static final int View_layerType = 61;
		public static final int View_layoutDirection = 62;
		public static final int View_textDirection = 63;
		public static final int View_textAlignment = 64;
		public static final int View_importantForAccessibility = 65;
		public static final int View_accessibilityFocusable = 66;
		public static final int[] View = {
				0x7f01004a, 0x7f01004b, 0x7f01004c, 0x7f01004d, 0x7f01004e,
				0x7f01004f, 0x7f010050, 0x7f010051, 0x7f010052, 0x7f010053,
				0x7f010054, 0x7f010055, 0x7f010056, 0x7f010057, 0x7f010058,
				0x7f010059, 0x7f01005a, 0x7f01005b, 0x7f01005c, 0x7f01005d,
				0x7f01005e, 0x7f01005f, 0x7f010060, 0x7f010061, 0x7f010062,
				0x7f010063, 0x7f010064, 0x7f010065, 0x7f010066, 0x7f010067,
				0x7f010068, 0x7f010069, 0x7f01006a, 0x7f01006b, 0x7f01006c,
				0x7f01006d, 0x7f01006e, 0x7f01006f, 0x7f010070, 0x7f010071,
				0x7f010072, 0x7f010073, 0x7f010074, 0x7f010075, 0x7f010076,
				0x7f010077, 0x7f010078, 0x7f010079, 0x7f01007a, 0x7f01007b,
				0x7f01007c, 0x7f01007d, 0x7f01007e, 0x7f01007f, 0x7f010080,
				0x7f010081, 0x7f010082, 0x7f010083, 0x7f010084, 0x7f010085,
				0x7f010086, 0x7f010087, 0x7f010088, 0x7f010089, 0x7f01008a,
				0x7f01008b, 0x7f01008c
		};
		public static final int ViewGroup_animateLayoutChanges = 0;
		public static final int ViewGroup_clipChildren = 1;
		public static final int ViewGroup_clipToPadding = 2;
		public static final int ViewGroup_layoutAnimation = 3;
		public static final int ViewGroup_animationCache = 4;
		public static final int ViewGroup_persistentDrawingCache = 5;
		public static final int ViewGroup_alwaysDrawnWithCache = 6;
		public static final int ViewGroup_addStatesFromChildren = 7;
		public static final int ViewGroup_descendantFocusability = 8;
		public static final int ViewGroup_splitMotionEvents = 9;
		public static final int[] ViewGroup = {
				0x7f01008d, 0x7f01008e, 0x7f01008f, 0x7f010090, 0x7f010091,
				0x7f010092, 0x7f010093, 0x7f010094, 0x7f010095, 0x7f010096
		};
		public static final int ViewPagerIndicator_vpiCirclePageIndicatorStyle = 0;
		public static final int ViewPagerIndicator_vpiIconPageIndicatorStyle = 1;
		public static final int ViewPagerIndicator_vpiLinePageIndicatorStyle = 2;
		public static final int ViewPagerIndicator_vpiTitlePageIndicatorStyle = 3;
		public static final int ViewPagerIndicator_vpiTabPageIndicatorStyle = 4;
		public static final int ViewPagerIndicator_vpiUnderlinePageIndicatorStyle = 5;
		public static final int[] ViewPagerIndicator = {
				0x7f0100ba, 0x7f0100bb, 0x7f0100bc, 0x7f0100bd, 0x7f0100be,
				0x7f0100bf
		};
	}
}
