/*
 * Defines the fixed catalogue of note backgrounds; each constant bundles a numeric id,
 * drawable/color resource ids, relative asset paths and a family value. The id is the key a caller
 * keeps: getNoteBG turns it back into a constant, falling back to COLOR9 when nothing matches.
 * getDownPath joins a constant's mainPath onto DownloadPath.BASE_PATH and hands the result to
 * DownloadHelper.getDownloadPath. The constants are immutable after construction, so any thread
 * can read them without coordination.
 */
package com.prisario.richeditorlibrary.util;

import net.calrorex.notes.model.download.DownloadHelper;
import net.calrorex.notes.model.download.DownloadPath;

import tool.notepad.notes.notebooks.R;

/**
 * Constants are resolved by their id field, not by name or ordinal, so reordering declarations
 * does not change what getNoteBG returns for a given id.
 */
public enum NoteBgType {

	/**
	 * GALLERY is the only constant with a negative id and a thumbId of 0, and it belongs to none
	 * of the lists built in NoteBgTypeFactory.
	 */
	GALLERY(-1, 0, R.color.note_bg_color_default, 0, "", "", "",0),
	/**
	 * The plain colors carry two different resources: a widget drawable as the thumbnail and a
	 * color resource as the main value. With an empty mainPath, getDownPath for these passes only
	 * BASE_PATH.
	 */
	COLOR1(1, R.drawable.widget_bg_001, R.color.note_bg_color_01, 0, "", "", "",1),
	COLOR2(2, R.drawable.widget_bg_002, R.color.note_bg_color_02, 0, "", "", "",1),
	COLOR3(3, R.drawable.widget_bg_003, R.color.note_bg_color_03, 0, "", "", "",1),
	COLOR4(4, R.drawable.widget_bg_004, R.color.note_bg_color_04, 0, "", "", "",1),
	COLOR5(5, R.drawable.widget_bg_005, R.color.note_bg_color_05, 0, "", "", "",1),
	COLOR6(6, R.drawable.widget_bg_006, R.color.note_bg_color_06, 0, "", "", "",1),
	COLOR7(7, R.drawable.widget_bg_007, R.color.note_bg_color_07, 0, "", "", "",1),
	COLOR8(8, R.drawable.widget_bg_008, R.color.note_bg_color_08, 0, "", "", "",1),
	COLOR9(9, R.drawable.widget_bg_009, R.color.note_bg_color_09, 0, "", "", "",1),
	/**
	 * The gradient entries reuse one drawable for both thumbId and mainId. Their ids jump from 109
	 * to 200 at COLOR20 while the names keep counting.
	 */
	COLOR10(100, R.drawable.wallpaper_gradient1, R.drawable.wallpaper_gradient1, 0, "", "", "",8),
	COLOR11(101, R.drawable.wallpaper_gradient2, R.drawable.wallpaper_gradient2, 0, "", "", "",8),
	COLOR12(102, R.drawable.wallpaper_gradient3, R.drawable.wallpaper_gradient3, 0, "", "", "",8),
	COLOR13(103, R.drawable.wallpaper_gradient4, R.drawable.wallpaper_gradient4, 0, "", "", "",8),
	COLOR14(104, R.drawable.wallpaper_gradient5, R.drawable.wallpaper_gradient5, 0, "", "", "",8),
	COLOR15(105, R.drawable.wallpaper_gradient6, R.drawable.wallpaper_gradient6, 0, "", "", "",8),
	COLOR16(106, R.drawable.wallpaper_gradient7, R.drawable.wallpaper_gradient7, 0, "", "", "",8),
	COLOR17(107, R.drawable.wallpaper_gradient8, R.drawable.wallpaper_gradient8, 0, "", "", "",8),
	COLOR18(108, R.drawable.wallpaper_gradient9, R.drawable.wallpaper_gradient9, 0, "", "", "",8),
	COLOR19(109, R.drawable.wallpaper_gradient10, R.drawable.wallpaper_gradient10, 0, "", "", "",8),
	COLOR20(200, R.drawable.wallpaper_gradient11, R.drawable.wallpaper_gradient11, 0, "", "", "",8),
	COLOR21(201, R.drawable.wallpaper_gradient12, R.drawable.wallpaper_gradient12, 0, "", "", "",8),
	COLOR22(202, R.drawable.wallpaper_gradient13, R.drawable.wallpaper_gradient13, 0, "", "", "",8),
	COLOR23(203, R.drawable.wallpaper_gradient14, R.drawable.wallpaper_gradient14, 0, "", "", "",8),
	COLOR24(204, R.drawable.wallpaper_gradient15, R.drawable.wallpaper_gradient15, 0, "", "", "",8),
	COLOR25(205, R.drawable.wallpaper_gradient16, R.drawable.wallpaper_gradient16, 0, "", "", "",8),
	/**
	 * Asset entries keep mainPath and subPath relative; getDownPath prefixes mainPath with
	 * BASE_PATH. SHOP4 and SHOP9 leave mainPath empty, set only subPath, and are the shop entries
	 * that supply a contentId alongside SHOP6.
	 */
	SHOP1(301, R.mipmap.wp_shop_thumb1, R.color.note_bg_shop_01, 0, "", "shop/shop1_main", "",4),
	SHOP2(302, R.mipmap.wp_shop_thumb2, R.color.note_bg_shop_02, 0, "", "shop/shop2_main", "",4),
	SHOP3(303, R.mipmap.wp_shop_thumb3, R.color.note_bg_shop_03, 0, "", "shop/shop3_main", "",4),
	SHOP4(304, R.mipmap.wp_shop_thumb4, R.color.note_bg_shop_04, R.drawable.wallpaper_shop4_content, "", "", "shop/shop4_sub",4),
	SHOP5(305, R.mipmap.wp_shop_thumb5, R.color.note_bg_shop_05, 0, "", "shop/shop5_main", "",4),
	SHOP6(306, R.mipmap.wp_shop_thumb6, R.color.note_bg_shop_06, R.drawable.wallpaper_shop6_content, "", "shop/shop6_main", "",4),
	SHOP7(307, R.mipmap.wp_shop_thumb7, R.color.note_bg_shop_07, 0, "", "shop/shop7_main", "",4),
	SHOP8(308, R.mipmap.wp_shop_thumb8, R.color.note_bg_shop_08, 0, "", "shop/shop8_main", "",4),
	SHOP9(309, R.mipmap.wp_shop_thumb9, R.color.note_bg_shop_09, R.drawable.wallpaper_shop9_content, "", "", "shop/shop9_sub",4),
	SHOP10(310, R.mipmap.wp_shop_thumb10, R.color.note_bg_shop_10, 0, "", "shop/shop10_main", "",4),
	SHOP11(311, R.mipmap.wp_shop_thumb11, R.color.note_bg_shop_11, 0, "", "shop/shop11_main", "",4),
	SHOP12(312, R.mipmap.wp_shop_thumb12, R.color.note_bg_shop_12, 0, "", "shop/shop12_main", "",4),
	SPECIAL1(401, R.mipmap.wp_special_thumb1, R.color.note_bg_special_01, 0, "", "special/special1_main", "",3),
	SPECIAL2(402, R.mipmap.wp_special_thumb2, R.color.note_bg_special_02, 0, "", "special/special2_main", "",3),
	SPECIAL3(403, R.mipmap.wp_special_thumb3, R.color.note_bg_special_03, 0, "", "special/special3_main", "",3),
	SPECIAL4(404, R.mipmap.wp_special_thumb4, R.color.note_bg_special_04, 0, "", "special/special4_main", "",3),
	SPECIAL5(405, R.mipmap.wp_special_thumb5, R.color.note_bg_special_05, 0, "", "special/special5_main", "",3),
	/**
	 * SPECIAL6 is the only special entry with a nonzero contentId, sharing
	 * wallpaper_default_content with HOLIDAY2.
	 */
	SPECIAL6(406, R.mipmap.wp_special_thumb6, R.color.note_bg_special_06, R.drawable.wallpaper_default_content, "", "special/special6_main", "",3),
	SPECIAL7(407, R.mipmap.wp_special_thumb7, R.color.note_bg_special_07, 0, "", "special/special7_main", "",3),
	SPECIAL8(408, R.mipmap.wp_special_thumb8, R.color.note_bg_special_08, 0, "", "special/special8_main", "",3),
	SPECIAL9(409, R.mipmap.wp_special_thumb9, R.color.note_bg_special_09, 0, "", "special/special9_main", "",3),
	SPECIAL10(410, R.mipmap.wp_special_thumb10, R.color.note_bg_special_10, 0, "", "special/special10_main", "",3),
	SPECIAL11(411, R.mipmap.wp_special_thumb11, R.color.note_bg_special_11, 0, "", "special/special11_main", "",3),
	SPECIAL12(412, R.mipmap.wp_special_thumb12, R.color.note_bg_special_12, 0, "", "special/special12_main", "",3),
	SPECIAL13(413, R.mipmap.wp_special_thumb13, R.color.note_bg_special_13, 0, "", "special/special13_main", "",3),
	SPECIAL14(414, R.mipmap.wp_special_thumb14, R.color.note_bg_special_14, 0, "", "special/special14_main", "",3),
	SPECIAL15(415, R.mipmap.wp_special_thumb15, R.color.note_bg_special_15, 0, "", "special/special15_main", "",3),
	SPECIAL16(416, R.mipmap.wp_special_thumb16, R.color.note_bg_special_16, 0, "", "special/special16_main", "",3),
	SPECIAL17(417, R.mipmap.wp_special_thumb17, R.color.note_bg_special_17, 0, "", "special/special17_main", "",3),
	SPECIAL18(418, R.mipmap.wp_special_thumb18, R.color.note_bg_special_18, 0, "", "special/special18_main", "",3),
	SPECIAL19(419, R.mipmap.wp_special_thumb19, R.color.note_bg_special_19, 0, "", "special/special19_main", "",3),
	SPECIAL20(420, R.mipmap.wp_special_thumb20, R.color.note_bg_special_20, 0, "", "special/special20_main", "",3),
	SPECIAL21(421, R.mipmap.wp_special_thumb21, R.color.note_bg_special_21, 0, "", "special/special21_main", "",3),
	SPECIAL22(422, R.mipmap.wp_special_thumb22, R.color.note_bg_special_22, 0, "", "special/special22_main", "",3),
	SPECIAL23(423, R.mipmap.wp_special_thumb23, R.color.note_bg_special_23, 0, "", "special/special23_main", "",3),
	GRID1(501, R.mipmap.wp_grid_thumb1, R.color.note_bg_grid_01, 0, "", "grid/grid1_main", "",6),
	GRID2(502, R.mipmap.wp_grid_thumb2, R.color.note_bg_grid_02, 0, "", "grid/grid2_main", "",6),
	GRID3(503, R.mipmap.wp_grid_thumb3, R.color.note_bg_grid_03, 0, "", "grid/grid3_main", "",6),
	GRID4(504, R.mipmap.wp_grid_thumb4, R.color.note_bg_grid_04, 0, "", "grid/grid4_main", "",6),
	GRID5(505, R.mipmap.wp_grid_thumb5, R.color.note_bg_grid_05, 0, "", "grid/grid5_main", "",6),
	GRID6(506, R.mipmap.wp_grid_thumb6, R.color.note_bg_grid_06, 0, "", "grid/grid6_main", "",6),
	GRID7(507, R.mipmap.wp_grid_thumb7, R.color.note_bg_grid_07, 0, "", "grid/grid7_main", "",6),
	GRID8(508, R.mipmap.wp_grid_thumb8, R.color.note_bg_grid_08, 0, "", "grid/grid8_main", "",6),
	GRID9(509, R.mipmap.wp_grid_thumb9, R.color.note_bg_grid_09, 0, "", "grid/grid9_main", "",6),
	GRID10(510, R.mipmap.wp_grid_thumb10, R.color.note_bg_grid_10, 0, "", "grid/grid10_main", "",6),
	GRID11(511, R.mipmap.wp_grid_thumb11, R.color.note_bg_grid_11, 0, "", "grid/grid11_main", "",6),
	GRID12(512, R.mipmap.wp_grid_thumb12, R.color.note_bg_grid_12, 0, "", "grid/grid12_main", "",6),
	GRID13(513, R.mipmap.wp_grid_thumb13, R.color.note_bg_grid_13, 0, "", "grid/grid13_main", "",6),
	GRID14(514, R.mipmap.wp_grid_thumb14, R.color.note_bg_grid_14, 0, "", "grid/grid14_main", "",6),
	GRID15(515, R.mipmap.wp_grid_thumb15, R.color.note_bg_grid_15, 0, "", "grid/grid15_main", "",6),
	GRID16(516, R.mipmap.wp_grid_thumb16, R.color.note_bg_grid_16, 0, "", "grid/grid16_main", "",6),
	/**
	 * HOLIDAY1 and HOLIDAY7 set both mainPath and subPath, and HOLIDAY2 sets only subPath plus a
	 * contentId.
	 */
	HOLIDAY1(601, R.mipmap.wp_holiday_thumb1, R.color.note_bg_holiday_01, 0, "", "holiday/holiday1_main", "holiday/holiday1_sub",7),
	HOLIDAY2(602, R.mipmap.wp_holiday_thumb2, R.color.note_bg_holiday_02, R.drawable.wallpaper_default_content, "", "", "holiday/holiday2_sub",7),
	HOLIDAY3(603, R.mipmap.wp_holiday_thumb3, R.color.note_bg_holiday_03, 0, "", "holiday/holiday3_main", "",7),
	HOLIDAY4(604, R.mipmap.wp_holiday_thumb4, R.color.note_bg_holiday_04, 0, "", "holiday/holiday4_main", "",7),
	HOLIDAY5(605, R.mipmap.wp_holiday_thumb5, R.color.note_bg_holiday_05, 0, "", "holiday/holiday5_main", "",7),
	/**
	 * HOLIDAY6 holds id 607 and HOLIDAY7 holds 606, so ids do not follow declaration order here. A
	 * stored id resolves to whichever constant holds that number, so exchanging these values would
	 * change which background an existing id opens.
	 */
	HOLIDAY6(607, R.mipmap.wp_holiday_thumb6, R.color.note_bg_holiday_06, 0, "", "holiday/holiday6_main", "",7),
	HOLIDAY7(606, R.mipmap.wp_holiday_thumb7, R.color.note_bg_holiday_07, 0, "", "holiday/holiday7_main", "holiday/holiday7_sub",7),
	HOLIDAY8(608, R.mipmap.wp_holiday_thumb8, R.color.note_bg_holiday_08, 0, "", "holiday/holiday8_main", "",7),
	HOLIDAY9(609, R.mipmap.wp_holiday_thumb9, R.color.note_bg_holiday_09, 0, "", "holiday/holiday9_main", "",7),
	HOLIDAY10(610, R.mipmap.wp_holiday_thumb10, R.color.note_bg_holiday_10, 0, "", "holiday/holiday10_main", "",7),
	HOLIDAY11(611, R.mipmap.wp_holiday_thumb11, R.color.note_bg_holiday_11, 0, "", "holiday/holiday11_main", "",7),
	HOLIDAY12(612, R.mipmap.wp_holiday_thumb12, R.color.note_bg_holiday_12, 0, "", "holiday/holiday12_main", "",7),
	/**
	 * SCHOOL1 is the only school entry with a contentId.
	 */
	SCHOOL1(701,R.mipmap.wp_school_thumb1,R.color.note_bg_school_01,R.drawable.wallpaper_school1_content,"","school/school1_main","",5),
	SCHOOL2(702,R.mipmap.wp_school_thumb2,R.color.note_bg_school_02,0,"","school/school2_main","",5),
	SCHOOL3(703,R.mipmap.wp_school_thumb3,R.color.note_bg_school_03,0,"","school/school3_main","",5),
	SCHOOL4(704,R.mipmap.wp_school_thumb4,R.color.note_bg_school_04,0,"","school/school4_main","",5),
	SCHOOL5(705,R.mipmap.wp_school_thumb5,R.color.note_bg_school_05,0,"","school/school5_main","",5),
	SCHOOL6(706,R.mipmap.wp_school_thumb6,R.color.note_bg_school_06,0,"","school/school6_main","",5),
	SCHOOL7(707,R.mipmap.wp_school_thumb7,R.color.note_bg_school_07,0,"","school/school7_main","",5),
	SCHOOL8(708,R.mipmap.wp_school_thumb8,R.color.note_bg_school_08,0,"","school/school8_main","",5),
	SCHOOL9(709,R.mipmap.wp_school_thumb9,R.color.note_bg_school_09,0,"","school/school9_main","",5),
	SCHOOL10(710,R.mipmap.wp_school_thumb10,R.color.note_bg_school_10,0,"","school/school10_main","",5);

