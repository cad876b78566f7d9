/*
 * Finds or sorts by a numeric field in lists of string maps. Each value is read from the map under
 * the key first and converted through CommonUtil.getDoubleNum with 0 as its second argument. The
 * two finders return an index, and bubbleSort reorders the given list in place.
 */
package com.mitatro.toutiao.util;

import java.util.HashMap;
import java.util.List;

/**
 * 计算方法
 */

public class SortUtil {
    /**
     * 获得list 中的最小值
     *
     * @param list
     * @param first
     * @return
     */
    public static int getListBootom(List<HashMap<String, String>> list, String first) {
        // A null or empty list leaves position at -1.
        int position = -1;
        double min = -1.0;
        if (list != null && list.size() > 0) {
            // Seeding with element 0 and comparing with strict < keeps the earliest index among
            // equal minimums; for values 4, 2, 2 the result is 1.
            min = CommonUtil.getDoubleNum(list.get(0).get(first), 0);
            position = 0;
            for (int i = 0; i < list.size(); i++) {
                if (CommonUtil.getDoubleNum(list.get(i).get(first), 0) < min) {
                    min = CommonUtil.getDoubleNum(list.get(i).get(first), 0);
                    position = i;
                }
            }
        }
        return position;
    }

    /**
     * 获得list 中的最大值
     *
     * @param list
     * @param first
     * @return
     */
    public static int getListTop(List<HashMap<String, String>> list, String first) {
        int position = -1;
        double max = -1.0;
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                // Strict > keeps the first of equal maximums; for values 3, 7, 7 the result is 1.
                if (CommonUtil.getDoubleNum(list.get(i).get(first), 0) > max) {
                    max = CommonUtil.getDoubleNum(list.get(i).get(first), 0);
                    position = i;
                }
            }
        }
        return position;
    }

    /**
     * 冒泡排序
     * 必须每个字段含有一定的逻辑
     *
     * @param list
     * @param first
     * @param defaultOrZ false表示从高到低，true表示从低到高
     */
    public static void bubbleSort(List<HashMap<String, String>> list, String first, boolean defaultOrZ) {
        // The list must not be null, since size() is called on it directly. An empty or one-item
        // list skips both loops because size() - 1 is at most 0.
        if (!defaultOrZ)
            for (int i = 0; i < list.size() - 1; i++) {
                // Each pass moves the next extreme value to the end, so the last i positions are
                // already final and the inner bound shrinks. Descending on 1, 3, 2: the first pass
                // swaps to 3, 1, 2 and then 3, 2, 1.
                for (int j = 0; j < list.size() - i - 1; j++) {
                    // Swapping only on strict inequality keeps equal items in their original
                    // order.
                    if (CommonUtil.getDoubleNum(list.get(j).get(first), 0) < CommonUtil.getDoubleNum(list.get(j + 1).get(first), 0)) {
                        HashMap<String, String> temp = list.get(j);
                        list.set(j, list.get(j + 1));
                        list.set(j + 1, temp);
                    }
                }
            }
        else
            for (int i = 0; i < list.size() - 1; i++) {
                for (int j = 0; j < list.size() - i - 1; j++) {
                    if (CommonUtil.getDoubleNum(list.get(j).get(first), 0) > CommonUtil.getDoubleNum(list.get(j + 1).get(first), 0)) {
                        HashMap<String, String> temp = list.get(j);
                        list.set(j, list.get(j + 1));
                        list.set(j + 1, temp);
                    }
                }
            }
    }
}
