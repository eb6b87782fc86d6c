/*
 * Orders VipBean values by sort letter, counting a null letter as "#" and putting every "#" after
 * all other letters; other letters compare as plain strings.
 */
package net.galtenex.yanbaba.widget;

import java.util.Comparator;

import net.galtenex.yanbaba.bean.VipBean;

/**
 * 按拼音首字母排序，"#" 排在最后
 */
public class PinyinComparator implements Comparator<VipBean> {

	@Override
	public int compare(VipBean o1, VipBean o2) {
		String l1 = o1.getSortLetters() == null ? "#" : o1.getSortLetters();
		String l2 = o2.getSortLetters() == null ? "#" : o2.getSortLetters();
		if (l1.equals(l2)) {
			return 0;
		} else if (l1.equals("#")) {
			return 1;
		} else if (l2.equals("#")) {
			return -1;
		}
		return l1.compareTo(l2);
	}
}