    /**
     * Key used by getNoteBG. Each constant's value is distinct; if two ever matched, the one
     * declared first would shadow the other.
     */
    int id;
    int thumbId;
	/**
	 * A color resource for the plain colors, GALLERY and the asset families, but the same drawable
	 * as thumbId for the gradients.
	 */
	int mainId;
	/**
	 * Every constant passes an empty string here. The capitalised name is what getContentPath
	 * returns.
	 */
	String ContentPath;
	/**
	 * 0 means no content drawable; only SHOP4, SHOP6, SHOP9, SPECIAL6, HOLIDAY2 and SCHOOL1 set
	 * one.
	 */
	int contentId;
	String mainPath;
	String subPath;
	/**
	 * Shared by every member of a family: 0 for GALLERY, 1 for COLOR1–COLOR9, 8 for the gradients,
	 * 4 shop, 3 special, 6 grid, 7 holiday, 5 school.
	 */
	int type;

	/**
	 * The argument order puts contentId fourth and contentPath fifth, unlike the field order. A
	 * new constant must follow the parameter list, or the ints and strings land in the wrong
	 * fields.
	 */
	NoteBgType(int id, int thumbId, int mainId, int contentId, String contentPath, String mainPath, String subPath,int type){
		this.id = id;
		this.thumbId = thumbId;
		this.mainId = mainId;
		this.ContentPath = contentPath;
		this.contentId = contentId;
		this.mainPath = mainPath;
		this.subPath = subPath;
		this.type = type;
	}

