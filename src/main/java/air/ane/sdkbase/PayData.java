/*
 * Holds the product list shared across the process; it stays null until some code assigns it.
 */
package air.ane.sdkbase;

import java.util.List;

/** 支付数据 */
public class PayData {
	public static List<ProductBean> productList;
}
