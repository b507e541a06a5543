package com.valrolix.platform.util;

/**
 * 只作 service/NoticeService 中未使用字段的类型
 */
public class ActivityManager {
}
