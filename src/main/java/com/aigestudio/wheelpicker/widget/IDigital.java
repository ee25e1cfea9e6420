/*
 * Lets number wheels rebuild their labels in a chosen digit style.
 */
package com.aigestudio.wheelpicker.widget;

/**
 * 数字滚轮的显示位数：1 为 "5"，2 为 "05"
 */
public interface IDigital {

    void setDigitType(int type);
}
