package vip.mark.read.widget.indicator.member;

import android.content.Context;

import vip.mark.read.widget.indicator.home.HomeindicatorTitleView;

/**
 * 个人主页标题项：与首页标题项相同（选中蓝色加粗，徽标为小红点）
 */
public class MemberindicatorTitleView extends HomeindicatorTitleView {

    public MemberindicatorTitleView(Context context) {
        super(context);
    }
}
