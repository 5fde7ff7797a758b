/*
 * Actions an editor reports to its host: clicks and focus, share menu refresh and PDF sharing,
 * image deletion and clicks, title and font style state, link clicks, and which alignment and
 * indent controls apply.
 */
package com.prisario.richeditorlibrary.interfacepack;

import android.view.View;

import com.prisario.richeditorlibrary.entity.BaseEntity;
import com.kevin.richedittext.edit.FontStyle;

public interface RichEditActionCallBackListener {

    void onEditClick(View v);

    void onEditFocusChange(View view);

    /**
     * 更新分享菜单
     */
    void updateSendMenu();

    //分享pdf
    void sharePdfCallback();

    /**
     * 删除图片
     */
    void onDeleteImageClick(BaseEntity.ImageEntity imageEntity);

    /**
     * 富文本Title点击
     */
    void onRichTextSwitchTitleStyle(boolean onActivated, int form);

    void onRichTextStyle(FontStyle fontStyle, int textTitle);

    /**
     * Four flags giving the bold, italic, underline and strikethrough state.
     */
    void onRichTitleStyle(boolean bold, boolean italic, boolean under, boolean throughLine);

    void onImageClick(String imageUrl, BaseEntity.ImageEntity imageEntity);

    void onLinkClickListener(String urlLink);

    void enableSetGravityAndIndent(boolean gravityLeft, boolean gravityCenter, boolean gravityRight, boolean indentIndex, boolean outdentIndex, boolean outListView);
}
