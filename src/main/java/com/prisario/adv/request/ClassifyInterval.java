/*
 * Data holder for a placement's display counts: a classify key with a main count and an extra
 * count, plus a readable toString.
 */
package com.prisario.adv.request;

/**
 * 广告位展示次数设置
 */
public class ClassifyInterval {
	private String classify;
	private int mainCount;
	private int extraCount;

	public int getMainCount() {
		return mainCount;
	}

	public void setMainCount(int mainCount) {
		this.mainCount = mainCount;
	}

	public int getExtraCount() {
		return extraCount;
	}

	public void setExtraCount(int extraCount) {
		this.extraCount = extraCount;
	}

	public String getClassify() {
		return classify;
	}

	public void setClassify(String classify) {
		this.classify = classify;
	}

	@Override
	public String toString() {
		return "ClassifyInterval{" + "classify='" + classify + '\'' + ", mainCount=" + mainCount + ", extraCount=" + extraCount + '}';
	}
}
