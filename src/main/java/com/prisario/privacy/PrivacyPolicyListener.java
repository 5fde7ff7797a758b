/*
 * Callbacks the consent bar uses to fetch the policy page parameters and to report agreement;
 * onRefuse does nothing unless overridden.
 */
package com.prisario.privacy;

public interface PrivacyPolicyListener {

    /**
     * 获取隐私权政策页面显示参数
     *
     * @return
     */
    PrivacyPolicyParams getPrivacyPolicyParams();

    /**
     * 同意隐私权政策
     */
    void onAgree();

    /**
     * 拒绝隐私权政策
     */
    default void onRefuse() {
    }
}
