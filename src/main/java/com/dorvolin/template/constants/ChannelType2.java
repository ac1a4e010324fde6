/*
 * Maps numeric channel ids to the fully qualified class names of channel implementations.
 * getClassNameById finds a name by scanning the constants in declaration order and only returns it
 * as a string.
 */
package com.dorvolin.template.constants;

import com.dorvolin.template.core.Logger;

/**
 * @Describe 渠道类型
 */
public enum ChannelType2 {

    /**
     * The ids run from 0 to 13 without duplicates. OPPO, VIVO and YYB each appear twice, with a
     * newer entry pointing to a different package.
     */
    SDKTEMPLATE(0,"com.dorvolin.templatesdk.SDKTemplate"),
    SSWL(1,"com.dorvolin.channel.SSWLSdk"),
    OPPO(2,"com.dorvolin.channel.OPPOSdk"),
    VIVO(3,"com.dorvolin.channel.VIVOSdk"),
    YYB(4,"com.dorvolin.channel.YYBSdk"),
    YYBNEW(5, "com.dorvolin.channel.yyb.YYBSdk"),
    OPPONEW(6, "com.dorvolin.channel.oppo.OPPOSdk"),
    VIVONEW(7, "com.dorvolin.channel.vivo.VIVOSdk"),
    A8827WAN(8, "com.dorvolin.channel.a8827wan.A8827Wan"),
    CHENGCHENG(9, "com.dorvolin.channel.cc.ChengChengSdk"),
    HUOJIAN(10, "com.dorvolin.channel.hj.HuoJianSdk"),
    DOUYIN(11, "com.dorvolin.channel.dy.DouYinSdk"),
    MINGYOU(12, "com.dorvolin.channel.my.MingYouSdk"),
    LEBIAN(13, "com.dorvolin.channel.lb.LeBianYunSdk");
    private int channelId;
    private String className;

    ChannelType2(int channelId, String className) {
        this.channelId = channelId;
        this.className = className;
    }

    /**
     * For example, 6 returns "com.dorvolin.channel.oppo.OPPOSdk". An unknown id such as 99 logs an
     * error and returns an empty string rather than null.
     */
    public static String getClassNameById(int channelId) {
        for (ChannelType2 type : ChannelType2.values()) {
            if (type.channelId == channelId) {
                return type.className;
            }
        }
        Logger.error("没找到channelId:" + channelId + "对应的实体类");
        return "";
    }

}
