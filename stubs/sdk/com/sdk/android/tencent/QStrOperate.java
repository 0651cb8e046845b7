/* Stand-in for the Tencent Weibo SDK's QStrOperate: string checks (QArrayList keeps only pairs with a value). */
package com.sdk.android.tencent;

public class QStrOperate {

	public static boolean hasValue(String s) {
		return s != null && !"".equals(s);
	}
}
