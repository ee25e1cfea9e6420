package com.ks.picturebooks.login.weight.wheel;

/**
 * 滚轮数据接口
 */
public interface IWheelEntity {
    /**
     * 输出数据
     */
    String getWheelText();
}
