/*
 * Holds three paging numbers for one gift display type: start index, show count and limit.
 * Instances are built only through create(type), which fills each field from per-type defaults and
 * falls back to shared values for any unknown type.
 */
package com.prisario.appwall.entity;

public class GiftConfig {

    private int mStartIndex;
    private int mLimit;
    private int mShowCount;
    
    public int getStartIndex() {
    	return mStartIndex;
    }
    
    public int getShowCount() {
    	return mShowCount;
    }
    
    public int getLimit() {
    	return mLimit;
    }
    
    public void setStartIndex(int startIndex) {
    	this.mStartIndex = startIndex;
    }
    
    public void setLimit(int limit) {
    	this.mLimit = limit;
    }
    
    public void setShowCount(int showCount) {
    	this.mShowCount = showCount;
    }

	@Override
	public String toString() {
		return "GiftConfig{" +
				"mStartIndex=" + mStartIndex +
				", mShowCount=" + mShowCount +
				", mLimit=" + mLimit +
				'}';
	}

	/**
	 * Every type, including null or unknown ones, starts at index 0.
	 */
	public static int getDefaultStartIndex(String type) {
		return 0;
	}


	/**
	 * Unknown or null types get 5. Carousel returns 10000, which is far larger than any other
	 * value here.
	 */
	public static int getDefaultCount(String type) {
		if ("wall".equals(type)) {
			return 5;
		} else if ("rate".equals(type)) {
			return 5;
		} else if ("list".equals(type)) {
			return 5;
		} else if ("interstitial".equals(type)) {
			return 3;
		} else if ("dialog".equals(type)) {
			return 5;
		} else if ("carousel".equals(type)) {
			return 10000;
		} else if ("sidebar".equals(type)) {
			return 3;
		}  else {
			return 5;
		}
	}

	/**
	 * Only rate, dialog and wall have their own limits (5, 2 and 1000). Any other type, such as
	 * list, gets 10.
	 */
	public static int getDefaultLimit(String type) {
		if ("rate".equals(type)) {
			return 5;
		} else if ("dialog".equals(type)) {
			return 2;
		} else if ("wall".equals(type)) {
			return 1000;
		}  else {
			return 10;
		}
	}
    
    /**
     * For example, create("dialog") gives start index 0, show count 5 and limit 2.
     */
    public static GiftConfig create(String type) {  	
    	GiftConfig config = new GiftConfig();    	 
        config.mStartIndex = getDefaultStartIndex(type);
        config.mShowCount = getDefaultCount(type);
        config.mLimit = getDefaultLimit(type);
        return config;
    }

    private GiftConfig() {
    }
}