	public int getThumbId() {
		return thumbId;
	}

	public int getMainId() {
		return mainId;
	}

	public String getContentPath() {
		return ContentPath;
	}

	public int getContentId() {
		return contentId;
	}

	public String getMainPath() {
		return mainPath;
	}

	/**
	 * Concatenates without a separator, so mainPath must not start with a slash unless BASE_PATH
	 * lacks a trailing one. For SHOP1 the argument is BASE_PATH + "shop/shop1_main". For entries
	 * with an empty mainPath it is just BASE_PATH.
	 */
	public String getDownPath() {
		return DownloadHelper.getDownloadPath(DownloadPath.BASE_PATH + getMainPath());
	}

	public String getSubPath() {
		return subPath;
	}

	public int getType() {
		return type;
	}

	public int getId() {
		return id;
	}
	
	/**
	 * Linear scan over values(), which allocates a fresh array on every call, comparing each id by
	 * value. getNoteBG(301) returns SHOP1, and getNoteBG(-1) returns GALLERY.
	 */
	public static NoteBgType getNoteBG(int id) {
		for(NoteBgType noteBgType:NoteBgType.values()){
			if(noteBgType.getId() == id){
				return noteBgType;
			}
		}
		// Any id not held by a constant, such as 0 or 999, yields COLOR9 rather than null, so
		// callers never need a null check.
		return NoteBgType.COLOR9;
	}

}
