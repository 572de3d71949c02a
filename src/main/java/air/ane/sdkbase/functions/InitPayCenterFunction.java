/*
 * Parses a JSON array of product descriptions from the AIR side into ProductBean objects and
 * replaces the shared PayData.productList with them.
 */
package air.ane.sdkbase.functions;

import air.ane.sdkbase.PayData;
import air.ane.sdkbase.ProductBean;

import android.app.Activity;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/** 初始化支付中心，给定支付参数 */
public class InitPayCenterFunction implements FREFunction {
	protected Activity activity;

	@Override
	public FREObject call(FREContext freContext, FREObject[] args) {
		activity = freContext.getActivity();
		try {
			// Expects args[0] to be a JSON array string. Any failure is only printed.
			String msg = args[0].getAsString();
			this.initProduct(msg);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	protected void initProduct(String msg) {
		try {
			JSONArray data = new JSONArray(msg);
			// The list is replaced before parsing. A malformed entry therefore leaves only the
			// products parsed before it, and a non-array string leaves the list empty.
			PayData.productList = new ArrayList<ProductBean>();
			for (int i = 0; i < data.length(); i++) {
				ProductBean productBean = new ProductBean();
				JSONObject product = (JSONObject) data.get(i);//单个产品JSON格式
				productBean.setIndex(product.getInt("index"));
				productBean.setProductId(product.getString("productId"));
				productBean.setGem(product.getInt("gem"));
				productBean.setDesc(product.getString("desc"));
				productBean.setRmb(product.getInt("rmb"));
				
				double usd = product.getDouble("usd");
				// Rounds usd to two decimals. Locale.US keeps '.' as the decimal point for
				// parseDouble; for example, 0.999 formats to "1.00" and becomes 1.0.
				usd = Double.parseDouble(String.format(Locale.US, "%.2f", usd));
				productBean.setUsd(usd);
				
				PayData.productList.add(productBean);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
