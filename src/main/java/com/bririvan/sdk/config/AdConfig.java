/*
 * Keeps ad settings in static collections that all instances share, so ConfigRequester.apply can
 * replace them from the server or from the local file, and any AdConfig instance reads the same
 * values. getAppList and getDislikeMap fill built-in defaults only while their collection is
 * empty, and they return the shared collection itself rather than a copy. Because apply assigns
 * only non-empty collections, the defaults are added only to the initial empty containers.
 * toString prints the shared static state, not anything held per instance.
 */
package com.bririvan.sdk.config;

import com.bririvan.sdk.common.proto.Config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/******************************************************************************
 * @Description: 广告相关配置
 ******************************************************************************/
public class AdConfig {
    /*媒体配置选项列表*/
    public static List<Config.MediaOption> mediaOptionList = new ArrayList<>();

    /*陀螺仪定向选项列表*/
    public static List<Config.TargetOption> gyroscopeOptionList = new ArrayList<>();

    /*点击区域定向选项列表*/
    public static List<Config.TargetOption> clickAreaOptionList = new ArrayList<>();

    /*应用包名列表*/
    public static List<String> appList = new ArrayList<>();

    /*dislike关闭原因映射 <关键词ID: 关键词文本>*/
    public static Map<Integer, String> dislikeMap = new HashMap<>();

    /*减少点击定向选项列表*/
    public static List<Config.TargetOption> reduceClickList = new ArrayList<>();

    /**
     * Returns the shared static list, so changes made by the caller affect every reader. Once
     * apply has assigned a server list, that list is non-empty and the defaults below are never
     * added to it.
     */
    public List<String> getAppList() {
        if(appList.isEmpty()) {
            appList.add("com.taobao.taobao");
            appList.add("com.jingdong.app.mall");
            appList.add("com.sankuai.meituan");
            appList.add("com.sankuai.meituan.takeoutnew");
            appList.add("com.sdu.didi.psnger");
            appList.add("com.smile.gifmaker");
            appList.add("com.kuaishou.nebula");
            appList.add("com.baidu.searchbox");
            appList.add("com.eg.android.AlipayGphone");
            appList.add("com.taobao.litetao");
            appList.add("com.taobao.live");
        }
        return appList;
    }

    /**
     * Fills four default reason ids with their texts only when the map is empty, then returns the
     * shared map that apply may later replace.
     */
    public Map<Integer, String> getDislikeMap() {
        if(dislikeMap.isEmpty()) {
            dislikeMap.put(101, "不感兴趣");
            dislikeMap.put(102, "已经看过了");
            dislikeMap.put(103, "广告质量差");
            dislikeMap.put(104, "屏蔽此类广告");
        }
        return dislikeMap;
    }

    /**
     * All six printed values are static fields, so every instance prints the same text.
     */
    @Override
    public String toString() {
        return "AdConfig{" +
                "mediaOptionList=" + mediaOptionList +
                ", gyroscopeOptionList=" + gyroscopeOptionList +
                ", clickAreaOptionList=" + clickAreaOptionList +
                ", appList=" + appList +
                ", dislikeMap=" + dislikeMap +
                ", reduceClickList=" + reduceClickList +
                '}';
    }
}
